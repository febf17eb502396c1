/*
 * Holds instructions in a growable Vector indexed by address. set pads any gap with null entries
 * so an instruction can be placed past the end, while get throws ArrayIndexOutOfBoundsException
 * for an address outside the stored range.
 */
package EDU.lanrifen.mgritter.SLIME;

import java.util.Vector;

/**
 * Specialized container for the instruction memory during simulation.
 */

public class InstructionMemory {
    private Vector mem;

    public InstructionMemory() {
        mem = new Vector();
    }

    public Instruction get(int pc) throws ArrayIndexOutOfBoundsException {
        return (Instruction) mem.elementAt(pc);
    }

    public void set(int pc, Instruction i) {
        int size = mem.size();

        mem.ensureCapacity(pc + 1);
        // With size 2 and pc 5, nulls are added at 2 to 5 before slot 5 is set; a negative pc adds
        // nothing and is caught below.
        for (; pc >= size; ++size) {
            mem.addElement(null);
        }
        try {
            mem.setElementAt(i, pc);
        }
        catch (ArrayIndexOutOfBoundsException ex) {
            System.err.println("InstructionMemory.put: " + ex);
        }
    }

    public int size() {
        return mem.size();
    }
}
