/*
 * Chooses and wraps a double-buffering strategy. Callers get an instance from create and call
 * paint() whenever the target needs redrawing, and the strategy calls painter.paintInternal with
 * the Graphics2D to draw on; setTarget switches the component later.
 */
package com.selvario.gui.dubblebuffer;

import java.awt.Component;
import java.awt.Graphics2D;
import java.security.AccessControlException;

/**
   ダブル・バッファで描写を行う。
*/
public abstract class DubbleBuffer
{
	/**
	 * 描写は、painter のpaintInternal メソッド被呼び出し、かつ
	 * （painter が Component ならば）引数のtarget として自らで
	 * 格納するComponent にg portのgraphics が提供される。
	 * 描写が必要な場合、paint()メソッドを呼び出す。
	 */
	public static DubbleBuffer create(DubbleBufferPainter painter)
	{
		// The one-argument form requires painter to be a Component; otherwise the cast throws
		// ClassCastException.
		return create(painter, (Component)painter);
	}

	/** painter が Component でない場合に個別に指定するためのメソッド */
	public static DubbleBuffer create(DubbleBufferPainter painter, Component target)
	{
		try
		{
			try
			{
				// The system property disable.dubblebuffer makes paint() draw straight onto the
				// target's graphics, and jdk13.compatible selects the image-based buffer.
				if (Boolean.getBoolean("disable.dubblebuffer"))
				{
					// 何もしない
					return new DubbleBuffer(painter, target)
					{
						public void dispose() {}
						public void paint()
						{
							if (!target.isShowing())
								return;
							painter.paintInternal((Graphics2D)target.getGraphics());
						}
					};
				}
				if (Boolean.getBoolean("jdk13.compatible"))
				{
					return new NormalDubbleBuffer(painter, target);
				}
			}
			catch (AccessControlException e)
			{
				// applet
				return new NormalDubbleBuffer(painter, target);
			}
			// Otherwise a VolatileImage buffer is used; an Error while creating it, or an
			// AccessControlException while reading the properties, falls back to
			// NormalDubbleBuffer.
			return new VolatileDubbleBuffer(painter, target);
		}
		catch (Error e)
		{
			// jdk13は実装がなく、インスタンス化にエラーになる
			return new NormalDubbleBuffer(painter, target);
		}
	}

	protected DubbleBuffer(DubbleBufferPainter painter, Component target)
	{
		this.painter = painter;
		this.target = target;
	}

	public void setTarget(Component t)
	{
		target = t;
	}

	public abstract void dispose();
	public abstract void paint();

	protected DubbleBufferPainter painter;
	protected Component target;
}
