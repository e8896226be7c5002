/*
 * HashSet built from varargs; repeated arguments collapse into one element.
 */
package com.selvario.util;

import java.util.HashSet;

public class SKSet<T> extends HashSet<T> {

	private static final long serialVersionUID = 5080782282161244439L;

	public SKSet() {
		super();
	}

	public SKSet(T... args) {
		super();
		for(T o:args) add(o);
	}
}
