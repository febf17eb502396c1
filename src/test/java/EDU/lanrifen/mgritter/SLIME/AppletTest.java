/*
 * Starts SLIME as an applet with a stub whose only parameter is a two-line program, then checks
 * the Load, Start and Quit buttons.
 */
package EDU.lanrifen.mgritter.SLIME;

import static EDU.lanrifen.mgritter.SLIME.Driver.*;
import static org.junit.Assert.*;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.List;
import java.net.URL;

import org.junit.Test;

/**
 * SLIME started as an applet; the stub plays the host.
 */
public class AppletTest {
    @Test
    public void loadRunsTheParameterProgramAndQuitClosesTheWindows() throws Exception {
        SLIME applet = new SLIME();
        // The stub answers getParameter so that getProgram sees "li 1, 5" then "write 1"; the
        // other host calls return nothing useful.
        applet.setStub(new AppletStub() {
            public boolean isActive() { return true; }
            public URL getDocumentBase() { return null; }
            public URL getCodeBase() { return null; }
            public String getParameter(String name) {
                return name.equals("program") ? "li 1, 5\nwrite 1\n" : null;
            }
            public AppletContext getAppletContext() { return null; }
            public void appletResize(int width, int height) { }
        });
        applet.init();
        assertSame(applet, SLIME.getApplet());

        GUI gui = (GUI) field(applet, "gui");
        Console console = (Console) field(gui, "console");
        click(gui, "Load");
        assertEquals(2, ((List) field(gui, "instructions")).getItemCount());
        click(gui, "Start");
        // Running the program should write register 1's value 5 to the console.
        waitUntil(() -> text(console, "area").equals("5\n"));

        click(gui, "Quit");
        // Quit disposes both windows; the test checks only that they are no longer displayable.
        assertFalse(gui.isDisplayable());
        assertFalse(console.isDisplayable());
    }
}
