/*
 * Runs the machine's steps on its own thread, which sleeps on this object's monitor until
 * startExecution or stepExecution sets a flag and wakes it. The flags running, step and busy are
 * guarded by that monitor. state.step runs outside it, so the window's thread can stop a run while
 * an instruction such as a read is in progress. stopAndWait uses busy to wait out that
 * instruction.
 */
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

    public MachineThread(MachineState ms) {
        super("SLIM machine");
        state = ms;
        // As a daemon the thread does not keep the JVM alive once the windows are gone.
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
        // While an instruction is busy, a step request is dropped, not queued.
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

    /**
     * Set the count of performed instructions to 0.
     */
    public void clearCount() {
        state.clearCount();
    }

    public void run() {
        while (true) {
            synchronized (this) {
                while (!running && !step) {
                    try {
                        wait();
                    } catch (InterruptedException ex) { }
                }
                // step is cleared when taken, so one stepExecution performs one instruction at
                // most.
                step = false;
                busy = true;
            }

            state.step();

            synchronized (this) {
                // Any exception stops the run, 7 too, so Stop during a read always stops.
                if (state.getCause() != 0)
                    running = false;
                busy = false;
                notifyAll();
            }
        }
    }
}
