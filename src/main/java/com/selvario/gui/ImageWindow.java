/*
 * An undecorated, see-through dialog whose frame and background are drawn by a
 * StretchableImagePainter. The constructor makes the window and its content-pane chain non-opaque,
 * and paint draws the painter before the children. The painter's insets become the window's
 * insets, so the layout keeps children inside the painted border.
 */
package com.selvario.gui;

import com.selvario.gui.component.StretchableImagePainter;
import com.sun.awt.AWTUtilities;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.JDialog;

/** stretchable image can be used with imagePainter param. */
public class ImageWindow extends JDialog {

  StretchableImagePainter painter;

  public ImageWindow(Window parent, Dialog.ModalityType modalType, StretchableImagePainter imagePainter) {
    super(parent, modalType);
    painter = imagePainter;
    setUndecorated(true);
    AWTUtilities.setWindowOpaque(this, false);
    // An alpha of 0 makes the background fully transparent.
    setBackground(new Color(0, true));
    // Walks up from the content pane and stops at the first ancestor that is not a JComponent,
    // which is the dialog itself.
    for (Container c = getContentPane(); c instanceof JComponent; c = c.getParent()) {
      ((JComponent)c).setOpaque(false);
    }
  }

  @Override
  public void paint(Graphics g) {
    if (painter != null) { painter.paint(this, g); }
    // Only the children are drawn after the painter, so no window background covers the image.
    super.paintComponents(g);
  }

  @Override
  public Dimension getPreferredSize() {
    Dimension size = super.getPreferredSize();
    if (painter != null) {
      Insets insets = painter.getInsets();
      size.width += insets.left + insets.right;
      size.height += insets.top + insets.bottom;
    }
    return size;
  }

  @Override
  public Insets getInsets() {
    if (painter != null) { return painter.getInsets(); }
    return super.getInsets();
  }

}
