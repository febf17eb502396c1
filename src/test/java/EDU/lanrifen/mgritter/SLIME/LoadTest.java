/*
 * Loads programs from strings and temporary files into a machine joined to its window. The tests
 * check the listing, the reset after a good load and the error report after a bad one. Each test
 * builds a fresh machine, thread and window, and disposes the window afterwards.
 */
package EDU.lanrifen.mgritter.SLIME;

import static EDU.lanrifen.mgritter.SLIME.Driver.*;
import static org.junit.Assert.*;

import java.awt.Dialog;
import java.awt.List;
import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Loading SLIM programs into the machine joined to the window.
 */
public class LoadTest {
    private GUI gui;
    private MachineState ms;
    private List instructions;

    @Before
    public void start() {
        gui = SLIME.create();
        ms = gui.thread.getMachineState();
        instructions = (List) field(gui, "instructions");
    }

    @After
    public void quit() {
        gui.dispose();
    }

    private String file(String program) throws Exception {
        File f = File.createTempFile("slime", ".slim");
        // The file is deleted when the JVM exits, not after the test.
        f.deleteOnExit();
        Files.writeString(f.toPath(), program);
        return f.getPath();
    }

    @Test
    public void loadReplacesTheProgramAndResets() throws Exception {
        // An eight-instruction program, stepped once so the counter reads 1 before the reload.
        ms.loadFromString("li 1, 1\nli 1, 2\nli 1, 3\nli 1, 4\nli 1, 5\nli 1, 6\nli 1, 7\nli 1, 8\n");
        click(gui, "Step");
        waitUntil(() -> text(gui, "icounter").equals("1"));

        // ECHO is read from a file with a comment line first, so "loop" is the third instruction,
        // address 2, as the listing of "li 1, loop" shows.
        ms.loadFromFile(file("# Echo\n" + SLIMETest.ECHO.replace("read 3", "read 3   # wait")));
        assertEquals(" 0: " + "               li 01, 2" + "                 # li 1, loop",
                instructions.getItem(0));
        assertTrue(instructions.getItem(2).startsWith(" 2: loop:          read 03"));
        assertTrue(instructions.getItem(2).endsWith("# loop:   read 3   # wait"));
        assertTrue(instructions.getItem(1).contains("li 02, 6"));
        // The old program was longer, so addresses 6 and 7 are shown empty.
        assertEquals(" 6: ", instructions.getItem(6));
        assertEquals(" 7: ", instructions.getItem(7));
        assertEquals(0, ms.getRegister(1));
        assertEquals("0", text(gui, "PC"));
        assertEquals("0", text(gui, "icounter"));
    }

    @Test
    public void errorsAreShownAndTheProgramBeforeStays() throws Exception {
        ms.loadFromString(SLIMETest.ECHO);
        Dialog dialog = (Dialog) field(gui, "error_dialog");

        ms.loadFromFile(file("# faults\n  lx 1, 2\n  read 40\n  li 1\n  li 1, nowhere\n  j r1\n"));
        String errors = text(gui, "error_text");
        assertTrue(dialog.isVisible());
        assertEquals("Line 2: unknown instruction \"lx\"\n"
                + "Line 3: \"40\" is not a register from 0 to 31\n"
                + "Line 4: li takes 2 arguments, not 1\n"
                + "Line 5: \"nowhere\" is neither an integer nor a label\n"
                + "Line 6: \"r1\" is not a register from 0 to 31\n", errors);
        // The failed load left ECHO in place.
        assertTrue(instructions.getItem(2).contains("read 03"));

        // A missing file is reported in the same dialog.
        ms.loadFromFile("/nonexistent/prog.slim");
        assertTrue(text(gui, "error_text").startsWith("Cannot read /nonexistent/prog.slim"));

        click(dialog, "OK");
        assertFalse(dialog.isVisible());
        assertEquals("", text(gui, "error_text"));
        assertEquals(6, instructions.getItemCount());
    }
}
