/*
 * Holds a SLIM machine's registers, data words, PC, instruction memory and pending exception
 * cause, and reports every change to the UserInterface given by setUserInterface. That interface
 * must be set before any setter, step, reset or load is called. loadFromFile and loadFromString
 * both hand a reader to load, which parses the text in two passes and swaps in the new program
 * only if no line had an error. step performs one instruction, which acts back on this object
 * through setRegister, jump and raiseException.
 */
package EDU.lanrifen.mgritter.SLIME;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The state of a SLIM machine: registers, PC, instruction and data memory,
 * and the pending exception. Every change is reported to the user interface.
 *
 */

public class MachineState {
    /**
     * getWord has no bounds check, so an address outside 0 to 99 throws.
     */
    public static final int DATA_SIZE = 100;

    /** The cause raised when the PC names no instruction. */
    public static final int NO_INSTRUCTION = 1;

    private int[] registers;
    private int[] data;
    private int pc;
    /**
     * 0 means no exception is pending; step does nothing while this is non-zero, except that it
     * clears 7 and goes on.
     */
    private int cause;
    /**
     * step clears this just before perform and jump sets it, so step knows whether to move the PC
     * on.
     */
    private boolean jumped;
    /**
     * Counts only instructions performed without exception; load clears it, reset does not.
     */
    private int count;

    private InstructionMemory imem;
    private UserInterface ui;

    public MachineState() {
        registers = new int[32];
        data = new int[DATA_SIZE];
        imem = new InstructionMemory();
    }

    public void setUserInterface(UserInterface u) {
        ui = u;
    }

    public int getRegister(int reg) {
        return registers[reg];
    }

    public void setRegister(int reg, int val) {
        registers[reg] = val;
        ui.registerChanged(reg, val);
    }

    public int getWord(int addr) {
        return data[addr];
    }

    public void setPC(int addr) {
        pc = addr;
        ui.PCChanged(pc);
    }

    /**
     * Used by instructions: the PC is set and is not moved on after this instruction.
     */
    public void jump(int addr) {
        jumped = true;
        setPC(addr);
    }

    public int getCause() {
        return cause;
    }

    public void raiseException(int c) {
        cause = c;
        String msg;
        switch (c) {
            case NO_INSTRUCTION:
                msg = "No instruction at address " + pc;
                break;
            case 5:
                msg = "Console input is not an integer";
                break;
            case 7:
                msg = "Console input cancelled";
                break;
            default:
                msg = "Exception " + c;
                break;
        }
        ui.exceptionRaised(msg);
    }

    public void clearException() {
        cause = 0;
        ui.exceptionRaised("");
    }

    public int readConsole() {
        return ui.readConsole();
    }

    public void writeConsole(int value) {
        ui.writeConsole(value);
    }

    /**
     * Perform the instruction at the PC. A pending cause 7 is cleared first; any
     * other pending cause keeps the instruction from being performed. The PC moves
     * on unless the instruction jumped or raised an exception; one performed
     * without exception is counted.
     */
    public void step() {
        // Clearing 7 here retries the instruction it interrupted, since the PC was not moved on;
        // any other cause leaves the machine stuck until clearException or reset.
        if (cause == 7)
            clearException();
        else if (cause != 0)
            return;

        Instruction i;
        // A lookup that throws for an out-of-range PC, such as -1, counts as an empty slot.
        try {
            i = imem.get(pc);
        }
        catch (ArrayIndexOutOfBoundsException ex) {
            i = null;
        }
        if (i == null) {
            raiseException(NO_INSTRUCTION);
            return;
        }

        jumped = false;
        i.perform(this);
        // An exception leaves the PC on the instruction and the count unchanged; for example, a
        // failed read at address 2 keeps the PC at 2.
        if (cause != 0)
            return;
        if (!jumped)
            setPC(pc + 1);
        ui.countChanged(++count);
    }

    public void clearCount() {
        count = 0;
        ui.countChanged(0);
    }

    /**
     * Registers, data and PC are set to 0 and the exception is cleared; the
     * program stays.
     */
    public void reset() {
        // Goes through setRegister and dataChanged so the interface shows every cleared value; the
        // instructions and the count stay.
        for (int r = 0; r < registers.length; ++r)
            setRegister(r, 0);
        for (int a = 0; a < data.length; ++a) {
            data[a] = 0;
            ui.dataChanged(a, 0);
        }
        setPC(0);
        clearException();
    }

    public void loadFromFile(String filename) {
        try {
            BufferedReader in = new BufferedReader(new FileReader(filename));
            try {
                load(in);
            }
            finally {
                // Closing in finally releases the file even when load throws. An IOException from
                // opening, reading or closing becomes one error message.
                in.close();
            }
        }
        catch (IOException ex) {
            ui.showErrors(new String[] { "Cannot read " + filename + ": " + ex.getMessage() });
        }
    }

    public void loadFromString(String program) {
        try {
            load(new BufferedReader(new StringReader(program)));
        }
        catch (IOException ex) {
            ui.showErrors(new String[] { ex.toString() });
        }
    }

