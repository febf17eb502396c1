/*
 * The main window of the simulator, which shows and edits a MachineState owned by a MachineThread.
 * As a UserInterface it receives change callbacks (data, instructions, registers, PC, count,
 * exceptions) and mirrors them into fields and lists. action and handleEvent turn buttons, the
 * exception indicator, Enter in the register and PC fields, and list clicks into calls on the
 * thread and its machine state. readConsole and writeConsole connect the machine's IO to an
 * optional Console window, and the Stop, Reset and Load actions cancel any pending console input
 * before stopping the machine.
 */
package EDU.lanrifen.mgritter.SLIME;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;

/**
 * A graphical user interface for SLIME.
 *
 */

public class GUI extends Frame implements UserInterface {

    /**
     * Every read or write of the machine state goes through this thread's getMachineState.
     */
    protected MachineThread thread;
    
    private List instructions;
    private List data;
    private TextField[] register;
    private TextField PC;
    private TextField icounter;
    private Button start;
    private Button stop;
    private Button step;
    private Button reset;
    private Button load;
    private Button quit;
    private Button clearcounter;
    private Label status;
    private Indicator indicat;

    private Dialog error_dialog;
    private TextArea error_text;
    
    private Console console;

    /**
     * Create a new graphical interface for SLIME.
     *
     * @param t The separate thread running the state machine
     * @param console_io Whether to create an extra window for interaction with the console. 
     * The constructor may be passed 'false' if the console program will take care of some I/O duties.
     */    
    public GUI(MachineThread t) {
        // The one-argument form always opens the console window.
        this(t, true);
    }
    
    public GUI(MachineThread t, boolean console_io) {
        super("SLIME 1.11");

        thread = t;

        Panel p1 = new Panel();
        p1.setLayout(new GridLayout(2, 1));

        Panel p2 = new Panel();
        p2.add(new Label("PC"));
        PC = new TextField("0", 10);
        p2.add(PC);
        start = new Button("Start");
        stop = new Button("Stop");
        step = new Button("Step");
        reset = new Button("Reset");
        load = new Button("Load");
        quit = new Button("Quit");
        p2.add(start);
        p2.add(stop);
        p2.add(step);
        p2.add(reset);
        p2.add(load);
        p2.add(quit);
        p1.add(p2);
        
        Panel p3 = new Panel();
        p3.add(new Label("Counter"));
        icounter = new TextField("0", 10);
        icounter.setEditable(false);
        p3.add(icounter);
        clearcounter = new Button("Clear Counter");
        p3.add(clearcounter);
        p1.add(p3);

        add("North", p1);

        Panel center = new Panel();
        center.setLayout(new BorderLayout());

        Panel rlabel = new Panel();
        rlabel.setLayout(new BorderLayout());
        rlabel.add("North", new Label("Registers", Label.CENTER));
        // Thirty-two fields, indexed the same way as registerChanged's reg and the loop in action.
        register = new TextField[32];
        Panel rtext = new Panel();
        rtext.setLayout(new GridLayout(4, 8));
        for (int i = 0; i < 32; ++i) {
            register[i] = new TextField("0", 10);
            Panel rpanel = new Panel();
            rpanel.setLayout(new BorderLayout());
            // Single-digit numbers get a leading zero, so labels run R00 to R31.
            rpanel.add("West", new Label("R" + (i < 10 ? "0" : "") + i, 
                    Label.RIGHT));
            rpanel.add("Center", register[i]);
            rtext.add(rpanel);
        }
        rlabel.add("Center", rtext);
        center.add("North", rlabel);

        Panel igpanel = new Panel();
        igpanel.setLayout(new GridLayout(2, 1));

        Font courier = new Font("Courier", Font.PLAIN, 12);

        Panel iplabel = new Panel();
        iplabel.setLayout(new BorderLayout());
        iplabel.add("North", new Label("Instructions", Label.CENTER));
        instructions = new List();
        if (courier != null) {
            instructions.setFont(courier);
        }
        iplabel.add("Center", instructions);
        igpanel.add(iplabel);

        Panel dplabel = new Panel();
        dplabel.setLayout(new BorderLayout());
        dplabel.add("North", new Label("Data", Label.CENTER));
        data = new List();
        if (courier != null) {
            data.setFont(courier);
        }
        dplabel.add("Center", data);
        igpanel.add(dplabel);
        
        center.add("Center", igpanel);
        add("Center", center);

        Panel stpanel = new Panel();
        stpanel.setLayout(new BorderLayout());
        
        indicat = new Indicator("EXC", "OK", "Exception");
        stpanel.add("West", indicat);
        
        status = new Label("", Label.LEFT);
        stpanel.add("Center", status);
        add("South", stpanel);

        resize(800, 600);
        show();

        // Created non-modal and hidden until showErrors; its OK button's action returns to this
        // class's "OK" branch through ErrorDialog.
        error_dialog = new ErrorDialog(this, "Parsing Errors", false);
        error_text = new TextArea();
        error_dialog.add("Center", error_text);
        Button okbutton = new Button("OK");
        error_dialog.add("South", okbutton);
        error_dialog.resize(600, 400);

        // With no console, readConsole returns -1, writeConsole does nothing, and the cancelInput
        // calls are skipped.
        if( console_io ) {
            console = new Console();
            console.resize(400, 300);
            console.show();
        }
        else console = null;
    }

