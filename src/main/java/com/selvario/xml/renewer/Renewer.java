package com.selvario.xml.renewer;

import org.w3c.dom.Element;

/**
 * Writes a value into a DOM element.
 */
public
interface Renewer
{
	void update( Element target, Object value );
}
