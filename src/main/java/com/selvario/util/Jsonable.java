/*
 * Implemented by types that supply their own JSON text, which Json.append writes unchanged.
 */
package com.selvario.util;

public interface Jsonable 
{
	String getJson();
}
