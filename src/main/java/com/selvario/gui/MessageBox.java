/*
 * Modal message dialog built on SKDialog. It puts a message label into a single-column
 * GridBagLayout at a fixed size, with buttons chosen by buttonType. The static show methods build
 * it, display it, dispose it and return getResult, and addComponent appends further rows.
 */
package com.selvario.gui;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;

public class MessageBox extends SKDialog {
  public static void show(Component o, String message) {
    show(o, "message", message, OK);
  }
  public static void show(Component o, String title, String message) {
    show(o, title, message, OK);
  }
  public static int confirm(Component o, String title, String message) {
    return show(o, title, message, OKCANCEL);
  }
  public static int show(Component o, String title, String message, int buttonType) {
    boolean noParent = (o == null);
    // Without a parent, a temporary Frame owns the dialog and is disposed afterwards, and
    // showDialog then gets null.
    if (noParent) { o = new Frame(); }
    MessageBox m = new MessageBox(o, title, message, buttonType);
    m.showDialog(noParent ? null : o, true);
    m.dispose();
    if (noParent) { ((Frame)o).dispose(); }
    return m.getResult();
  }


  /**
   * Next free GridBag row; each addComponent call takes it and advances it.
   */
  private int componentCount = 0;

  public MessageBox(Component parent, String title, String message, int buttonType) {
    super(parent, title, true, buttonType, LAYOUT_NORTHEAST);

    getContentPane().setLayout(new GridBagLayout());
    addComponent(new JLabel(message));

    setResizable(false);
  }

  public void addComponent(Component o) {
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.fill = GridBagConstraints.BOTH;
    constraints.gridx = 0;
    constraints.gridy = componentCount;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.insets = new Insets(2, 10, 4, 0);
    getContentPane().add(o, constraints);
    componentCount++;
  }
}
