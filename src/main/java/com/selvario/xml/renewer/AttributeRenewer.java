/*
 * Writes a value into one named attribute of a DOM element, or removes that attribute when the
 * value is null.
 */
package com.selvario.xml.renewer;

import org.w3c.dom.Element;

public
class AttributeRenewer
		implements
			Renewer
{
	private String attrName_;

	public AttributeRenewer( String attrName )
	{
		attrName_ = attrName;
	}

	@Override
	public
	void update( Element target, Object value )
	{
		if( value == null ) {
			target.removeAttribute( attrName_ );
			return;
		} 
		target.setAttribute( attrName_, value.toString() );
	}
}
