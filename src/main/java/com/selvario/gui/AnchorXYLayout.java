/*
 * Positions each child of a container from a per-component Constraints record. On every layout
 * pass it reads the container's current size and, separately for the horizontal and vertical axis,
 * turns the anchor, offsets and fixed or preferred size into bounds. A record is stored when a
 * component is added with a Constraints object and dropped when it is removed, and children
 * without one are left where they are. The layout reports a fixed 1x1 size, so the container's
 * real size must come from its parent or from setSize.
 */
package com.selvario.gui;

import com.selvario.gui.component.StretchableImagePanel;
import com.selvario.res.RES;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager2;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

/** anchors components to absolute position. */
public class AnchorXYLayout implements LayoutManager2, Serializable {
  /**
   * Keyed by component; adding a component with null constraints stores null, which
   * layoutContainer treats like an absent entry.
   */
  Map<Component, Constraints> constraintsByComponent = new HashMap<Component, Constraints>();

  public void layoutContainer(Container container) {
    if (container.getComponentCount() < 1) { return; }
    int pw = container.getWidth();
    int ph = container.getHeight();
    for (int i = 0, size = container.getComponentCount(); i < size; i++) {
      Component o = container.getComponent(i);
      Constraints c = constraintsByComponent.get(o);
      if (c == null) { continue; }
      int x, y;
      int w, h;
      switch (c.horizontalAnchor) {
      case WEST:
        w = c.w != 0 ? c.w : o.getPreferredSize().width;
        x = c.x;
        break;
      case EAST:
        w = c.w != 0 ? c.w : o.getPreferredSize().width;
        // EAST keeps a gap of ex to the right edge: in a 300-wide parent with ex 30 and a
        // preferred width of 50, x = 300 - 30 - 50 = 220.
        x = pw - c.ex - w;
        break;
      case WEST_AND_EAST:
        x = c.x;
        // Stretched widths follow the parent: x 100 and ex 100 in a 300-wide parent give w = 100.
        w = pw - c.ex - c.x;
        break;
      case CENTER:
        w = c.w != 0 ? c.w : o.getPreferredSize().width;
        // A negative x centers the child in the parent; otherwise x is where the child's center
        // goes, so x 150 with width 40 gives a left edge of 130.
        x = c.x < 0 ? (container.getWidth() - w) / 2 : c.x - w / 2;
        break;
      default: throw new RuntimeException("can't happen!");
      }
      switch (c.verticalAnchor) {
      case NORTH:
        h = c.h != 0 ? c.h : o.getPreferredSize().height;
        y = c.y;
        break;
      case SOUTH:
        h = c.h != 0 ? c.h : o.getPreferredSize().height;
        // Mirrors EAST, with ey as the gap to the bottom edge.
        y = ph - c.ey - h;
        break;
      case NORTH_AND_SOUTH:
        y = c.y;
        h = ph - c.ey - c.y;
        break;
      case CENTER:
        h = c.h != 0 ? c.h : o.getPreferredSize().height;
        y = c.y < 0 ? (container.getHeight() - h) / 2 : c.y - h / 2;
        break;
      // Unreachable, because every VAnchor value has its own case.
      default: throw new RuntimeException("can't happen!");
      }
      o.setBounds(x, y, w, h);
    }
  }

  /**
   * Name-based adding is refused; components need a Constraints object.
   */
  public void addLayoutComponent(String s, Component component) {
    throw new IllegalArgumentException();
  }

  public void addLayoutComponent(Component o, Object constraints) {
    // Any object other than a Constraints fails this cast with ClassCastException.
    Constraints c = (Constraints)constraints;
    constraintsByComponent.put(o, c);
  }

  public float getLayoutAlignmentX(Container container) { return 0.5f; }
  public float getLayoutAlignmentY(Container container) { return 0.5f; }
  public void invalidateLayout(Container container) {}
  public Dimension maximumLayoutSize(Container container) { return minimumLayoutSize(container); }
  public Dimension preferredLayoutSize(Container container) { return minimumLayoutSize(container); }
  /**
   * Ignores the children, so every size query yields 1x1.
   */
  public Dimension minimumLayoutSize(Container container) { return new Dimension(1, 1); }
  public void removeLayoutComponent(Component o) {
    constraintsByComponent.remove(o);
  }

