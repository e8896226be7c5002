/*
 * ArrayList that can be built from varargs, added in the given order.
 */
package com.selvario.util;

import java.util.ArrayList;

public class SKList<T> extends ArrayList<T> {

	private static final long serialVersionUID = -3063198041220469171L;

	public SKList() {
		super();
	}

	public SKList(T... args) {
		super();
		for(T o:args) add(o);
	}
}
