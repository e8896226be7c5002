/*
 * Dialog with a row or column of standard buttons below or beside a content panel. Buttons are
 * created lazily in an array indexed by the ID_ constants. Each closing choice stores its action
 * command in result before hiding the dialog. showDialog returns result once setVisible returns,
 * which for a modal dialog is after it is hidden. Content added through add, setLayout or
 * getContentPane goes to the inner panel, while the button area sits in the real content pane, and
 * subclasses override updating to check or apply input before OK closes.
 */
package com.selvario.gui;

import com.selvario.gui.component.SKContainer;
import com.selvario.res.RES;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class SKDialog extends JDialog {

  /**
   * Layout modes; NORTHEAST shares no bit with SOUTHEAST or SOUTH, which the placement test in
   * resetButtonsLayout relies on.
   */
  public static final int LAYOUT_NORTHEAST = 4;
  public static final int LAYOUT_SOUTHEAST = 1;
  public static final int LAYOUT_SOUTH = 3;
  public static final int LAYOUT_NONE = 0;

  public static final int NONE = 0;
  public static final int OK = 1;
  public static final int CANCEL = 2;
  /**
   * YES carries the OK bit plus 4096, so a YES test needs both bits and OK alone does not pass it;
   * YESNO is 4101.
   */
  public static final int YES = 4096 + OK;
  public static final int NO = 4;
  public static final int UPDATE = 8;

  public static final int OKCANCEL = OK | CANCEL;
  public static final int OKCANCELUPDATE = OK | CANCEL | UPDATE;
  public static final int YESNO = YES | NO;
  public static final int YESNOCANCEL = YES | NO | CANCEL;

  /**
   * Indices into the buttons array, which also fix the order in which buttons appear.
   */
  public static final int ID_OK = 0;
  public static final int ID_CANCEL = 1;
  public static final int ID_UPDATE = 2;
  public static final int ID_NO = 3;
  public static final int ID_USER = 4;

  private final JPanel          panel = new JPanel();
  private final JButton[]       buttons = new JButton[10];
  private int                   buttonCount = 0;
  /**
   * Starts as CANCEL, so closing by Cancel, the close box or Escape returns CANCEL unless another
   * button set result earlier.
   */
  protected int                 result = CANCEL;
  private boolean               isChanged;

  public SKDialog(Component parent, String title) {
    this(parent, title, true, OK, LAYOUT_SOUTH);
  }

  public SKDialog(Component parent, String title, int buttonType) {
    this(parent, title, true, buttonType, LAYOUT_SOUTH);
  }

  public SKDialog(Component parent, String title, boolean modal) {
    this(parent, title, modal, OK, LAYOUT_SOUTH);
  }

  public SKDialog(Component parent, String title, boolean modal, int buttonType) {
    this(parent, title, modal, buttonType, LAYOUT_SOUTH);
  }

  public SKDialog(Component parent, String title, boolean modal, int buttonType, int layoutMode) {
    this(parent, title, modal ? Dialog.ModalityType.APPLICATION_MODAL : Dialog.ModalityType.MODELESS, buttonType, layoutMode);
  }
  public SKDialog(Component parent, String title, Dialog.ModalityType modal, int buttonType, int layoutMode) {
    // The owner is the frame that GUIUtil.getParentFrame finds for parent.
    super(GUIUtil.getParentFrame(parent), title, modal);
    // Closing hides rather than disposes, so the dialog can be shown again and result read
    // afterward.
    super.setDefaultCloseOperation(HIDE_ON_CLOSE);

    JButton okButton;
    okButton = this.getButton(ID_OK);
    // Both bits of YES must be set, so OKCANCEL gets an "ok" button, while YESNO gets a "yes"
    // button whose command, 4097, becomes the result.
    if ((buttonType & YES) == YES) {
      okButton.setText(RES.get("yes"));
      okButton.setActionCommand(String.valueOf(YES));
    } else {
      okButton.setText(RES.get("ok"));
      okButton.setActionCommand(String.valueOf(OK));
    }
    if ((buttonType & NO) == NO) this.getButton(ID_NO);
    if ((buttonType & CANCEL) == CANCEL) this.getButton(ID_CANCEL);
    if ((buttonType & UPDATE) == UPDATE) this.getButton(ID_UPDATE);
    super.getContentPane().setLayout(new BorderLayout());
    super.getContentPane().add(this.panel);
    this.panel.setLayout(new BorderLayout());
    // Buttons requested through getButton after this point appear only if resetButtonsLayout runs
    // again.
    this.resetButtonsLayout(layoutMode);
    // Enter through the root pane's default button fires OK.
    this.getRootPane().setDefaultButton(okButton);

    this.setResizable(false);
  }

  public JButton getButton(int id) {
    // Creating a button bumps buttonCount, which sizes the grid; requesting an existing id returns
    // that button unchanged.
    if (this.buttons[id] == null) {
      this.buttons[id] = new JButton();
      buttonCount++;

      switch (id) {
        case ID_OK:
          this.buttons[id].addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ev) {
              // OK closes only when updating agrees, and its command, OK or YES, becomes the
              // result.
              if (SKDialog.this.updating()) {
                SKDialog.this.result = Integer.parseInt(((JButton)ev.getSource()).getActionCommand());
                SKDialog.this.setVisible(false);
              }
            }
          });
          break;
        case ID_CANCEL:
          // Cancel hides the dialog without touching result.
          this.buttons[id].setText(RES.get("cancel"));
          this.buttons[id].setActionCommand(String.valueOf(CANCEL));
          this.buttons[id].addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ev) {
              SKDialog.this.setVisible(false);
            }
          });
          break;
        case ID_UPDATE:
          this.buttons[id].setText(RES.get("update"));
          this.buttons[id].addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ev) {
              // Update applies through updating and keeps the dialog open, ignoring the return
              // value.
              SKDialog.this.updating();
            }
          });
          break;
        case ID_NO:
          this.buttons[id].setText(RES.get("no"));
          this.buttons[id].setActionCommand(String.valueOf(NO));
          this.buttons[id].addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ev) {
              SKDialog.this.result = Integer.parseInt(((JButton)ev.getSource()).getActionCommand());
              SKDialog.this.setVisible(false);
            }
          });
          break;
        // A user button gets no text, command or listener, so the caller must set them.
        case ID_USER:
          break;
      }
    }
    return this.buttons[id];
  }

  protected void resetButtonsLayout(int layoutMode) {
    SKContainer buttonPanel = new SKContainer();
    if (layoutMode == LAYOUT_NORTHEAST) {
      // NORTHEAST stacks the buttons in one column with 10-pixel gaps; every other mode puts them
      // in one row.
      buttonPanel.setLayout(new GridLayout(this.buttonCount, 1, 0, 10));
      buttonPanel.setInsets(new Insets(10,10,10,10));
    } else {
      buttonPanel.setLayout(new GridLayout(1, this.buttonCount, 10, 0));
      buttonPanel.setInsets(new Insets(0,0,0,0));
    }

    for (JButton button : this.buttons) {
      if (button != null) buttonPanel.add(button);
    }

    SKContainer buttonWrapper = new SKContainer(new FlowLayout());
    // LAYOUT_SOUTH centers the row at the bottom and LAYOUT_SOUTHEAST right-aligns it; NORTHEAST
    // and LAYOUT_NONE both fall to the east side.
    if ((layoutMode & (LAYOUT_SOUTHEAST|LAYOUT_SOUTH)) != 0) {
      if (layoutMode == LAYOUT_SOUTHEAST) buttonWrapper.setLayout(new FlowLayout(FlowLayout.RIGHT));
      buttonWrapper.add(buttonPanel);
      // super.getContentPane is the real pane, while this class's getContentPane returns the inner
      // panel.
      super.getContentPane().add(buttonWrapper, BorderLayout.SOUTH);
    } else {
      buttonWrapper.add(buttonPanel);
      super.getContentPane().add(buttonWrapper, BorderLayout.EAST);
    }
  }

  public int showDialog() {
    // getParent is the owner frame set at construction, and it is used for centering.
    return this.showDialog(this.getParent(), true);
  }

  public int showDialog(Component parent) {
    return this.showDialog(parent, true);
  }

  public int showDialog(Component parent, boolean keySupport) {
    // Packing inside enableOkCancelKeys happens before centering, so the dialog is positioned at
    // its final size.
    if (keySupport) this.enableOkCancelKeys();
    GUIUtil.toCenter(this, parent);
    super.setVisible(true);

    // For a modeless dialog setVisible returns at once, so this is whatever result was left from
    // earlier.
    return SKDialog.this.getResult();
  }


  public int getResult() {
    return this.result;
  }

  public void enableOkCancelKeys() {
    this.pack();
    KeyListener l;
    // Without a Cancel button, the OK button is passed for both roles.
    if (this.buttons[ID_CANCEL] == null) {
      l = new OkCancelKeyListener(this.buttons[ID_OK]);
    } else {
      l = new OkCancelKeyListener(this.buttons[ID_OK], this.buttons[ID_CANCEL]);
    }
    this.enableOkCancelKeysImpl(this, l);
  }
  /**
   * Adds the listener depth first to every focus-traversable component, the dialog included, so
   * Enter and Escape work wherever focus is.
   */
  private void enableOkCancelKeysImpl(Component o, KeyListener l) {
    if (o instanceof Container) {
      for (Component component : ((Container)o).getComponents()) {
        this.enableOkCancelKeysImpl(component, l);
      }
    }
    if (o.isFocusTraversable()) {
      o.addKeyListener(l);
    }
  }


  @Override
  public Container getContentPane() {
    return this.panel;
  }

  @Override
  public void setLayout(LayoutManager m) {
    // JDialog's constructor runs before panel is assigned and may call these methods, so until
    // then they fall through to JDialog.
    if (this.panel != null) {
      this.panel.setLayout(m);
    } else {
      super.setLayout(m);
    }
  }

  @Override
  protected void addImpl(Component comp, Object constraints, int index) {
    if (this.panel != null) {
      this.panel.add(comp, constraints, index);
    } else {
      super.addImpl(comp, constraints, index);
    }
  }


  /**
   * Marks pending edits and enables the Update button if one exists; noChange reverses both.
   */
  public void changed() {
    if (this.buttons[SKDialog.ID_UPDATE] != null)
      this.buttons[SKDialog.ID_UPDATE].setEnabled(true);
    this.isChanged = true;
  }

  public void noChange() {
    if (this.buttons[SKDialog.ID_UPDATE] != null)
      this.buttons[SKDialog.ID_UPDATE].setEnabled(false);
    this.isChanged = false;
  }

  public boolean isChanged() {
    return this.isChanged;
  }

  /**
   * Hook run by OK and Update; returning false keeps the dialog open when OK is pressed.
   */
  protected boolean updating() { return true; }
}
