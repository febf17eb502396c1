/*
 * A zero-test branch that reuses the jump machinery: perform reads register reg and, only when the
 * opcode is JEQZ and that value is 0, runs the inherited J behaviour, which jumps to the address
 * held in register addr; otherwise nothing changes.
 */
package EDU.lanrifen.mgritter.SLIME;

public class ConditionalInstruction extends JumpInstruction {
    protected int reg;
    private int op;

    public static final int JEQZ = 2;

    public ConditionalInstruction(int o, int reg, int addr) {
        // The parent is always built with J so super.perform jumps unconditionally, and this
        // class's own op decides whether that call happens at all.
        super(JumpInstruction.J, addr);
        
        op = o;
        this.reg = reg;
    }
    
    public int getRegister() {
        return reg;
    }

    public String mnemonic() {
        switch(op) {
            case JEQZ:        
                return "jeqz";
            default:
                return "CND?";
        }
    }
    
    public String arguments() {
        return formatReg(reg) + ", [" + formatReg(addr) + "]";
    }

    public void perform(MachineState ms) {
        int val = ms.getRegister(reg);
        switch(op) {
            case JEQZ:
                if( val == 0 )
                    super.perform(ms);
                break;
        }
    }
}
