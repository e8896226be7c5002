/*
 * Double buffering with a VolatileImage, which the platform may drop or make unusable at any time.
 * paint() keeps recreating and redrawing until a frame's contents survive.
 */
package com.selvario.gui.dubblebuffer;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.VolatileImage;

/**
   VolatileImage を用いて、volatileImage が無効化されたときは再描画を
   行う。
*/
public class VolatileDubbleBuffer extends DubbleBuffer
{
	/**
	   ダブル・バッファを使用して描写を行う。
	   @param painter paintInternal だけで描写を行う実行可能内部クラス。引数のGraphics2D のクリップ、フォント、描画色の設定は不要。
	   @param target paintInternal に引数として提供するGraphics2D を取得するComponent。Image はpaint() の中でcreate する。
	 */
	public VolatileDubbleBuffer(DubbleBufferPainter painter, Component target)
	{
		super(painter, target);
	}

	public void dispose()
	{
		if(offscreen != null)
			offscreen.flush();
	}

	public void paint()
	{
		if (!target.isShowing())
			return;
		// Rebuilt when missing or when the target's width or height has changed.
		if (offscreen == null || width != target.getWidth() || height != target.getHeight())
		{
			width = target.getWidth();
			height = target.getHeight();
			offscreen = target.createVolatileImage(width, height);
		}
		do
		{
			// validate restores a lost image for the current graphics configuration; only an
			// incompatible result needs a new image.
			if (offscreen.validate(target.getGraphicsConfiguration())
				== VolatileImage.IMAGE_INCOMPATIBLE)
			{
				offscreen = target.createVolatileImage(width, height);
			}
			try
			{
				Graphics g = target.getGraphics();
				Graphics2D og = offscreen.createGraphics();
				og.setClip(g.getClip());
				og.setFont(g.getFont());
				og.setColor(g.getColor());
				painter.paintInternal(og);
				og.dispose();
				g.drawImage(offscreen, 0, 0, target);
			}
			catch (Exception e)
			{
				// Failures are printed and the loop still checks contentsLost, so a lost frame is
				// drawn again.
				e.printStackTrace();
			}
		}
		while (offscreen.contentsLost());
	}

	private VolatileImage offscreen;
	private int width, height;
}
