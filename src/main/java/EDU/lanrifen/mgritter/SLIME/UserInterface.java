/*
 * Receives every change the MachineState makes, supplies console input and shows load errors;
 * MachineState calls it without null checks.
 */
package EDU.lanrifen.mgritter.SLIME;

/**
 * The interface through which the machine tells the user of its changes
 * and asks for console input.
 *
 */

public interface UserInterface {
    public void dataChanged(int addr, int val);

    /**
     * @param i The instruction now at addr, or null for an empty slot.
     */
    public void instructionChanged(int addr, Instruction i);

    public void registerChanged(int reg, int val);

    public void PCChanged(int pc);

    /**
     * Called after the machine's exception cause changed; msg describes it.
     */
    public void exceptionRaised(String msg);

    /**
     * Returns the integer for a read; MachineState passes it through unchanged.
     */
    public int readConsole();

    public void writeConsole(int value);

    public void showErrors(String[] messages);

    public void countChanged(int count);
}
