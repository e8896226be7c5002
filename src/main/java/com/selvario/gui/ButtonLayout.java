/*
 * Lays out the children as one row, or as one column when vertical is set, and gives every child
 * the same size: the largest preferred width and the largest preferred height among them.
 * minimumLayoutSize computes the block's extent. layoutContainer subtracts the insets from that
 * extent, places the block in the parent according to alignmentX and alignmentY, then steps each
 * child along by one cell.
 */
package com.selvario.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.io.Serializable;

import javax.swing.SwingConstants;

public class ButtonLayout implements LayoutManager, Serializable {

  int gap = 0;
  /**
   * Accepts SwingConstants.CENTER, LEADING or TRAILING; any other value makes layoutContainer
   * throw.
   */
  int alignmentX = SwingConstants.CENTER;
  int alignmentY = SwingConstants.CENTER;
  /**
   * True stacks the children top to bottom; false places them left to right.
   */
  boolean vertical;

  public void addLayoutComponent(String name, Component comp) { }
  public void removeLayoutComponent(Component comp) { }

  public void layoutContainer(Container parent) {
    Insets insets = parent.getInsets();
    int ncomponents = parent.getComponentCount();
    if (ncomponents == 0) { return; }

    int w = parent.getWidth() - (insets.left + insets.right);
    int h = parent.getHeight() - (insets.top + insets.bottom);
    Dimension min = minimumLayoutSize(parent);
    // min holds the insets: leave the row's own size
    min.width -= insets.left + insets.right;
    min.height -= insets.top + insets.bottom;

    int x, y;
    switch (alignmentX) {
    // A 200-wide parent without insets and three children whose widest preferred width is 40 give
    // a 120-wide row starting at x 40.
    case SwingConstants.CENTER: x = insets.left + (w - min.width) / 2; break;
    case SwingConstants.LEADING: x = insets.left; break;
    // TRAILING puts the block flush against the right or bottom inner edge.
    case SwingConstants.TRAILING: x = parent.getWidth() - insets.right - min.width; break;

    default: throw new IllegalArgumentException("invalid alignmentX");
    }
    switch (alignmentY) {
    case SwingConstants.CENTER: y = insets.top + (h - min.height) / 2; break;
    case SwingConstants.LEADING: y = insets.top; break;
    case SwingConstants.TRAILING: y = parent.getHeight() - insets.bottom - min.height; break;

    default: throw new IllegalArgumentException("invalid alignmentY");
    }

    int cWidth = getChildSize(parent, true);
    int cHeight = getChildSize(parent, false);
    for (int i = 0; i < ncomponents; i++) {
      Component c = parent.getComponent(i);
      c.setBounds(x, y, cWidth, cHeight);
      if (vertical) {
        y += cHeight;
      } else {
        x += cWidth;
      }
    }
  }

  public Dimension minimumLayoutSize(Container parent) {
    Insets insets = parent.getInsets();
    int ncomponents = parent.getComponentCount();
    int w = insets.left + insets.right;
    int h = insets.top + insets.bottom;

    if (vertical) {
      w += getChildSize(parent, true);
      h += getChildSize(parent, false) * ncomponents;
      h += gap * (ncomponents - 1);
    } else {
      w += getChildSize(parent, true) * ncomponents;
      h += getChildSize(parent, false);
      w += gap * (ncomponents - 1);
    }
    return new Dimension(w, h);
  }

  public Dimension preferredLayoutSize(Container parent) {
    return minimumLayoutSize(parent);
  }

  private int getChildSize(Container parent, boolean isWidth) {
    int ncomponents = parent.getComponentCount();
    int s = 0;
    for (int i = 0; i < ncomponents; i++) {
      // With no children the result is 0.
      s = Math.max(s, isWidth ? parent.getComponent(i).getPreferredSize().width : parent.getComponent(i).getPreferredSize().height);
    }
    return s;
  }

}
