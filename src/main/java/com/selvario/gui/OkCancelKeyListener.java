/*
 * Key listener that turns Enter into a press of the OK component and Escape into hiding the window
 * that holds the event source. An AbstractButton is pressed through doClick, so its action
 * listeners run. Any other component gets an ACTION_PERFORMED event with command "ok" dispatched
 * to it.
 */
package com.selvario.gui;

import java.awt.Button;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.JButton;

public class OkCancelKeyListener extends KeyAdapter {
  private final Component okComponent;
  private final Component cancelComponent;

  public OkCancelKeyListener(Component ok) {
    this.okComponent = ok;
    this.cancelComponent = ok;
  }

  public OkCancelKeyListener(Component ok, Component cancel) {
    this.okComponent = ok;
    this.cancelComponent = cancel;
  }

  @Override
  public void keyPressed(KeyEvent ev) {
    if (ev.getKeyCode() == KeyEvent.VK_ENTER) {
      // When a button itself has focus, Enter is left to that button, so its own action is not
      // replaced by an OK press.
      if (ev.getSource() instanceof Button) return;
      if (ev.getSource() instanceof JButton) return;
      if (this.okComponent instanceof AbstractButton) ((AbstractButton)this.okComponent).doClick();
      else this.okComponent.dispatchEvent(new ActionEvent(this.okComponent, ActionEvent.ACTION_PERFORMED, "ok"));
    }
    if (ev.getKeyCode() == KeyEvent.VK_ESCAPE) {
      GUIUtil.getParentWindow((Component)ev.getSource()).setVisible(false);
    }
  }
}
