package EDU.lanrifen.mgritter.SLIME;

/**
 * The superclass for SLIM instructions.
 * 
 */

public abstract class Instruction {
    protected String original;
    protected String original_label;

    /**
     * These widths are static and shared, so changing them alters every instruction's toString.
     */
    public static int labelLength = 15;
    public static int instructionLength = 40;
    
    /**
     * Register the source text that produced this instruction,
     * so it may be reproduced in the user interface.
     */
    public void setText(String text) {
        original = text;
    }

    /**
     * Register the label on this instruction.
     */
    public void setLabel(String label) {
        original_label = label;
    }

    /**
     * Carry out this instruction's operation on the given state.
     */
    public abstract void perform(MachineState ms);
    
    /**
     * Produce an argument list for this instruction, suitable for output.
     * @return The arguments.
     */
    abstract public String arguments();

    /**
     * Produce a mnemonic for this instruction, suitable for output.
     * @return The mnemonic.
     */
    abstract public String mnemonic();

    /**
     * Produce a reasonable representation of this instruction.
     * @return The instruction string, suitable for output.
     */
    public String toString() {
        String r = mnemonic() + " " + arguments();

        String label = "";
        if( original_label != null ) {
            label += original_label + ": ";
        }
        // The label is padded to labelLength. Longer labels are not cut, which pushes the
        // instruction to the right.
        while( label.length() < labelLength )
            label += " ";

        r = label + r;

        // The source-text column is added only when setText was called. It is padded to
        // instructionLength, so it starts at column 40 unless the text before it is longer.
        if (original != null) {
            while (r.length() < instructionLength) {
                r += " ";
            }
            r += "# " + original;
        }

        return r;
    }
    
    static public String formatReg(int register) {
        // Single-digit registers get a leading zero, so 7 becomes "07" and 12 stays "12".
        if (register < 10) {
            return "0" + register;
        } 
        else {
            return String.valueOf(register);
        }
    }

    static public String formatWord(int word) {
        return "" + word;
    }

    static public String formatAddress(int address) {
        return String.valueOf(address);
    }
}
