/*
 * A Swing button that draws its background from nine-slice painters instead of the look-and-feel
 * fill. paintComponent picks one painter by model state, adds a dashed focus outline, then hands
 * the label and icon to JButton's own painting. When the normal painter is set, its edge-image
 * sizes become the insets and enlarge the preferred size. While the label is drawn, the graphics
 * is shifted by those insets and getWidth/getHeight shrink by them through the painting flag, so
 * the text is laid out inside the image border.
 */
package com.selvario.gui.component;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.geom.AffineTransform;

import javax.swing.Icon;
import javax.swing.JButton;

public class StretchableImageButton extends JButton
{
  /**
   * The normal-state painter is also the only one that decides the insets and whether the text is
   * shifted; the rollover and pressed painters never change the layout.
   */
  protected StretchableImagePainter painter;
  protected StretchableImagePainter rollOverPainter;
  protected StretchableImagePainter pressedPainter;
  /**
   * Foreground used for the text while the button is selected or armed and pressed; null keeps the
   * normal foreground.
   */
  protected Color pressedColor;
  
  /**
   * Every constructor drops the opacity, border and content fill so only the painters show, and
   * enables rollover so the model reports isRollover.
   */
  public StretchableImageButton(String text) {
    super(text);
    setOpaque(false);
    setBorder(null);
    setBorderPainted(false);
    setContentAreaFilled(false);
    setRolloverEnabled(true);
  }
  public StretchableImageButton(String text, StretchableImagePainter painter) {
    super(text);
    setOpaque(false);
    setBorder(null);
    setBorderPainted(false);
    setContentAreaFilled(false);
    setRolloverEnabled(true);
    this.painter = painter;
  }
  /**
   * Leaves painter null, so the default insets apply and the text is painted unshifted until
   * setPainter is called.
   */
  public StretchableImageButton(String text, Icon icon) {
    super(text, icon);
    setOpaque(false);
    setBorder(null);
    setBorderPainted(false);
    setContentAreaFilled(false);
    setRolloverEnabled(true);
  }
  
  public StretchableImagePainter getPainter() {
    return painter;
  }
  public void setPainter(StretchableImagePainter painter) {
    this.painter = painter;
  }

  public StretchableImagePainter getRollOverPainter() {
    return rollOverPainter;
  }
  public void setRollOverPainter(StretchableImagePainter rollOverPainter) {
    this.rollOverPainter = rollOverPainter;
  }

  public StretchableImagePainter getPressedPainter() {
    return pressedPainter;
  }
  public void setPressedPainter(StretchableImagePainter pressedPainter) {
    this.pressedPainter = pressedPainter;
  }
  
  public Color getPressedColor() {
    return pressedColor;
  }
  public void setPressedColor(Color pressedColor) {
    this.pressedColor = pressedColor;
  }
  
  @Override
  public Insets getInsets() {
    // Example: a painter whose left column is 8 pixels wide and whose top row is 6 pixels high
    // gives left 8 and top 6.
    if (painter != null) {
      return painter.getInsets();
    } else {
      return super.getInsets();
    }
  }
  
  @Override
  protected void paintComponent(Graphics g) {
    Graphics2D g2d = (Graphics2D)g;

    // Pressed wins over selected, selected reuses the pressed painter, and rollover comes next; if
    // the matching painter is null, nothing fills the background.
    if (getModel().isArmed() && getModel().isPressed()
      && pressedPainter != null) {
      pressedPainter.paint(this, g2d);
    } else if (getModel().isSelected()
      && pressedPainter != null) {
      pressedPainter.paint(this, g2d);
    } else if (isRolloverEnabled()
      && getModel().isRollover() && rollOverPainter != null) {
      rollOverPainter.paint(this, g2d);
    } else if (painter != null) {
      painter.paint(this, g2d);
    }

    if (isDefaultButton()) {
      paintDefaultButton(g2d);
    }

    if (isFocusPainted() && hasFocus()) {
      paintFocus(g2d);
    }

    // The text goes last so it sits above the images and the focus outline.
    paintText(g2d);
  }
  
  // true while the superclass paints the label, so getWidth/getHeight report the inner area
  boolean painting;

  protected void paintText(Graphics2D g2d) {
    Color backup = null;
    if (pressedColor != null
        && (getModel().isSelected() || (getModel().isArmed() && getModel()
            .isPressed()))) {
      backup = getForeground();
      setForeground(pressedColor);
    }

    // The painting flag and the translation belong together: the origin moves to the inner corner
    // while getWidth/getHeight report the inner size.
    if (painter != null) {
      painting = true;
      Insets i = getInsets();
      g2d.transform(AffineTransform.getTranslateInstance(i.left, i.top));
      super.paintComponent(g2d);
      painting = false;
    } else {
      super.paintComponent(g2d);
    }

    // The foreground is restored only when it was swapped, so pressedColor lasts for this one
    // paint.
    if (backup != null) {
      setForeground(backup);
    }
  }

  protected void paintDefaultButton(Graphics2D g2d) {
    g2d.setPaint(new Color(0, 0, 0, 8));
    getInsets();
  }

  static final BasicStroke S_DEFAULT = new BasicStroke();
  /**
   * Zero-width stroke, drawn as 2 pixels on and 2 pixels off.
   */
  static final BasicStroke S_DASH = new BasicStroke(0, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER,
      10f, new float[] { 2f, 2f }, 0f);

  /**
   * Draws the outline inside the insets with 6-pixel rounded corners, then restores the plain
   * stroke so later drawing is not dashed.
   */
  protected void paintFocus(Graphics2D g2d) {
    Insets i = getInsets();
    g2d.setStroke(S_DASH);
    g2d.setColor(new Color(0xDDDDDD80, true));
    g2d.drawRoundRect(i.left, i.top, 
        getWidth()-i.left-i.right, getHeight()-i.top-i.bottom, 6, 6);
    g2d.setStroke(S_DEFAULT);
  }
  
  @Override
  public Dimension getPreferredSize() {
    Dimension d = super.getPreferredSize();
    // Without a painter the superclass size is returned unchanged.
    Insets i = painter != null ? painter.getInsets() : new Insets(0, 0, 0, 0);
    d.width += i.left + i.right;
    d.height += i.top + i.bottom;
    return d;
  }
  
  @Override
  public int getWidth() {
    // Example: a width of 100 with insets of 8 left and 10 right reports 82, but only while
    // paintText has the flag set.
    if (painting && painter != null) {
      Insets i = painter.getInsets();
      return super.getWidth() - i.left - i.right;
    } else {
      return super.getWidth();
    }
  }

  @Override
  public int getHeight() {
    if (painting && painter != null) {
      Insets i = painter.getInsets();
      return super.getHeight() - i.top - i.bottom;
    } else {
      return super.getHeight();
    }
  }
}