    /**
     * Builds one data row of n words starting at addr; the label always claims ten addresses, e.g.
     * addr 20 gives "20-29: " followed by words 20 to 29 separated by commas, and row 0 gets a
     * padded " 0- 9: ".
     */
    private String createLine(MachineState ms, int addr, int n) {
        String r;
        
        if( addr == 0 )
            r = " 0- 9: ";
        else
            r = String.valueOf(addr) + "-" + String.valueOf(addr+9) + ": ";
        
        for( int i=0; i<n; i++,addr++ ) {
            r += ((i == 0) ? "" : ", ") + ms.getWord(addr);
        }
        
        return r;
    }

    /**
     * Each data row holds ten words, so the row is addr / 10 (address 37 goes to row 3). Missing
     * rows are appended first, then the row is rebuilt from the machine state rather than from
     * val.
     */
    public void dataChanged(int addr, int val) {
        int addr10 = addr / 10;

        MachineState ms = thread.getMachineState();
        
        while (data.countItems() <= addr10) {
            int i = data.countItems();
            data.addItem(createLine(ms, i*10, 10), i);
        }
        data.replaceItem(createLine(ms, addr10*10, 10), addr10);
    }

    public void instructionChanged(int addr, Instruction i) {
        // Fills gaps with "***" so that row index equals address; e.g. with two rows and addr 5,
        // rows 2 to 5 are added before row 5 is replaced.
        while (addr >= instructions.countItems()) {
            instructions.addItem("***");
        }
        String istr = (i==null ? "" : i.toString());
        // The space before single-digit addresses lines up " 5: " with "12: ".
        instructions.replaceItem(((addr < 10) ? " " : "") 
                + addr + ": " + istr, addr);
    }

    public void registerChanged(int reg, int val) {
        register[reg].setText(String.valueOf(val));
    }

    public void PCChanged(int pc) {
        PC.setText(String.valueOf(pc));
        // List row pc is the instruction at pc because instructionChanged keeps row index equal to
        // address.
        instructions.select(pc);
        instructions.makeVisible(pc);
    }

    public void exceptionRaised(String msg) {
        status.setText(msg);

        // Causes 0 and 7 (7 is what readConsole raises for an empty, cancelled line) show the OK
        // state; any other cause shows Exception.
        int ex = thread.getMachineState().getCause();
        switch (ex) {
            case 0:
            case 7:
                indicat.setState(false);
                break;
            default:
                indicat.setState(true);
                break;
        }
    }

