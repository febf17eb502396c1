package EDU.lanrifen.mgritter.SLIME;

/**
 * The separate thread running the state machine. Instructions are performed
 * here, never on the window's event thread, so a read may wait for the console.
 *
 */

public class MachineThread extends Thread {
    private MachineState state;

    private boolean running;
    private boolean step;
    private boolean busy;
    private int count;

    public MachineThread(MachineState ms) {
        super("SLIM machine");
        state = ms;
        setDaemon(true);
    }

    public MachineState getMachineState() {
        return state;
    }

    /**
     * Perform instructions one after another until stopExecution or an exception.
     */
    public synchronized void startExecution() {
        running = true;
        notifyAll();
    }

    public synchronized void stopExecution() {
        running = false;
    }

    /**
     * Perform one instruction, unless one is in progress.
     */
    public synchronized void stepExecution() {
        if (!busy) {
            step = true;
            notifyAll();
        }
    }

    /**
     * Stop, and return once no instruction is in progress.
     */
    public synchronized void stopAndWait() {
        running = false;
        step = false;
        while (busy) {
            try {
                wait();
            } catch (InterruptedException ex) { }
        }
    }

    public void clearCount() {
        synchronized (this) {
            count = 0;
        }
        state.getUserInterface().countChanged(0);
    }

    public void run() {
        while (true) {
            synchronized (this) {
                while (!running && !step) {
                    try {
                        wait();
                    } catch (InterruptedException ex) { }
                }
                step = false;
                busy = true;
            }

            boolean performed = state.step();

            int c;
            synchronized (this) {
                if (performed)
                    ++count;
                c = count;
                // Any exception stops the run, 7 too, so Stop during a read always stops.
                if (state.getCause() != 0)
                    running = false;
                busy = false;
                notifyAll();
            }
            if (performed)
                state.getUserInterface().countChanged(c);
        }
    }
}
