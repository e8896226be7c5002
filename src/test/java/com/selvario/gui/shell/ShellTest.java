/*
 * Builds a Shell and checks its prompt cycle: the text area starts as "> ", prompt() appends a new
 * prompt after typed input and moves the caret to the end, and clicking CLEAR resets the text to
 * one prompt.
 */
package com.selvario.gui.shell;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

/** A text area with a prompt; CLEAR empties it and prompts again. */
class ShellTest {

  @Test
  void promptAndClear() {
    Shell s = new Shell();
    // The text area is the view of the scroll pane at child 0, and the CLEAR button is child 1.
    JTextArea area = (JTextArea) ((JScrollPane) s.getComponent(0)).getViewport().getView();
    JButton clear = (JButton) s.getComponent(1);
    assertEquals("CLEAR", clear.getText());
    assertEquals("> ", area.getText());
    area.append("ls\n");
    s.prompt();
    assertEquals("> ls\n> ", area.getText());
    assertEquals(area.getText().length(), area.getCaretPosition());
    clear.doClick();
    assertEquals("> ", area.getText());
    assertEquals(2, area.getCaretPosition());
  }
}
