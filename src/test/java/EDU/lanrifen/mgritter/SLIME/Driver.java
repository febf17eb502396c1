/*
 * Helpers the tests use to press buttons, read private widgets by reflection, poll for a condition
 * and type console input.
 */
package EDU.lanrifen.mgritter.SLIME;

import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Event;
import java.awt.Component;
import java.awt.TextComponent;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Test helper: drives the windows as a user would, through the old event model.
 */
class Driver {
    static void click(Component window, String label) {
        // The event's target is a new Button, not the window's own, so the handler has only the
        // label text to go on.
        window.action(new Event(new Button(label), Event.ACTION_EVENT, label), label);
    }

    /** A private field of the windows, read as a user reads the screen. */
    static Object field(Object o, String name) {
        try {
            // getDeclaredField searches only the object's own class, so the field must be declared
            // there and not in a superclass.
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        }
        catch (ReflectiveOperationException ex) {
            throw new AssertionError(ex);
        }
    }

    static String text(Object o, String name) {
        return ((TextComponent) field(o, name)).getText();
    }

    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Polls every 10 ms, at most 1000 times, so a condition gets about 10 seconds before the
        // final assert fails.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); ++i)
            Thread.sleep(10);
        assertTrue(condition.getAsBoolean());
    }

    /** Type a line into the console once it waits for one. */
    static void type(Console console, String line) throws InterruptedException {
        waitUntil(console::isActive);
        console.putLine(line);
    }
}
