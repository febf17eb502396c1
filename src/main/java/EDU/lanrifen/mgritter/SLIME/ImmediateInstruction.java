/*
 * A load-immediate instruction: for LI, perform stores the constant word into register reg. An
 * unknown opcode changes nothing and lists as "IMM?".
 */
package EDU.lanrifen.mgritter.SLIME;

public class ImmediateInstruction extends Instruction {
    protected int reg;
    protected int word;

    private int op;

    public static final int LI = 1;
    
    public ImmediateInstruction(int o, int reg, int word) {
        op = o;
        this.reg = reg;
        this.word = word;
    }
    
    public int getReg() {
        return reg;
    }
    
    public int getWord() {
        return word;
    }
    
    public String mnemonic() {
        switch(op) {
            case LI:
                return "li";
            default:
                return "IMM?";
        }
    }
    
    public String arguments() {
        // For example reg 3 and word 7 give "03, 7".
        return formatReg(reg) + ", " + formatWord(word);
    }
    
    public void perform(MachineState ms) {
        switch(op) {
            case LI:
                ms.setRegister(reg, word);
                break;
        }
    }
}
