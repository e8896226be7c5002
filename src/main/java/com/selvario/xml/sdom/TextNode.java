/*
 * Leaf node that holds a string value instead of children; getValue returns it raw, while
 * getTextValue, toString and writeTo give it escaped with Util.toXml.
 */
package com.selvario.xml.sdom;

import com.selvario.util.Util;

import java.io.IOException;
import java.io.Writer;

public
class TextNode extends Node
{
	String value;

	public TextNode()
	{
		super( null );
	}

	public TextNode( Object value )
	{
		this();
		setValue( value );
	}

	@Override
	public
	String getValue()
	{
		return value;
	}

	@Override
	public
	String getTextValue()
	{
		return Util.toXml( value );
	}

	@Override
	public
	void setValue( Object value )
	{
		// Null is stored as an empty string, so setValue never leaves the value null.
		if( value == null ) value = "";
		this.value = value.toString();
	}

	@Override
	public
	String toString()
	{
		return getTextValue();
	}

	@Override
	public
	void writeTo( Writer out ) throws IOException
	{
		out.write( toString() );
	}
}
