/*
 * Lays out children as rows of a two-column property sheet. Components are read in pairs of label
 * and value, and a component added with the RESERVE name right after a pair becomes a third cell
 * in that row. All three walking methods use the same pairing, so the order in which components
 * are added decides the rows, and a final unpaired child is never placed. The left column width is
 * leftWidth when it is non-zero, otherwise the widest left preferred width, and the preferred size
 * equals the minimum size.
 */
package com.selvario.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class PropertySheetLayout implements LayoutManager, Serializable {
  public static final String RESERVE = "r";


  /**
   * Components registered as the optional third cell of a row.
   */
  private final Set<Component> reserves = new HashSet<>();
  /**
   * Zero means the left column width is measured from the children.
   */
  private int leftWidth;
  private int hgap;
  private int vgap;

  public PropertySheetLayout () {
  }
  public PropertySheetLayout (int leftWidth) {
    this.leftWidth = leftWidth;
  }
  public PropertySheetLayout (int hgap, int vgap) {
    this.hgap = hgap;
    this.vgap = vgap;
  }


  public int getHgap() { return this.hgap; }
  public void setHgap(int hgap) { this.hgap = hgap; }
  public int getVgap() { return this.vgap; }
  public void setVgap(int vgap) { this.vgap = vgap; }
  public int getLeftWidth() { return leftWidth; }
  public void setLeftWidth(int leftWidth) { this.leftWidth = leftWidth; }
  @Override
  public void addLayoutComponent(String name, Component comp) {
    // Names are compared by identity, so only the RESERVE constant or another reference to the
    // same interned string marks a reserve.
    if (name == RESERVE) this.reserves.add(comp);
  }

  @Override
  public void removeLayoutComponent(Component comp) { }

  @Override
  public void layoutContainer(Container parent) {
    Insets insets = parent.getInsets();
    int ncomponents = parent.getComponentCount();

    if (ncomponents == 0) { return; }

    int calcLeftWidth = this.getChildsWidth(parent, false);
    int y = insets.top;
    // Example: left widths 40 and 60 with hgap 5 give a 60-wide left column, so each right cell
    // starts at insets.left + 65.
    for (int i=0; i < ncomponents-1; ) {
      Component left = parent.getComponent(i++);
      Component right = parent.getComponent(i++);
      Component next = i < ncomponents ? parent.getComponent(i) : null;
      int reserveWidth = 0;
      // A row is as tall as its tallest cell, and every cell in it gets that height except the
      // right one, which keeps its preferred size.
      int cHeight = Math.max(left.getPreferredSize().height, right.getPreferredSize().height);
      if (this.reserves.contains(next)) {
        i++;
        cHeight = Math.max(cHeight, next.getPreferredSize().height);
        reserveWidth = next.getPreferredSize().width;
        // The reserve sits one more hgap past the right cell's own preferred width, so reserves in
        // different rows need not line up.
        next.setBounds(insets.left + calcLeftWidth + right.getPreferredSize().width + hgap*2, y, reserveWidth, cHeight);
      }

      left.setBounds(insets.left, y, calcLeftWidth, cHeight);
      right.setLocation(insets.left + calcLeftWidth + hgap, y);
      right.setSize(right.getPreferredSize());

      y += cHeight + vgap;
    }
  }

  @Override
  public Dimension minimumLayoutSize(Container parent) {
    Insets insets = parent.getInsets();
    int ncomponents = parent.getComponentCount();
    // Width is the left column, one hgap, and the widest right cell or right cell plus reserve.
    int w = insets.left + insets.right + this.getChildsWidth(parent, false) + hgap + getChildsWidth(parent, true);
    int h = insets.top + insets.bottom;

    int i = 0;
    for (; i < ncomponents-1; ) {
      Component left = parent.getComponent(i++);
      Component right = parent.getComponent(i++);
      Component next = i < ncomponents ? parent.getComponent(i) : null;
      int dh = Math.max(left.getPreferredSize().height, right.getPreferredSize().height);
      if (this.reserves.contains(next)) {
        i++;
        dh = Math.max(dh, next.getPreferredSize().height);
      }

      h += dh + vgap;
    }
    // Removes the vgap added after the last row; for example, rows 20 and 24 high with vgap 5 give
    // 49 plus insets.
    if (i > 0) h -= vgap;

    return new Dimension(w, h);
  }


  @Override
  public Dimension preferredLayoutSize(Container parent) {
    return minimumLayoutSize(parent);
  }

  private int getChildsWidth(Container parent, boolean isRight) {
    // A fixed leftWidth short-circuits only the left measurement; the right column is always
    // measured.
    if (this.leftWidth != 0 && ! isRight) return this.leftWidth;
    int ncomponents = parent.getComponentCount();
    int w = 0;
    for (int i=0; i < ncomponents-1; ) {
      Component left = parent.getComponent(i++);
      Component right = parent.getComponent(i++);
      Component next = i < ncomponents ? parent.getComponent(i) : null;
      // For a row with a reserve, the right measurement uses right plus reserve width and skips
      // the plain right-width step.
      if (this.reserves.contains(next)) {
        i++;
        if (isRight) {
          w = Math.max(w, right.getPreferredSize().width + next.getPreferredSize().width);
          continue;
        }
      }
      if (isRight) w = Math.max(w, right.getPreferredSize().width);
      else         w = Math.max(w, left.getPreferredSize().width);
    }

    return w;
  }
}
