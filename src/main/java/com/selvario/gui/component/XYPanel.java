/*
 * A transparent panel laid out by AnchorXYLayout. The nested P pairs a component with Constraints
 * built from a position, size or anchors. add(P[]) adds each pair with its constraints. P.add
 * instead sets the bounds directly, replacing a zero width or height with the preferred size.
 */
package com.selvario.gui.component;

import com.selvario.gui.AnchorXYLayout;

import javax.swing.JPanel;

public class XYPanel extends JPanel
{
  public XYPanel() {
    setLayout(new com.selvario.gui.AnchorXYLayout());
    setOpaque(false);
  }

  public static class P {
    public final java.awt.Component c;
    /**
     * Not final, so the constraints can be changed before the pair is added.
     */
    public AnchorXYLayout.Constraints constraints;
    
    public P(java.awt.Component c, int x, int y) {
      this(c, x, y, 0, 0);
    }
    public P(java.awt.Component c, int x, int y, int w, int h) {
      this.c = c;
      this.constraints = new AnchorXYLayout.Constraints(x, y, w, h);
    }
    public P(java.awt.Component c, int x, int y, AnchorXYLayout.Constraints.HAnchor ha, AnchorXYLayout.Constraints.VAnchor va) {
      this.c = c;
      this.constraints = new AnchorXYLayout.Constraints(x, y, ha, va);
    }
    public P(java.awt.Component c, int x, int y, AnchorXYLayout.Constraints.HAnchor ha, AnchorXYLayout.Constraints.VAnchor va, int w, int h) {
      this.c = c;
      this.constraints = new AnchorXYLayout.Constraints(x, y, ha, va, w, h);
    }
    public P(java.awt.Component c, int x1, int y1, int x2, AnchorXYLayout.Constraints.VAnchor va, int h) {
      this.c = c;
      this.constraints = new AnchorXYLayout.Constraints(x1, y1, x2, va, h);
    }
    public P(java.awt.Component c, int x1, int y1, int y2, AnchorXYLayout.Constraints.HAnchor ha, int w) {
      this.c = c;
      this.constraints = new AnchorXYLayout.Constraints(x1, y1, y2, ha, w);
    }
    /**
     * Anchors all four sides, using WEST_AND_EAST and NORTH_AND_SOUTH.
     */
    public P(java.awt.Component c, int x1, int y1, int x2, int y2, boolean horizontalOrVertical) {
      this.c = c;
      this.constraints = new AnchorXYLayout.Constraints(x1, y1, x2, y2, AnchorXYLayout.Constraints.HAnchor.WEST_AND_EAST, AnchorXYLayout.Constraints.VAnchor.NORTH_AND_SOUTH);
    }
    
    /**
     * Adds the component without constraints. Example: w=0 with a preferred width of 80 gives
     * bounds (x, y, 80, h).
     */
    public static void add(javax.swing.JComponent parent, java.awt.Component c, int x, int y, int w, int h) {
      parent.add(c);
      if (w == 0) w = c.getPreferredSize().width;
      if (h == 0) h = c.getPreferredSize().height;
      c.setBounds(x, y, w, h);
    }
  }
  
  public void add(P[] cs) {
    // Components are added in array order, and a null array throws NullPointerException.
    for (P p : cs) {
      add(p.c, p.constraints);
    }
  }
}
