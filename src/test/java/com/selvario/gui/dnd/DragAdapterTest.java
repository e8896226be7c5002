/*
 * Shows a frame with a label, then drives a DragAdapter with hand-made drag and release events. It
 * checks where the floating RubberBand window sits and which component and screen point reach the
 * drop callback. It then shows a transparent ImageWindow painted from corner images and samples
 * real screen pixels.
 */
package com.selvario.gui.dnd;

import static com.selvario.gui.GuiTestSupport.pixel;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selvario.gui.ImageWindow;
import com.selvario.gui.component.StretchableImagePainter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

/** Shaped transparent windows; dragging a floating image of a component reports the drop point. */
class DragAdapterTest {

  @Test
  void dragReportsDropPoint() throws Exception {
    JFrame f = new JFrame();
    JPanel back = new JPanel(null);
    back.setBackground(Color.BLUE);
    f.setContentPane(back);
    JLabel label = new JLabel("drag me");
    label.setBounds(20, 30, 60, 20);
    back.add(label);
    f.setBounds(50, 50, 300, 200);
    f.setVisible(true);
    try {
      Component[] dropped = {null};
      Point[] at = {null};
      DragAdapter da = new DragAdapter((c, p) -> { dropped[0] = c; at[0] = p; });
      Point start = label.getLocationOnScreen();
      da.mouseDragged(new MouseEvent(label, MouseEvent.MOUSE_DRAGGED, 0, 0, 5, 5, 0, false));
      // The second drag is 25 right and 15 down from the first, so the band sits at that offset
      // from the label's screen position.
      da.mouseDragged(new MouseEvent(label, MouseEvent.MOUSE_DRAGGED, 0, 0, 30, 20, 0, false));
      assertTrue(da.isDragging());
      Window band = null;
      for (Window w : Window.getWindows()) if (w instanceof RubberBand && w.isShowing()) band = w;
      assertEquals(new Point(start.x + 25, start.y + 15), band.getLocation());
      // The drop point is the release point in screen coordinates: the label's screen origin plus
      // (30, 20).
      da.mouseReleased(new MouseEvent(label, MouseEvent.MOUSE_RELEASED, 0, 0, 30, 20, 1, false));
      assertFalse(da.isDragging());
      // After the release the band is no longer displayable.
      assertFalse(band.isDisplayable());
      assertEquals(label, dropped[0]);
      assertEquals(new Point(start.x + 30, start.y + 20), at[0]);

      BufferedImage red = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB);
      Graphics g = red.getGraphics();
      g.setColor(Color.RED);
      g.fillRect(0, 0, 10, 10);
      // Only the corner slots hold the red 10 x 10 image; the edges and centre are null, so the
      // middle stays transparent.
      ImageWindow iw = new ImageWindow(f, Dialog.ModalityType.MODELESS, new StretchableImagePainter(red, null, red, null, null, null, red, null, red));
      iw.setBounds(100, 100, 100, 100);
      iw.setVisible(true);
      // Both sampled points lie in the 10 x 10 corners of the 100 x 100 window.
      assertEquals(Color.RED, pixel(iw, 2, 2));
      assertEquals(Color.RED, pixel(iw, 97, 97));
      // Xvfb runs no compositing manager, so the transparent middle shows black rather than the frame.
      assertFalse(iw.isOpaque());
      assertFalse(Color.RED.equals(pixel(iw, 50, 50)));
      iw.dispose();
    } finally {
      // Runs even when an assertion fails, so a failing check does not leave the frame open.
      f.dispose();
    }
  }
}