    /**
     * Read a SLIM program, one instruction a line: "[label:] mnemonic arguments",
     * '#' starting a comment. A program with errors is reported through showErrors
     * and not loaded.
     */
    private void load(BufferedReader in) throws IOException {
        Vector texts = new Vector();
        Vector stmts = new Vector();
        Vector numbers = new Vector();
        Vector labelled = new Vector();
        Hashtable labels = new Hashtable();
        // Carried across lines, so a label on a line without an instruction names the next
        // instruction.
        String label = null;
        String line;

        // First pass: the labels' addresses, and the lines that hold instructions.
        for (int n = 1; (line = in.readLine()) != null; ++n) {
            String stmt = line;
            // The comment is cut off before the colon search, so a colon inside a comment makes no
            // label.
            int hash = stmt.indexOf('#');
            if (hash >= 0)
                stmt = stmt.substring(0, hash);
            int colon = stmt.indexOf(':');
            if (colon >= 0) {
                label = stmt.substring(0, colon).trim();
                // A label's value is the count of statements before it, which is the next
                // instruction's address. ECHO's trailing "done:" therefore maps to one past the
                // last instruction, and a repeated label keeps its last address.
                labels.put(label, Integer.valueOf(stmts.size()));
                stmt = stmt.substring(colon + 1);
            }
            stmt = stmt.trim();
            if (stmt.length() > 0) {
                texts.addElement(line.trim());
                stmts.addElement(stmt);
                numbers.addElement(Integer.valueOf(n));
                labelled.addElement(label);
                label = null;
            }
        }

        Vector errors = new Vector();
        // Every statement is parsed even after an error, so all faulty lines are reported at once.
        Instruction[] program = new Instruction[stmts.size()];
        for (int a = 0; a < program.length; ++a) {
            // Line numbers count from 1 and include blank and comment lines, so they match the
            // source.
            String prefix = "Line " + numbers.elementAt(a) + ": ";
            program[a] = parse((String) stmts.elementAt(a), labels, prefix, errors);
            if (program[a] != null) {
                program[a].setText((String) texts.elementAt(a));
                program[a].setLabel((String) labelled.elementAt(a));
            }
        }

        // Returning before imem is touched keeps the program already loaded.
        if (errors.size() > 0) {
            String[] messages = new String[errors.size()];
            errors.copyInto(messages);
            ui.showErrors(messages);
            return;
        }

        // The old size lets slots the new, shorter program no longer fills be reported as null: 8
        // old and 6 new instructions clear addresses 6 and 7.
        int oldsize = imem.size();
        imem = new InstructionMemory();
        for (int a = 0; a < program.length; ++a) {
            imem.set(a, program[a]);
            ui.instructionChanged(a, program[a]);
        }
        for (int a = program.length; a < oldsize; ++a)
            ui.instructionChanged(a, null);
        reset();
        clearCount();
    }

    /**
     * Build the instruction of one statement, or add its errors and return null.
     */
    private Instruction parse(String stmt, Hashtable labels, String prefix, Vector errors) {
        int space = 0;
        while (space < stmt.length() && !Character.isWhitespace(stmt.charAt(space)))
            ++space;
        String mnemonic = stmt.substring(0, space);
        String rest = stmt.substring(space).trim();
        // The limit -1 keeps trailing empty fields, so "li 1," counts as 2 arguments. An empty
        // rest gives 0 arguments instead of one empty one.
        String[] args = (rest.length() == 0) ? new String[0] : rest.split(",", -1);

        int nargs;
        if (mnemonic.equals("li") || mnemonic.equals("jeqz"))
            nargs = 2;
        else if (mnemonic.equals("j") || mnemonic.equals("read") || mnemonic.equals("write"))
            nargs = 1;
        else {
            errors.addElement(prefix + "unknown instruction \"" + mnemonic + "\"");
            return null;
        }
        if (args.length != nargs) {
            errors.addElement(prefix + mnemonic + " takes " + nargs + " argument"
                    + (nargs == 1 ? "" : "s") + ", not " + args.length);
            return null;
        }

        // For jeqz both arguments are registers, so one line can report two bad ones.
        int reg = register(args[0].trim(), prefix, errors);
        if (mnemonic.equals("jeqz")) {
            int target = register(args[1].trim(), prefix, errors);
            if (reg < 0 || target < 0)
                return null;
            return new ConditionalInstruction(ConditionalInstruction.JEQZ, reg, target);
        }
        if (mnemonic.equals("li")) {
            // A word is an integer, or a label standing for its instruction's address.
            String w = args[1].trim();
            // The label is looked up first and a parsable integer overrides it, so a word that is
            // both counts as the number.
            Integer word = (Integer) labels.get(w);
            try {
                word = Integer.valueOf(w);
            }
            catch (NumberFormatException ex) { }
            if (word == null) {
                errors.addElement(prefix + "\"" + w + "\" is neither an integer nor a label");
                return null;
            }
            return (reg < 0) ? null : new ImmediateInstruction(ImmediateInstruction.LI, reg, word.intValue());
        }
        if (reg < 0)
            return null;
        else if (mnemonic.equals("j"))
            return new JumpInstruction(JumpInstruction.J, reg);
        else if (mnemonic.equals("read"))
            return new IOInstruction(IOInstruction.READ, reg, 0);
        else
            return new IOInstruction(IOInstruction.WRITE, reg, 0);
    }

    /**
     * @return The register number, or -1 after adding an error.
     */
    private int register(String arg, String prefix, Vector errors) {
        try {
            // Non-decimal text such as "r1" and out-of-range numbers such as 40 get the same
            // error.
            int r = Integer.parseInt(arg);
            if (r >= 0 && r < 32)
                return r;
        }
        catch (NumberFormatException ex) { }
        errors.addElement(prefix + "\"" + arg + "\" is not a register from 0 to 31");
        return -1;
    }
}
