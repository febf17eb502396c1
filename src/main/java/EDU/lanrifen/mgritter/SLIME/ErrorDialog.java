/*
 * A dialog that hides itself when its window is closed and passes an "OK" button action to its
 * parent frame's action method, so the owner decides what dismissing it does.
 */
package EDU.lanrifen.mgritter.SLIME;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.Frame;

/**
 * A dialog window for displaying error messages.
 *
 */

class ErrorDialog extends Dialog {
    private Frame parent;
    
    ErrorDialog(Frame parent, String title, boolean modal) {
        super(parent, title, modal);
        this.parent = parent;
    }
    
    public boolean action(Event evt, Object arg) {
        if (!(evt.target instanceof Button))
            return false;

        if (arg.equals("OK")) {
            // GUI handles "OK" by hiding this dialog and clearing its text.
            return parent.action(evt, arg);
        }
        return false;
    }

    public boolean handleEvent(Event evt) {
        if (evt.id == Event.WINDOW_DESTROY) {
            hide();
            return true;
        }
        return super.handleEvent(evt);
    }
}
