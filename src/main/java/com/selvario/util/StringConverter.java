package com.selvario.util;

/**
 * The single method takes the object to convert as its argument, unlike Object.toString.
 */
public interface StringConverter {
	/** 
	 * converts an object to its string form.
	 */
	public String toString(Object o);
}
