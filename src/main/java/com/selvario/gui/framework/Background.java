/*
 * Base for field backgrounds: a resize listener on the field keeps width and height current, and
 * subclasses implement draw.
 */
package com.selvario.gui.framework;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
   画像を背景とする場合は、ImageBackground を利用すれば楽。
 */
public abstract class Background
{
	public Background(Component field)
	{
		this.field = field;
		field.addComponentListener(new ComponentAdapter()
			{
				public void componentResized(ComponentEvent ev)
				{
					resized();
				}
			});
	}

	protected void resized()
	{
		// Both stay 0 until the first resize event arrives.
		width = field.getWidth();
		height = field.getHeight();
	}

	protected abstract void draw(Graphics2D g);
	
	protected Component field;
	protected int width, height;
}
