/*
 * Screen that draws through the enclosing Frame's two-buffer BufferStrategy instead of the field's
 * own graphics. The strategy is built lazily on the first drawInternal and dropped whenever the
 * field is resized, so the next draw rebuilds it and recomputes where the field sits in the frame.
 * Each frame repaints the whole frame, draws background, scene and pause overlay clipped to the
 * field's rectangle, and flips.
 */
package com.selvario.gui.framework;

import com.selvario.gui.GUIUtil;

import java.awt.AWTException;
import java.awt.BufferCapabilities;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.ImageCapabilities;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.image.BufferStrategy;

/**
 * フレーム全体を使い表示する場合に使用する。BufferStrategy で描画を行う。
 */
public class FlipScreen extends Screen
{
	/** Flip screenは、フレームを利用するので、コンポーネントをセットできない */
	public void setField(Component c) throws UnsupportedOperationException
	{
		throw new UnsupportedOperationException();
	}

	private void initBufferStrategy()
	{
		parent = GUIUtil.getParentFrame(field);
		try
		{
			// Asks for accelerated buffers that keep the previous frame after a flip; if the
			// platform refuses, a default two-buffer strategy is used.
			parent.createBufferStrategy(2, new BufferCapabilities(new ImageCapabilities(true),
																  new ImageCapabilities(true),
																  BufferCapabilities.FlipContents.PRIOR));
		}
		catch (AWTException e)
		{
			System.out.println(e);
			parent.createBufferStrategy(2);
		}
		bufferStrategy = parent.getBufferStrategy();
		resized();
	}

	protected void resized()
	{
		Rectangle r = field.getBounds();
		Container c = field.getParent();
		// Sums each ancestor's offset up to the frame: a field at (5,5) in a panel at (10,20) ends
		// at (15,25). The field must sit inside a Frame.
		while (!(c instanceof Frame))
		{
			r.x += c.getX();
			r.y += c.getY();
			c = c.getParent();
		}
		fieldRectFromFrame = r;
		scene.resized();
	}

	public FlipScreen(Component c, SoundManager soundManager)
	{
		super(c, soundManager);
		c.addComponentListener(new ComponentAdapter()
			{
				public void componentResized(ComponentEvent ev)
				{
					// 次の描画時に作り直す
					bufferStrategy = null;
				}
			});
	}

	protected void drawInternal()
	{
		if (bufferStrategy == null)
		{
			initBufferStrategy();
		}
		Graphics2D g = (Graphics2D)bufferStrategy.getDrawGraphics();
		try
		{
			// When the buffer contents were lost, this frame is skipped and not shown.
			if (!bufferStrategy.contentsLost())
			{
				// to clear screen
				parent.paint(g);
				// for field
				Graphics2D g2 = (Graphics2D)(g.create(fieldRectFromFrame.x, fieldRectFromFrame.y,
													  fieldRectFromFrame.width,
													  fieldRectFromFrame.height));
				try
				{
					if (background != null)
						background.draw(g2);
					g.setComposite(Performer.NORMAL_AC);
					scene.draw(g2);
					if (isPaused())
						drawPause(g2);
				}
				finally
				{
					g2.dispose();
				}
				bufferStrategy.show();
			}
		}
		finally
		{
			g.dispose();
		}
	}

	private Rectangle fieldRectFromFrame;

	private BufferStrategy bufferStrategy = null;
}
