/*
 * An unconditional indirect jump: for J, perform jumps to the value held in register addr, not to
 * addr itself. Unknown opcodes do nothing. ConditionalInstruction builds on this behaviour.
 */
package EDU.lanrifen.mgritter.SLIME;

public class JumpInstruction extends Instruction {
    protected int addr;

    private int op;

    public static final int J = 1;

    public JumpInstruction(int o, int addr) {
        op = o;
        this.addr = addr;
    }
    
    public int getAddress() {
        return addr;
    }

    public String mnemonic() {
        switch(op) {
            case J:
                return "j";
            default:
                return "JMP?";
        }
    }
    
    public String arguments() {
        // Brackets mark the register as holding the target, e.g. addr 4 gives "[04]".
        return "[" + formatReg(addr) + "]";
    }

    public void perform(MachineState ms) {
        switch(op) {
            case J:
                ms.jump(ms.getRegister(addr));
                break;
        }
    }
}
