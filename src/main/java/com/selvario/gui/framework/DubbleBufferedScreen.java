/*
 * Screen drawn through a DubbleBuffer that calls back into paintInternal, which paints the
 * background, then the scene, then the pause overlay while paused.
 */
package com.selvario.gui.framework;

import com.selvario.gui.dubblebuffer.DubbleBuffer;
import com.selvario.gui.dubblebuffer.DubbleBufferPainter;

import java.awt.Component;
import java.awt.Graphics2D;

public class DubbleBufferedScreen extends Screen implements DubbleBufferPainter
{
	private DubbleBuffer buffer;

	public DubbleBufferedScreen(Component c, SoundManager soundManager)
	{
		super(c, soundManager);
		buffer = DubbleBuffer.create(this, c);
	}

	public void setField(Component c)
	{
		super.setField(c);
		// Keeps the buffer drawing on the same component as the screen.
		buffer.setTarget(c);
	}
	
	protected void drawInternal()
	{
		buffer.paint();
	}

	public void paintInternal(Graphics2D g)
	{
		if (background != null)
			background.draw(g);
		scene.draw(g);
		if (isPaused())
			drawPause(g);
	}
}
