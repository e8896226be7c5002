/*
 * Shows a text area with a CLEAR button; clearing empties the area and writes a fresh prompt.
 */
package com.selvario.gui.shell;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class Shell extends JPanel {

    private JTextArea area;
    private String line;
    public Shell() {
        area = new JTextArea(80,20);
        
        add(new JScrollPane(area));
        JButton b = new JButton("CLEAR");

        b.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ev) {
                area.setText("");
                prompt();
            }
        });
        add(b);
        prompt();
    }

    public void prompt() {
        area.append("> ");
        // Moves the caret past the appended "> " so that typing continues at the prompt.
        area.setCaretPosition(area.getText().length());
        line = null;
    }
}
