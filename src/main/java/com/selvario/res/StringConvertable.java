/*
 * Converts an object to and from the single text value SKProperties stores.
 */
package com.selvario.res;

public interface StringConvertable{

	public String encode();

	public void decode(final String data);
}
