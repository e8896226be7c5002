/*
 * Double buffering with an ordinary Image sized to the target: paint() draws through the painter
 * into the image, then copies it to the target at the origin.
 */
package com.selvario.gui.dubblebuffer;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;

/** 通常のImage を用いたダブル・バッファ */
public class NormalDubbleBuffer extends DubbleBuffer
{

	/**
	   ダブル・バッファを使用して描写を行う。painter はpaintInternal だけで描写を行う実行可能内部クラス。paintInternal 内では、 引数のGraphics2D のクリップ、フォント、描画色の設定は不要。
	 */
	public NormalDubbleBuffer(DubbleBufferPainter painter, Component target)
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
		// The image is rebuilt only when it is missing or when the target's size has changed since
		// the last paint.
		if (offscreen == null || width != target.getWidth() || height != target.getHeight())
		{
			width = target.getWidth();
			height = target.getHeight();
			offscreen = target.createImage(width, height);
		}
		Graphics g = target.getGraphics();
		Graphics2D og = (Graphics2D) offscreen.getGraphics();
		// Copying the clip, font and color lets paintInternal draw as if it were drawing directly
		// on the target.
		og.setClip(g.getClip());
		og.setFont(g.getFont());
		og.setColor(g.getColor());
		painter.paintInternal(og);
		og.dispose();
		g.drawImage(offscreen, 0, 0, target);
	}

	private Image offscreen;
	private int width, height;
}
