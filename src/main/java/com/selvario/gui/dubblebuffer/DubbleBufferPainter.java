/*
 * Callback that a DubbleBuffer invokes with the graphics to draw a frame on.
 */
package com.selvario.gui.dubblebuffer;

import java.awt.Graphics2D;

public interface DubbleBufferPainter
{
	public void paintInternal(Graphics2D g);
}
