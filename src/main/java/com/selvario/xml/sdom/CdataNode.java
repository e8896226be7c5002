/*
 * Text node that renders its value wrapped in a CDATA section.
 */
package com.selvario.xml.sdom;

import com.selvario.util.Util;

import java.io.IOException;
import java.io.Writer;

public
class CdataNode extends TextNode
{
	public CdataNode()
	{
	}

	public CdataNode( Object value )
	{
		super( value );
	}

	@Override
	public
	String toString()
	{
		// Unlike TextNode, the text is not escaped with Util.toXml; it goes through
		// Util.encodeEntityRef and then Util.decodeEntityRef before the CDATA markers are added.
		return new StringBuilder( "<![CDATA[" ).
				append( Util.decodeEntityRef(
				Util.encodeEntityRef( getValue().toString() ) ) ).append( "]]>" ).
				toString();
	}

	@Override
	public
	void writeTo( Writer out ) throws IOException
	{
		out.write( toString() );
	}
}
