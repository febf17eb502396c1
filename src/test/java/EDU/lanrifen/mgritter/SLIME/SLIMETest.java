/*
 * Drives the machine through its window: stepping, running, reading and writing the console,
 * stopping, resetting, editing registers and the PC, and clearing exceptions. ECHO is the shared
 * program, which LoadTest also uses. Each test waits on the window's fields or the machine's
 * cause, since instructions run on the machine thread.
 */
package EDU.lanrifen.mgritter.SLIME;

import static EDU.lanrifen.mgritter.SLIME.Driver.*;
import static org.junit.Assert.*;

import java.awt.Event;
import java.awt.List;
import java.awt.TextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The machine's jobs, driven through the window that SLIME.main opens.
 */
public class SLIMETest {
    /**
     * Once loaded, ECHO keeps address 2 (loop, the read) in register 1 and address 6 (done, one
     * past the last instruction) in register 2. The tests expect a 0 read to end the run at
     * address 6, and any other value to be written and read again.
     */
    static final String ECHO = "        li 1, loop\n        li 2, done\nloop:   read 3\n"
            + "        jeqz 3, 2\n        write 3\n        j 1\ndone:\n";

    private GUI gui;
    private MachineState ms;
    private Console console;

    @Before
    public void start() {
        gui = SLIME.create();
        ms = gui.thread.getMachineState();
        console = (Console) field(gui, "console");
    }

    @After
    public void quit() {
        gui.dispose();
    }

    /** Wait until the machine raised cause and is done with its instruction. */
    private void waitForCause(int cause) throws InterruptedException {
        // Calling stopAndWait after the cause appears makes sure the machine thread has left its
        // instruction before the test reads more.
        waitUntil(() -> ms.getCause() == cause);
        gui.thread.stopAndWait();
    }

    private boolean exceptionShown() {
        return ((Indicator) field(gui, "indicat")).state();
    }

    @Test
    public void stepPerformsOneInstruction() throws Exception {
        ms.loadFromString("li 1, 7\nli 2, 8\n");
        click(gui, "Step");
        waitUntil(() -> text(gui, "icounter").equals("1"));
        assertEquals(7, ms.getRegister(1));
        assertEquals(0, ms.getRegister(2));
        assertEquals("1", text(gui, "PC"));
    }

    @Test
    public void startRunsReadsAndWritesAndResumesAfterBadInput() throws Exception {
        ms.loadFromString(ECHO);
        click(gui, "Start");
        type(console, "42");
        // The typed line is echoed, then written back.
        waitUntil(() -> text(console, "area").split("42\n", -1).length == 3);

        type(console, "abc");
        // "abc" is not an integer, so the read raises cause 5 and the PC stays on the read at 2.
        waitForCause(5);
        assertTrue(exceptionShown());
        assertEquals("2", text(gui, "PC"));

        click(gui, "Start");
        type(console, "0");
        // Typing 0 ends the run at address 6, the empty slot that done names.
        waitForCause(MachineState.NO_INSTRUCTION);
        assertEquals("6", text(gui, "PC"));
        assertTrue(exceptionShown());
    }

    @Test
    public void stopEndsARun() throws Exception {
        // An endless loop: li sets register 1 to top's address 0, and j 1 goes back there.
        ms.loadFromString("top: li 1, top\n     j 1\n");
        click(gui, "Start");
        waitUntil(() -> Integer.parseInt(text(gui, "icounter")) > 100);
        click(gui, "Stop");
        // Once Stop has taken effect, the count must stay the same across 200 ms, and Stop raises
        // no cause.
        Thread.sleep(200);
        String count = text(gui, "icounter");
        Thread.sleep(200);
        assertEquals(count, text(gui, "icounter"));
        assertEquals(0, ms.getCause());
    }

