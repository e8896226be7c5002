/*
 * Stand-in for com.sun.awt.AWTUtilities, a JDK class removed in Java 11. Only the member that
 * ImageWindow and RubberBand call, written on the Java 7+ per-pixel translucency API.
 */
package com.sun.awt;

import java.awt.Color;
import java.awt.Window;

public final class AWTUtilities {

	private AWTUtilities() {
	}

	/**
	 * Makes the window's background transparent (false), so only what is painted shows, or
	 * opaque again (true). The window must be undecorated to be made non-opaque.
	 */
	public static void setWindowOpaque(Window window, boolean isOpaque) {
		Color c = window.getBackground();
		if (c == null)
			c = Color.WHITE;
		window.setBackground(new Color(c.getRed(), c.getGreen(), c.getBlue(), isOpaque ? 255 : 0));
	}
}
