/*
 * Swing action whose name, tooltip, accelerator, mnemonic and icon come from resource entries
 * under the given key and its ".tip", ".accelerator", ".mnemonic" and ".icon" suffixes; absent
 * entries leave that property unset. Both action events and item events end in action(), which
 * subclasses override.
 */
package com.selvario.gui;

import com.selvario.res.RES;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

public class SKAction extends AbstractAction implements ItemListener {
  public SKAction(String key) {
    String s;
    if ((s=RES.get(key+".tip", null)) != null) {
      this.putValue(SHORT_DESCRIPTION, s);
    }
    if ((s=RES.get(key+".accelerator", null)) != null) {
      KeyStroke keyStroke = KeyStroke.getKeyStroke(s);
      // KeyStroke.getKeyStroke returns null for text it cannot parse, which leaves the action
      // without an accelerator.
      if (keyStroke != null) this.putValue(ACCELERATOR_KEY, keyStroke);
    }
    String mnemonic = RES.get(key+".mnemonic", null);
    if (mnemonic != null) {
      // Only a one-character mnemonic sets MNEMONIC_KEY, yet any non-null mnemonic is appended to
      // the name below.
      if (mnemonic.length() == 1) {
        int keyCode = GUIUtil.convertKeyCode(mnemonic.charAt(0));
        this.putValue(MNEMONIC_KEY, new Integer(keyCode));
      }
    }
    if ((s=RES.get(key+".icon", null)) != null) {
      this.putValue(SMALL_ICON, RES.getIcon(s));
    }

    // The key itself is the fallback text; with mnemonic "F" the name becomes that text followed
    // by "(F)".
    s = RES.get(key, key);
    s += (mnemonic != null ? '(' + mnemonic + ')' : "");
    this.putValue(NAME, s);
  }

  @Override
  public void actionPerformed(ActionEvent ev) {
    this.action();
  }

  public void action() {
  }


  @Override
  public void itemStateChanged(ItemEvent ev) {
    // Item changes are forwarded as an ACTION_PERFORMED with the item's source and a null command.
    this.actionPerformed(new ActionEvent(ev.getSource(), ActionEvent.ACTION_PERFORMED, null));
  }
}
