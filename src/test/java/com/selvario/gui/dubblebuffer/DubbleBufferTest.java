/*
 * Draws a filled rectangle onto an empty canvas through each kind of buffer, then reads the screen
 * to prove the drawing arrives.
 */
package com.selvario.gui.dubblebuffer;

import static com.selvario.gui.GuiTestSupport.pixel;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Frame;

import org.junit.jupiter.api.Test;

/** What the painter draws reaches the screen through the volatile and the normal buffer. */
class DubbleBufferTest {

  @Test
  void paintsThroughBuffer() throws Exception {
    Frame f = new Frame();
    Canvas canvas = new Canvas() {
      // Paints nothing, so any colour on the screen comes from a buffer.
      public void paint(java.awt.Graphics g) { }
    };
    f.add(canvas);
    f.setBounds(60, 60, 200, 150);
    f.setVisible(true);
    try {
      Color[] colour = {Color.RED};
      DubbleBufferPainter painter = g -> {
        g.setColor(colour[0]);
        g.fillRect(0, 0, 100, 40);
      };
      DubbleBuffer buffer = DubbleBuffer.create(painter, canvas);
      assertTrue(buffer instanceof VolatileDubbleBuffer);
      // Waits for the shown frame to settle before drawing; the colour read here is unused.
      pixel(canvas, 0, 0);
      java.awt.EventQueue.invokeAndWait(buffer::paint);
      assertEquals(Color.RED, pixel(canvas, 50, 20));
      buffer.dispose();
      // Switching to green means the next check can pass only through the normal buffer's drawing.
      colour[0] = Color.GREEN;
      DubbleBuffer normal = new NormalDubbleBuffer(painter, canvas);
      java.awt.EventQueue.invokeAndWait(normal::paint);
      assertEquals(Color.GREEN, pixel(canvas, 50, 20));
    } finally {
      f.dispose();
    }
  }
}