    public boolean action(Event evt, Object arg) {
        Object target = evt.target;

        if (target instanceof Button) {
            int code = thread.getMachineState().getCause();

            if (arg.equals("Start")) {
                // Cause 5 is raised by readConsole for an unparsable line, and it is cleared
                // before execution resumes.
                if (code == 5) {
                    thread.getMachineState().clearException();
                }
                thread.startExecution();
                return true;
            } 
            else if (arg.equals("Stop")) {
                // Cancelling first makes a machine thread blocked in Console.getLine return an
                // empty line, so it is not left waiting while the machine is stopped.
                if( console != null )
                    console.cancelInput();
                thread.stopExecution();
                return true;
            } 
            else if (arg.equals("Step")) {
                thread.stepExecution();
                return true;
            } 
            else if (arg.equals("Reset")) {
                if( console != null )
                    console.cancelInput();
                thread.stopAndWait();
                thread.getMachineState().reset();
                thread.clearCount();
                return true;
            } 
            else if (arg.equals("Load")) {
                if( console != null )
                    console.cancelInput();
                thread.stopAndWait();

                // Applet mode loads the program text supplied by the applet. Otherwise a file
                // chooser is used, and a null file name (dialog cancelled) loads nothing.
                if( SLIME.isApplet() )
                    thread.getMachineState().loadFromString(SLIME.getApplet().
                            getProgram());
                else {
                    FileDialog dialog = new FileDialog(this,
                            "Load SLIM Program");

                    dialog.resize(400, 500);
                    dialog.show();
    
                    String filename = dialog.getFile();
                    if( filename != null ) {
                        String fullname = dialog.getDirectory() + filename;
                        thread.getMachineState().loadFromFile(fullname);
                    }                
                }
                try {
                    // Re-highlights the row named in the PC field after loading; a non-numeric
                    // field is ignored.
                    int pc = Integer.parseInt(PC.getText());
                    instructions.select(pc);
                    instructions.makeVisible(pc);
                } 
                catch (NumberFormatException ex) { }
                return true;
            } 
            else if (arg.equals("Quit")) {
                thread.stopExecution();
                
                if( !SLIME.isApplet() )
                    System.exit(0);
                else
                    SLIME.getApplet().quit();
                
                return true;
            } 
            else if (arg.equals("OK")) {
                error_dialog.hide();
                error_text.setText("");
                return true;
            } else if (arg.equals("Clear Counter")) {
                thread.clearCount();
                return true;
            }
        }

        // The indicator posts its "EXC" action on any mouse press, but the exception is cleared
        // only while it shows the Exception state.
        if (target instanceof Indicator) {
            if (arg.equals("EXC")) {
                if (indicat.state()) {
                    thread.getMachineState().clearException();
                }
                return true;
            }
        }

        if (target instanceof TextField) {
            for (int i = 0; i < 32; ++i) {
                if (target.equals(register[i])) {
                    // Enter in a register field stores the parsed value; a bad number leaves the
                    // register unchanged and reports it in the status line.
                    try {
                        int val = Integer.parseInt(register[i].getText());
                        status.setText("");
                        thread.getMachineState().setRegister(i, val);
                    } 
                    catch (NumberFormatException ex) {
                        status.setText("Bad number format for Register.");
                    }
                    return true;
                }
            }

            // Setting the PC by hand also clears the pending exception so execution can continue
            // from there.
            if (target.equals(PC)) {
                try {
                    int pc = Integer.parseInt(PC.getText());
                    thread.getMachineState().setPC(pc);
                    thread.getMachineState().clearException();
                } 
                catch (NumberFormatException ex) {
                    status.setText("Bad number format for PC.");
                }
                return true;
            }
        }
        return false;
    }

    public boolean handleEvent(Event evt) {
        if (evt.id == Event.WINDOW_DESTROY) {
            System.exit(0);
        } 
        else if (evt.id == Event.LIST_SELECT && evt.target == instructions) {
            int addr = ((Integer) evt.arg).intValue();
            PC.setText(String.valueOf(addr));
            thread.getMachineState().setPC(addr);
            thread.getMachineState().clearException();
            return true;
        } 
        else if (evt.id == Event.LIST_DESELECT && evt.target == instructions) {
            // Re-selecting right after a deselect keeps one row highlighted at all times.
            int addr = ((Integer) evt.arg).intValue();
            instructions.select(addr);
            return true;
        }
        return super.handleEvent(evt);
    }

    /**
     * Blocks in Console.getLine. An empty line (a cancelled read) raises cause 7 and a non-numeric
     * line raises cause 5, and both return 0; "42" returns 42. Without a console it returns -1 and
     * raises nothing.
     */
    public int readConsole() {
        if( console == null )
            return -1;
        
        String line = console.getLine();
        
        if( line.equals("") ) {
            thread.getMachineState().raiseException(7);
            return 0;
        }
        
        try {
            return Integer.parseInt(line);
        } 
        catch (NumberFormatException ex) {
            thread.getMachineState().raiseException(5);
            return 0;
        }
    }
    
    public void writeConsole(int value) {
        if( console != null )
            console.write(String.valueOf(value));
    }

    public void showErrors(String[] messages) {
        // Replaces any earlier messages and writes one message per line.
        error_text.setText("");
        for (int i = 0; i < messages.length; ++i) {
            error_text.appendText(messages[i] + "\n");
        }
        error_dialog.show();
    }

    public void countChanged(int count) {
        icounter.setText(String.valueOf(count));
    }

    /**
     * The console is a separate frame, so it is closed along with this window.
     */
    public void dispose() {
        if( console != null )
            console.dispose();
        super.dispose();
    }
}