  /** test */
  public static void main(String[] args) {
    // Demo showing one corner-anchored, two edge-stretched and one fully stretched button over a
    // stretchable image panel.
    JFrame frame = new JFrame();
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.setSize(300, 300);

    RES.init(null, "/resources/images/", null);
    JPanel panel = new StretchableImagePanel(
      RES.getImage("frame_nw.png", true), RES.getImage("frame_nc.png", true), RES.getImage("frame_ne.png", true),
      RES.getImage("frame_cw.png", true), RES.getImage("frame_cc.png", true), RES.getImage("frame_ce.png", true),
      RES.getImage("frame_sw.png", true), RES.getImage("frame_sc.png", true), RES.getImage("frame_se.png", true)
    );

    panel.add(new JButton("SE"), new Constraints(30, 30, Constraints.HAnchor.EAST, Constraints.VAnchor.SOUTH));
    panel.add(new JButton("UCENTER"), new Constraints(30, 30, 30, Constraints.VAnchor.NORTH, 20));
    panel.add(new JButton("CENTER"),
      new Constraints(100, 100, 100, 100, Constraints.HAnchor.WEST_AND_EAST, Constraints.VAnchor.NORTH_AND_SOUTH));
    panel.add(new JButton("R"), new Constraints(30, 30, 30, Constraints.HAnchor.EAST, 20));

    frame.getContentPane().add(panel);

    frame.setVisible(true);
  }

  /**
   * Immutable placement record: ex and ey are distances from the right and bottom edges and matter
   * only for EAST, SOUTH and the stretched anchors, while a w or h of 0 means the child's
   * preferred size.
   */
  public static class Constraints {
    public final HAnchor horizontalAnchor;
    public final VAnchor verticalAnchor;
    public final int x, y;
    public final int w, h;
    public final int ex, ey;
    public enum HAnchor { WEST, EAST, WEST_AND_EAST, CENTER }
    public enum VAnchor { NORTH, SOUTH, NORTH_AND_SOUTH, CENTER }
    /** always preferredSize with WEST & NORTH */
    public Constraints(int x, int y) { this(x, y, 0, 0); }
    /**
     * Zero width and height make layoutContainer fall back to the preferred size on both axes.
     */
    public Constraints(int x, int y, HAnchor h, VAnchor v) { this(x, y, h, v, 0, 0); } // preferredSize & anchored
    public Constraints(int x, int y, int w, int h) { this(x, y, HAnchor.WEST, VAnchor.NORTH, w, h); }
    /** anchored & sized */
    public Constraints(int x, int y, HAnchor hAnchor, VAnchor vAnchor, int w, int h) {
      horizontalAnchor = hAnchor;
      verticalAnchor = vAnchor;
      // For EAST the x argument becomes the right-edge gap ex and x is stored as 0, and for SOUTH
      // y likewise becomes ey; stretch anchors are rejected because they need both edge gaps.
      switch (hAnchor) {
        case WEST: case CENTER: this.x = x; this.w = w; ex = 0; break;
        case EAST: this.x = 0; this.w = w; ex = x; break;
        default: throw new IllegalArgumentException();
      }
      switch (vAnchor) {
        case NORTH: case CENTER: this.y = y; this.h = h; ey = 0; break;
        case SOUTH: this.y = 0; this.h = h; ey = y; break;
        default: throw new IllegalArgumentException();
      }
    }
    /** horizontal-stretchable & NORTH/SOUTH-anchored */
    public Constraints(int x, int y, int ex, VAnchor vAnchor, int h) {
      // Width is derived from the edges here, so w stays 0; x 30, y 30, ex 30, NORTH, h 20 spans
      // from 30 to 30 short of the right edge, 20 high and 30 below the top.
      horizontalAnchor = HAnchor.WEST_AND_EAST;
      verticalAnchor = vAnchor;
      this.x = x; this.w = 0; this.ex = ex;
      // CENTER is rejected for the vertical anchor in this form.
      switch (vAnchor) {
        case NORTH: this.y = y; this.h = h; ey = 0; break;
        case SOUTH: this.y = 0; this.h = h; ey = y; break;
        default: throw new IllegalArgumentException();
      }
    }
    /** vertical-stretchable & WEST/EAST-anchored */
    public Constraints(int x, int y, int ey, HAnchor hAnchor, int w) {
      horizontalAnchor = hAnchor;
      verticalAnchor = VAnchor.NORTH_AND_SOUTH;
      // Mirror of the horizontal-stretch form: height comes from y and ey, and only WEST or EAST
      // is accepted for the fixed width.
      this.y = y; h = 0; this.ey = ey;
      switch (hAnchor) {
        case WEST: this.x = x; this.w = w; ex = 0; break;
        case EAST: this.x = 0; this.w = w; ex = x; break;
        default: throw new IllegalArgumentException();
      }
    }
    /** both-direction stretchable (offset constraints) */
    public Constraints(int x, int y, int ex, int ey, HAnchor hAnchor, VAnchor vAnchor) {
      // Only the two stretch anchors are accepted, so these arguments only confirm the caller's
      // intent.
      if (hAnchor != HAnchor.WEST_AND_EAST) { throw new IllegalArgumentException(); }
      if (vAnchor != VAnchor.NORTH_AND_SOUTH) { throw new IllegalArgumentException(); }
      horizontalAnchor = hAnchor;
      verticalAnchor = vAnchor;
      this.x = x;
      this.y = y;
      this.w = 0;
      this.h = 0;
      this.ex = ex;
      this.ey = ey;
    }
  }
}
