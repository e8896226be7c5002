/*
 * Background cached in an off-screen image, which every resize rebuilds and repaints through
 * repaintOffScreen and which each draw copies to the target.
 */
package com.selvario.gui.framework;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Image;

public class ImageBackground extends Background
{
	public ImageBackground(Component field)
	{
		super(field);
		// 自動でresize処理が起動される
	}

	protected void resized()
	{
		super.resized();
		// A zero-sized field keeps the previous image, or none.
		if (width == 0 || height == 0)
			return;
		try
		{
			image = createImage();
			Graphics2D g = (Graphics2D)image.getGraphics();
			repaintOffScreen(g);
			g.dispose();
		}
		catch (Throwable e)
		{
			System.err.println(e);
		}
	}

	protected final void draw(Graphics2D g)
	{
		// Builds the image if the first draw comes before any resize event.
		if (image == null)
			resized();
		drawImpl(g);
	}

	/**
	   使い回したい場合など、Imageを作り変えたい場合に使う
	   （VolatileImageにするとか）
	 */
	protected Image createImage()
	{
		return field.createImage(width, height);
	}
		
	/**
	   createImage() で作成したオフスクリーンのイメージに描画する。
	 */
	protected void repaintOffScreen(Graphics2D g)
	{
	}

	protected void drawImpl(Graphics2D g)
	{
		g.drawImage(image, 0, 0, null);
	}

	protected Image image;
}
