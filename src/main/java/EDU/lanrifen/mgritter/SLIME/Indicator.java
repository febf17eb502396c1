/*
 * A two-state panel that draws one of two labels centred on a black background, green for state 0
 * and red for state 1. Label and panel sizes are measured once from font metrics in the
 * constructor. A mouse press posts an ACTION_EVENT carrying the action string, so a parent's
 * action method handles it; GUI uses "EXC".
 */
package EDU.lanrifen.mgritter.SLIME;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Toolkit;

/**
 * An indicator with two states.
 *
 */

public class Indicator extends Panel {
    private String act;
    private String[] dispstr;

    private Font courier;
    /**
     * Either 0 or 1, as set by setState; it indexes dispstr, color and tSize, and starts at 0.
     */
    private int state;

    private Color[] color;

    private Dimension pSize;
    private Dimension[] tSize;
    private int tDescent;

    public Indicator(String a, String s0, String s1) {
        act = a;
        dispstr = new String[2];
        dispstr[0] = s0;
        dispstr[1] = s1;
        courier = new Font("Courier", Font.PLAIN, 12);
        if (courier == null) {
            System.err.println("Couldn't locate font Courier-plain-12");
            courier = new Font("Dialog", Font.PLAIN, 10);
            if (courier == null) {
		System.exit(1);
            }
        }
        color = new Color[2];
        color[0] = new Color(0, 255, 0);
        color[1] = new Color(255, 0, 0);
        setBackground(Color.black);

        // Both labels are measured so the preferred size fits the wider one.
        FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(courier);

        int w0 = fm.stringWidth(s0);
        int w1 = fm.stringWidth(s1);
        int wmax = (w0 > w1) ? w0 : w1;
        int h = fm.getAscent() + fm.getDescent();

        tDescent = fm.getDescent();
        tSize = new Dimension[2];
        tSize[0] = new Dimension(w0, h);
        tSize[1] = new Dimension(w1, h);

        // Fudged padding factor of 1.2
        
        pSize = new Dimension((wmax * 12) / 10 + 1, (h * 12) / 10 + 1);
    }

    public Dimension preferredSize() {
        return pSize;
    }

    public void paint(Graphics g) {
        g.setFont(courier);
        g.setColor(color[state]);

        Dimension size = size();
        // Centres the text box and lifts the baseline by the descent; e.g. a panel height of 30, a
        // text height of 15 and a descent of 3 give y = 45/2 - 3 = 19.
        int y = (size.height + tSize[state].height) / 2 - tDescent;
        int x = (size.width - tSize[state].width) / 2;

        g.drawString(dispstr[state], x, y);
    }

    public void setState(boolean stat) {
        if (stat)
	    state = 1;
        else
            state = 0;
	repaint();
    }

    public boolean state() {
	if (state == 0)
	    return false;
        else
	    return true;
    }

    public boolean mouseDown(Event evt, int x, int y) {
	// A press posts the event whatever the current state.
	postEvent(new Event(this, Event.ACTION_EVENT, act));
	return true;
    }

    /**
     * true recolours state 1 and false recolours state 0; nothing is repainted here, so the change
     * shows at the next paint.
     */
    public void setColor(boolean s, Color c) {
        int st;
        if (s)
            st = 1;
        else
            st = 0;
        color[st] = c;
    }
}