    @Test
    public void stopDuringReadCancelsItWithoutFault() throws Exception {
        ms.loadFromString(ECHO);
        click(gui, "Start");
        waitUntil(console::isActive);
        click(gui, "Stop");
        // The read is cancelled with cause 7, which the test expects the indicator not to show,
        // and the PC stays on the read.
        waitForCause(7);
        assertFalse(exceptionShown());
        assertEquals("2", text(gui, "PC"));

        // The next step reads again, and performs only that read.
        click(gui, "Step");
        type(console, "5");
        waitUntil(() -> text(gui, "PC").equals("3"));
        assertEquals(5, ms.getRegister(3));
        assertEquals(0, ms.getCause());
    }

    @Test
    public void resetAndClearCounter() throws Exception {
        ms.loadFromString(ECHO);
        click(gui, "Step");
        waitUntil(() -> text(gui, "icounter").equals("1"));
        click(gui, "Step");
        waitUntil(() -> text(gui, "icounter").equals("2"));
        click(gui, "Reset");
        assertEquals("0", text(gui, "icounter"));
        assertEquals("0", text(gui, "PC"));
        assertEquals(0, ms.getRegister(1));
        assertEquals("0", ((TextField[]) field(gui, "register"))[2].getText());
        assertEquals(10, ((List) field(gui, "data")).getItemCount());

        // The program stays.
        click(gui, "Step");
        waitUntil(() -> text(gui, "icounter").equals("1"));
        // Register 1 gets loop's address 2 again, which shows that reset kept the program.
        assertEquals(2, ms.getRegister(1));
        click(gui, "Clear Counter");
        assertEquals("0", text(gui, "icounter"));
    }

    @Test
    public void registerEditSetsTheRegister() {
        TextField r5 = ((TextField[]) field(gui, "register"))[5];
        r5.setText("12");
        // The event's target is the field itself, unlike click's fresh Button.
        gui.action(new Event(r5, Event.ACTION_EVENT, "12"), "12");
        assertEquals(12, ms.getRegister(5));

        r5.setText("x");
        // Text that is not a number leaves register 5 at 12 and shows a status message.
        gui.action(new Event(r5, Event.ACTION_EVENT, "x"), "x");
        assertEquals(12, ms.getRegister(5));
        assertEquals("Bad number format for Register.", ((java.awt.Label) field(gui, "status")).getText());
    }

    @Test
    public void pcEditSelectedRowAndIndicatorClearTheException() throws Exception {
        ms.loadFromString(ECHO);
        // ECHO has 6 instructions, so address 9 raises NO_INSTRUCTION on the next step.
        ms.setPC(9);
        click(gui, "Step");
        waitForCause(MachineState.NO_INSTRUCTION);

        TextField pc = (TextField) field(gui, "PC");
        pc.setText("4");
        gui.action(new Event(pc, Event.ACTION_EVENT, "4"), "4");
        assertEquals(0, ms.getCause());
        assertFalse(exceptionShown());

        ms.raiseException(5);
        Object instructions = field(gui, "instructions");
        // Selecting row 1 of the listing sets the PC to 1 and clears the pending cause.
        gui.handleEvent(new Event(instructions, Event.LIST_SELECT, Integer.valueOf(1)));
        assertEquals(0, ms.getCause());
        assertEquals("1", text(gui, "PC"));

        ms.raiseException(5);
        Indicator exc = (Indicator) field(gui, "indicat");
        gui.action(new Event(exc, Event.ACTION_EVENT, "EXC"), "EXC");
        assertEquals(0, ms.getCause());
        assertFalse(exceptionShown());
    }

    @Test
    public void pendingExceptionPerformsNothingUntilCleared() throws Exception {
        ms.loadFromString("li 1, 1\n");
        // PC -1 makes the next step raise NO_INSTRUCTION.
        ms.setPC(-1);
        click(gui, "Step");
        waitForCause(MachineState.NO_INSTRUCTION);

        ms.setPC(0);
        // With the cause pending, each step of the run is a no-op, so register 1 and the count
        // stay 0.
        click(gui, "Start");
        Thread.sleep(200);
        assertEquals(0, ms.getRegister(1));
        assertEquals("0", text(gui, "icounter"));

        // Only after clearing does a step perform li.
        ms.clearException();
        click(gui, "Step");
        waitUntil(() -> text(gui, "icounter").equals("1"));
        assertEquals(1, ms.getRegister(1));
    }
}
