/*
 * Centers the container's first child at its preferred size and reports that size as both minimum
 * and preferred; later children are never positioned, and an empty container measures 0x0.
 */
package com.selvario.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.io.Serializable;

/** lays out a single component and centers it. */
public class CenterLayout implements LayoutManager, Serializable {
  public void layoutContainer(Container parent) {
    if (parent.getComponentCount() < 1) { return; }
    Dimension size = parent.getComponent(0).getPreferredSize();
    Dimension parentSize = parent.getSize();
    // A 100x50 child in a 300x200 parent gets bounds (100, 75, 100, 50); a larger child gets
    // negative offsets and overhangs evenly on both sides.
    parent.getComponent(0).setBounds(
      (parentSize.width - size.width) / 2, (parentSize.height - size.height) / 2,
      size.width, size.height);
  }

  public Dimension preferredLayoutSize(Container parent) { return minimumLayoutSize(parent); }
  public Dimension minimumLayoutSize(Container parent) {
    if (parent.getComponentCount() < 1) { return new Dimension(0, 0); }
    return parent.getComponent(0).getPreferredSize();
  }

  public void addLayoutComponent(String name, Component comp) { }
  public void removeLayoutComponent(Component comp) { }
}
