/*
 * Switches a window to full-screen at a requested resolution and puts the display back later.
 * fullScreenMode makes the window full-screen, keeps the current DisplayMode, picks a new one with
 * searchDisplayMode, attaches a Listener holding the kept mode, then applies the new mode. The
 * Listener restores the kept mode on Escape or window closing and tells an optional Receiver.
 */
package com.selvario.gui.framework;

import java.awt.DisplayMode;
import java.awt.Frame;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

public abstract class ScreenUtil {

	public static Frame createFullScreenFrame() {
		Frame f = new Frame();
		f.setUndecorated(true);
		// Ignoring repaint stops AWT paint requests for the frame, leaving painting to the
		// caller's own loop.
		f.setIgnoreRepaint(true);
		return f;
	}

	public static void fullScreenMode(
			Window w, int width, int height, int bitDepth, Receiver receiver) {

        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice      gd = ge.getDefaultScreenDevice();
        gd.setFullScreenWindow(w);

        //save org modes
        DisplayMode origMode = gd.getDisplayMode();
        DisplayMode newMode = null;

        //find preferent DisplayMode
        newMode = searchDisplayMode(gd, width, height, bitDepth);

        new Listener(w, gd, origMode, receiver);

        //change mode
        gd.setDisplayMode(newMode);
        w.requestFocus();
	}

	public static DisplayMode searchDisplayMode(
			GraphicsDevice gd, int width, int height, int bitDepth) {

        DisplayMode[] modes = gd.getDisplayModes();
        DisplayMode newMode = null;
        for (int i = 0; i < modes.length; i++) {
        	// Every mode is printed to stderr, and the chosen one is printed after the loop.
        	System.err.println(modes[i].getWidth() + ":" + modes[i].getHeight() + ":" + modes[i].getBitDepth() + ":" + modes[i].getRefreshRate());
        	if (modes[i].getWidth() == width && modes[i].getHeight() == height) {
        		if (newMode == null) newMode = modes[i];
        		// The first size match seeds the pick. A later match replaces it only if its
        		// refresh rate is not above the pick's and its bit depth equals the target or is
        		// closer to it. For 32 bits: 16-bit 60 Hz is taken first, 32-bit 60 Hz replaces
        		// it, and 32-bit 75 Hz is skipped.
        		if (modes[i].getRefreshRate() <= newMode.getRefreshRate()) {
        			if (modes[i].getBitDepth() == bitDepth ||
        				Math.abs(bitDepth - newMode.getBitDepth()) >
        				Math.abs(bitDepth - modes[i].getBitDepth())
        			) {
        				newMode = modes[i];
        			}
        		}
        	}
        }
        if (newMode == null) {
        	throw new IllegalArgumentException(
        			"DisplayMode cannot found. " + width + " * " + height + " * " + bitDepth);
        }
        System.err.println(newMode.getWidth() + ":" + newMode.getHeight() + ":" + newMode.getBitDepth() + ":" + newMode.getRefreshRate());
		return newMode;
	}

	//Restores the original display mode on Escape or when the window is closing.
	static class Listener implements KeyListener, WindowListener {
		Window       window;
		GraphicsDevice device;
		DisplayMode    origMode;
		Receiver receiver;

		Listener(Window window, GraphicsDevice device, DisplayMode origMode, Receiver receiver) {
			this.window   = window;
			this.device   = device;
			this.origMode = origMode;
			this.receiver  = receiver;
			window.addWindowListener(this);
			window.addKeyListener(this);
		}
		/**
		 * Restores the kept mode before leaving full-screen, then removes both listeners so that
		 * later Escape or closing events do nothing.
		 */
		void close() {
			device.setDisplayMode(origMode);
			device.setFullScreenWindow(null);
			if (receiver != null) receiver.closeFullScreen();

			//NOTE remove itself from the window, so "this reference" will be cleared.
			window.removeWindowListener(this);
			window.removeKeyListener(this);
		}
		public void keyPressed(KeyEvent ev) {
			if (ev.getKeyCode() == KeyEvent.VK_ESCAPE) {
				close();
			}
		}
		public void windowClosing(WindowEvent e) {
			close();
		}

		public void keyReleased(KeyEvent e) {
		}
		public void keyTyped(KeyEvent e) {
		}

		public void windowActivated(WindowEvent e) {
		}
		public void windowClosed(WindowEvent e) {
		}
		public void windowDeactivated(WindowEvent e) {
		}
		public void windowDeiconified(WindowEvent e) {
		}
		public void windowIconified(WindowEvent e) {
		}
		public void windowOpened(WindowEvent e) {
		}
	}
	public static interface Receiver {
		public void closeFullScreen();
	}//Receiver
}
