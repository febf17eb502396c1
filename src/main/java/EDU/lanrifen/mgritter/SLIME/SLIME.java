/*
 * Builds the machine, its thread and its window, either from main or from the applet's init. A
 * static field remembers the applet so other code can ask whether SLIME runs as one.
 */
package EDU.lanrifen.mgritter.SLIME;

import java.applet.Applet;

/**
 * The SLIM simulator, started as a program or as an applet.
 *
 */

public class SLIME extends Applet {
    private static SLIME applet;

    private GUI gui;

    /**
     * Create the machine, its thread and the window, join them, show the
     * machine's first state and start the thread.
     */
    static GUI create() {
        MachineState ms = new MachineState();
        MachineThread thread = new MachineThread(ms);
        GUI gui = new GUI(thread);
        // The interface must be set before reset, since reset reports every cleared register and
        // word to it; the thread starts last, once everything is joined.
        ms.setUserInterface(gui);
        ms.reset();
        thread.start();
        return gui;
    }

    public static void main(String[] args) {
        create();
    }

    public void init() {
        applet = this;
        gui = create();
    }

    public static boolean isApplet() {
        return applet != null;
    }

    public static SLIME getApplet() {
        return applet;
    }

    /**
     * The SLIM source given in the applet's parameter "program".
     */
    public String getProgram() {
        return getParameter("program");
    }

    /**
     * Close the SLIME and console windows; the program running the applet goes on.
     */
    public void quit() {
        gui.dispose();
    }
}
