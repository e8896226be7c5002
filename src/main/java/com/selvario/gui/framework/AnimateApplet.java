/*
 * Applet base for animated games, owning a sound manager and a double-buffered Screen. It maps the
 * applet life cycle onto that screen: start resumes, stop suspends and destroy stops. Every
 * enabled input event goes to the static KeyHandler before normal processing.
 */
package com.selvario.gui.framework;

import java.awt.AWTEvent;
import java.awt.Component;

import javax.swing.JApplet;

public abstract class AnimateApplet extends JApplet
{
	public static class Screen extends DubbleBufferedScreen
	{
		Screen(AnimateApplet a, Component c, SoundManager s)
		{
			super(c, s);
			applet = a;
		}
		public final AnimateApplet applet;
	}

	public AnimateApplet()
	{
		// Enabling these masks makes processEvent receive focus, key and mouse events even when no
		// listeners are registered.
		enableEvents(AWTEvent.FOCUS_EVENT_MASK | AWTEvent.KEY_EVENT_MASK
					 | AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
	}

	public final void setScreenComponent(Component c)
	{
		screen.setField(c);
	}

	/** AnimateApplet 内で使用するスクリーンを取得する */
	public Screen getScreen()
	{
		return screen;
	}

	public void start()
	{
		screen.resume();
	}

	public void stop()
	{
		screen.suspend();
	}

	public final void destroy()
	{
		screen.stop();
	}

	public void pause()
	{
		screen.pause(!screen.isPaused());
		if (screen.isPaused())
			soundManager.stopBGM();
		else
			soundManager.playBGM();
	}

	public String getParameter(String name, String defaultValue)
	{
		String v = getParameter(name);
		if (v == null)
			return defaultValue;
		else
			return v;
	}

	public int getParameterInt(String name, int defaultValue)
	{
		try
		{
			// A missing parameter (null) or non-numeric text throws and yields defaultValue.
			return Integer.parseInt(getParameter(name));
		}
		catch (Exception e)
		{
			return defaultValue;
		}
	}

	public final SoundManager soundManager = new SoundManager();
	public static KeyHandler keyHandler = new KeyHandler();
	/**
	 * Declared after soundManager so that the screen receives an initialized manager.
	 */
	protected Screen screen = new Screen(this, this, soundManager);

	public void processEvent(AWTEvent ev)
	{
		keyHandler.handle(ev);
		super.processEvent(ev);
	}
}
