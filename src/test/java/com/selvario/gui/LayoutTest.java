/*
 * Checks four layout managers by laying out children with set preferred sizes in panels that are
 * sized by hand and never shown. Each child's bounds are then compared with values worked out from
 * the panel size, the insets, the preferred sizes and the constraints. Each test calls doLayout
 * itself, so no window or screen takes part.
 */
package com.selvario.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.selvario.gui.AnchorXYLayout.Constraints;
import com.selvario.gui.AnchorXYLayout.Constraints.HAnchor;
import com.selvario.gui.AnchorXYLayout.Constraints.VAnchor;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import org.junit.jupiter.api.Test;

/** The layouts put children where their constraints say. */
class LayoutTest {

  static JLabel box(int w, int h) {
    JLabel l = new JLabel();
    l.setPreferredSize(new Dimension(w, h));
    return l;
  }

  static JPanel panel(LayoutManager lm, int w, int h) {
    JPanel p = new JPanel(lm);
    // The size is set by hand because the panel has no window, and doLayout reads it as the area
    // to fill.
    p.setSize(w, h);
    return p;
  }

  @Test
  void anchorXYLayout() {
    JPanel p = panel(new AnchorXYLayout(), 300, 200);
    Component se = box(80, 20), stretch = box(1, 1), top = box(1, 1), side = box(1, 1), mid = box(40, 10), nw = box(50, 30);
    // EAST and SOUTH count the two numbers from the right and bottom edges: x = 300 - 30 - 80 =
    // 190 and y = 200 - 10 - 20 = 170.
    p.add(se, new Constraints(30, 10, HAnchor.EAST, VAnchor.SOUTH));
    // Anchoring both edges on each axis stretches the child: width 300 - 100 - 90 = 110 and height
    // 200 - 50 - 40 = 110.
    p.add(stretch, new Constraints(100, 50, 90, 40, HAnchor.WEST_AND_EAST, VAnchor.NORTH_AND_SOUTH));
    // This child stretches across with a fixed height of 15, so its width is 300 - 20 - 30 = 250.
    // The next child is the same turned on its side: x = 300 - 10 - 25 = 265 and height 200 - 20 -
    // 30 = 150.
    p.add(top, new Constraints(20, 5, 30, VAnchor.NORTH, 15));
    p.add(side, new Constraints(10, 20, 30, HAnchor.EAST, 25));
    // Centred on both axes: x = (300 - 40) / 2 = 130 and y = (200 - 10) / 2 = 95.
    p.add(mid, new Constraints(-1, 100, HAnchor.CENTER, VAnchor.CENTER));
    p.add(nw, new Constraints(7, 8));
    p.doLayout();
    assertEquals(new Rectangle(190, 170, 80, 20), se.getBounds());
    assertEquals(new Rectangle(100, 50, 110, 110), stretch.getBounds());
    assertEquals(new Rectangle(20, 5, 250, 15), top.getBounds());
    assertEquals(new Rectangle(265, 20, 25, 150), side.getBounds());
    assertEquals(new Rectangle(130, 95, 40, 10), mid.getBounds());
    assertEquals(new Rectangle(7, 8, 50, 30), nw.getBounds());
  }

  @Test
  void buttonLayoutAlignsRowOnEachAxis() {
    ButtonLayout bl = new ButtonLayout();
    JPanel p = panel(bl, 200, 100);
    Component a = box(50, 20), b = box(30, 10);
    p.add(a);
    p.add(b);
    p.doLayout();
    // Each cell takes the largest preferred size, 50 x 20, and the 100-wide row is centred: x =
    // (200 - 100) / 2 = 50 and y = (100 - 20) / 2 = 40.
    assertEquals(new Rectangle(50, 40, 50, 20), a.getBounds());
    assertEquals(new Rectangle(100, 40, 50, 20), b.getBounds());
    bl.alignmentY = SwingConstants.TRAILING;
    p.doLayout();
    assertEquals(new Rectangle(50, 80, 50, 20), a.getBounds());
    bl.alignmentX = SwingConstants.LEADING;
    bl.alignmentY = SwingConstants.LEADING;
    bl.vertical = true;
    p.doLayout();
    // Vertical with LEADING stacks the cells from the top-left corner, so the second cell starts
    // at y 20 and the preferred size is one cell wide and two cells tall.
    assertEquals(new Rectangle(0, 20, 50, 20), b.getBounds());
    assertEquals(new Dimension(50, 40), bl.preferredLayoutSize(p));

    // the row sits inside the insets
    ButtonLayout inset = new ButtonLayout();
    JPanel q = panel(inset, 400, 100);
    q.setBorder(new EmptyBorder(5, 7, 5, 7));
    Component first = box(60, 28);
    q.add(first);
    q.add(box(90, 28));
    q.add(box(70, 28));
    q.doLayout();
    // Cells are 90 x 28 and the row is 270 wide, centred in the 386 x 90 inner area: 7 + (386 -
    // 270) / 2 = 65 and 5 + (90 - 28) / 2 = 36.
    assertEquals(new Rectangle(65, 36, 90, 28), first.getBounds());
    inset.alignmentX = SwingConstants.TRAILING;
    inset.alignmentY = SwingConstants.TRAILING;
    q.doLayout();
    assertEquals(new Rectangle(400 - 7 - 270, 100 - 5 - 28, 90, 28), first.getBounds());
  }

  @Test
  void centerAndPropertySheetLayouts() {
    JPanel c = panel(new CenterLayout(), 100, 100);
    Component child = box(40, 20);
    c.add(child);
    c.doLayout();
    assertEquals(new Rectangle(30, 40, 40, 20), child.getBounds());

    PropertySheetLayout psl = new PropertySheetLayout(4, 2);
    JPanel p = panel(psl, 300, 100);
    Component l1 = box(60, 20), r1 = box(100, 10), res = box(30, 25), l2 = box(80, 10), r2 = box(50, 10);
    p.add(l1);
    p.add(r1);
    p.add(PropertySheetLayout.RESERVE, res);
    p.add(l2);
    p.add(r2);
    p.doLayout();
    // Labels take the widest label's width, 80, and their row's height, here 25 from the reserve.
    // Values start after the gap of 4 at 84, the reserve follows r1 and another gap at 188, and
    // the next row starts at 25 + 2 = 27.
    assertEquals(new Rectangle(0, 0, 80, 25), l1.getBounds());
    assertEquals(new Rectangle(84, 0, 100, 10), r1.getBounds());
    assertEquals(new Rectangle(188, 0, 30, 25), res.getBounds());
    assertEquals(new Rectangle(0, 27, 80, 10), l2.getBounds());
    assertEquals(new Rectangle(84, 27, 50, 10), r2.getBounds());
    assertEquals(new Dimension(80 + 4 + 130, 37), psl.preferredLayoutSize(p));
  }
}
