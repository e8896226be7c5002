/*
 * Frame base for a game that runs full screen or windowed. startApplication loads the config file
 * and reads the fullscreen setting, lets the subclass build its UI in init, shows the frame,
 * starts background music and calls start. The screen exists only after the subclass calls
 * setScreenComponent, and exit, pause and the full-screen receiver all use it. Closing the window
 * goes through exit, which stops the screen, calls terminate, saves the properties and ends the
 * JVM.
 */
package com.selvario.gui.framework;

import com.selvario.gui.GUIUtil;
import com.selvario.gui.SKFrame;
import com.selvario.res.SKProperties;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.WindowEvent;
import java.io.IOException;

public abstract class FullScreenApp extends SKFrame
{
	public FullScreenApp()
	{
		// exit() ends the application on close, after the listeners have seen the event.
		super(null, DO_NOTHING_ON_CLOSE);
		enableEvents(AWTEvent.WINDOW_EVENT_MASK | AWTEvent.KEY_EVENT_MASK | AWTEvent.FOCUS_EVENT_MASK);
	}
	
	// defaults screen size
	public static int WIDTH = 640, HEIGHT = 480, DEPTH = 16;
	public final SKProperties properties = new SKProperties();
	public final SoundManager soundManager = new SoundManager();
	public static KeyHandler keyHandler = new KeyHandler();
	protected FlipScreen screen;

	/** アプリ使用者は、このメソッドを使用する */
	public final void startApplication(String configFile)
	{
		try
		{
			// A missing or unreadable file leaves the defaults in place.
			properties.load(configFile);
		}
		catch (IOException e)
		{
			// no file
		}
		boolean fullScreen = confirmFullScreenMode();
		init(properties, fullScreen);
		if (fullScreen)
		{
			toFullScreen();
		}
		else
		{
			pack();
			GUIUtil.toCenter(this);
			setVisible(true);
		}
		soundManager.playBGM();
		start();
	}

	/** ユーザは、スクリーンをセットする */
	protected void setScreenComponent(Component c)
	{
		screen = new FlipScreen(c, soundManager);
	}

	/** スクリーンを取得する */
	public FlipScreen getScreen()
	{
		return screen;
	}
	
	protected boolean confirmFullScreenMode()
	{
		// Defaults to full screen when the property is absent.
		if (properties.getBoolean("fullscreen", true))
			return true;
		else
			return false;
	}
	
	protected abstract void init(SKProperties properties, boolean fullScreen);
	protected abstract void start();
	protected abstract void terminate();

	public final void exit()
	{
		screen.stop();
		terminate();
		try
		{
			properties.save();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		System.exit(0);
	}

	private ScreenUtil.Receiver receiver = new ScreenUtil.Receiver()
		{
			public void closeFullScreen()
			{
				// Leaving full screen suspends the screen rather than stopping it.
				screen.suspend();
			}
		};
	private Rectangle origBounds;

	public void toFullScreen()
	{
		origBounds = getBounds();
		setVisible(false);
		// removeNotify makes the frame non-displayable, which setUndecorated requires.
		removeNotify();
		setUndecorated(true);
		setMenuBar(null);
		ScreenUtil.fullScreenMode(this, WIDTH, HEIGHT, DEPTH, receiver);
		requestFocus();
	}

	public void toWindow()
	{
		setVisible(false);
		removeNotify();
		setUndecorated(false);
		// Relies on the origBounds saved by toFullScreen.
		setBounds(origBounds);
		setVisible(true);
		requestFocus();
	}

	public void pause()
	{
		screen.pause(!screen.isPaused());
		if (screen.isPaused())
			soundManager.stopBGM();
		else
			soundManager.playBGM();
	}

	public void processEvent(AWTEvent ev)
	{
		// Registered window and key listeners (ScreenUtil's restore on Escape/close) come first.
		super.processEvent(ev);
		// exit never returns, so the closing event does not reach keyHandler.
		if (ev.getID() == WindowEvent.WINDOW_CLOSING)
			exit();
		keyHandler.handle(ev);
	}
}
