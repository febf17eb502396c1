/*
 * Moves single integers between a register and an IO port: READ stores the value from
 * ms.readConsole into register reg, and WRITE sends register reg to ms.writeConsole. Only port 0
 * does anything; for any other port, or an unknown opcode, perform leaves the state unchanged.
 */
package EDU.lanrifen.mgritter.SLIME;

/**
 * An instruction that uses a machine IO port (only console, port 0, is supported for now).
 * 
 */

class IOInstruction extends Instruction {
    protected int reg;
    protected int io;

    private int op;

    public static final int READ = 1;
    public static final int WRITE = 2;

    public IOInstruction(int o, int reg, int io) {
        op = o;
        this.reg = reg;
        this.io = io;
    }
    
    public int getReg() {
        return reg;
    }
    
    public int getPort() {
        return io;
    }

    public String mnemonic() {
        switch(op) {
            case READ:
                return "read";
            case WRITE:
                return "write";
            default:
                return "IO?";
        }
    }
    
    public String arguments() {
        // Only the register is printed, e.g. reg 3 gives "03"; the port never appears in the
        // listing.
        return formatReg(reg);
    }

    public void perform(MachineState ms) {
        switch(op) {
            case READ:
                if( io == 0 )
                    ms.setRegister(reg, ms.readConsole());
                break;
            case WRITE:
                if( io == 0 )
                    ms.writeConsole(ms.getRegister(reg));
                break;
        }
    }
}
