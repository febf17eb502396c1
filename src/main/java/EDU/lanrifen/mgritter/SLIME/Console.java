/*
 * A console window with line-oriented input that blocks a calling thread until the user types a
 * line or the input is cancelled. getLine, putLine and cancelInput share buffer, cancel and
 * waiting under the object's monitor: getLine waits, and putLine (from the text field's Enter) or
 * cancelInput sets the exit condition and notifies. All widget changes are queued onto the AWT
 * event thread with EventQueue.invokeLater, so the waiting thread never touches components
 * directly. getLine must be called from a thread other than the event thread, because the enabling
 * of the field and the Enter handling both run there.
 */
package EDU.lanrifen.mgritter.SLIME;

import java.awt.Button;
import java.awt.Event;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A simple interface for line-oriented I/O.
 *
 */

class Console extends Frame implements ActionListener {

    private TextArea area;
    private TextField input;
    private Button clear;
    
    /**
     * Volatile because isActive reads waiting without taking the lock.
     */
    private volatile String buffer;
    private volatile boolean cancel;
    private volatile boolean waiting;

    public Console() {
        super("SLIM Console");

        area = new TextArea();
        area.setEditable(false);
        add("Center", area);
        
        Panel p = new Panel();
        p.setLayout(new GridLayout(2,1));
        
        input = new TextField();
        input.addActionListener(this);
        p.add(input);
        
        clear = new Button("Clear Console");
        p.add(clear);
        
        add("South", p);
        
        // The field stays disabled until getLine enables it, so typing is only accepted while a
        // reader is waiting.
        input.disable();
        
        waiting = false;
    }

    /**
     * Acts only while a getLine call is waiting; the blank line is written, then notify wakes the
     * reader, which then returns the empty buffer.
     */
    public synchronized void cancelInput() {
        if( waiting ) {
            cancel = true;
            write("");
            notify();
        }
    }

    public synchronized String getLine() {
        // An empty buffer is the "no line yet" signal, so it is reset before waiting.
        buffer = "";
        cancel = false;
        waiting = true;
        
        EventQueue.invokeLater( new Runnable() {
            public void run() {
                setTitle("Console: waiting for input...");
                
                show();
                input.enable();
                input.requestFocus();
                area.appendText(">>> ");
            }
        });
        
        // The loop re-checks after each wake-up, and interrupts are swallowed, so only putLine
        // with text or cancelInput ends the wait.
        while( buffer.length()==0 && !cancel ) {
            try {
                wait();
            } catch( InterruptedException ex ) { }
        }
        
        EventQueue.invokeLater( new Runnable() {
            public void run() {
                setTitle("SLIM Console");
                input.disable();
                input.setText("");
            }
        });
        
        waiting = false;
        
        return buffer;
    }
    
    public boolean isActive() { return waiting; }
    
    public synchronized void write(final String txt) {
        EventQueue.invokeLater( new Runnable() {
            public void run() {
                area.appendText(txt + "\n");
            }
        });
    }
    
    public synchronized void putLine(final String line) {
        // Empty lines are ignored; otherwise they would leave buffer empty and the reader would
        // keep waiting anyway.
        if( line.length() > 0 ) {
            EventQueue.invokeLater( new Runnable() {
                public void run() {
                    write(line);
                }
            });
            
            buffer = line;            
            notify();
        }
    }
    
    public synchronized void clear() {
        EventQueue.invokeLater( new Runnable() {
            public void run() {
                area.setText("");
            }
        });
    }

    public boolean action(Event evt, Object arg) {
        if (arg.equals("Clear Console")) {
            clear();
            return true;
        }
        else return false;
    }
    
    public void actionPerformed(ActionEvent e) {
        if( e.getSource() == input ) {
            putLine(input.getText());
        }
    }

}
