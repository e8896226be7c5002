/*
 * Returns a pseudo-random int in [0, max); max 6 gives 0 to 5.
 */
package com.selvario.gui.framework;

public abstract class Util {
	
	public static int randomInt(int max) {
		return (int)(Math.random() * max);
	}
}
