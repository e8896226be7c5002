/*
 * Sets the text of a named child element of the target, creating and appending that child when
 * DOMUtil.getChild finds none; a null value changes nothing.
 */
package com.selvario.xml.renewer;

import com.selvario.xml.DOMUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public
class SimpleRenewer implements Renewer
{
	private final String  elementName_;
	private final boolean remove_;

	public SimpleRenewer( String elementName )
	{
		this( elementName, true );
	}

	public SimpleRenewer( String elementName, boolean remove )
	{
		elementName_ = elementName;
		remove_      = remove;
	}

	@Override
	public
	void update( Element target, Object value )
	{
		if( value == null ) return;

		Document doc = target.getOwnerDocument();

		Element node = DOMUtil.getChild( target, elementName_ );
		if( node == null )
		{
			node = doc.createElement( elementName_ );
			target.appendChild( node );
		} else
		{
			// With remove_ false the existing children are kept and the new text goes after them,
			// so "a" and then "b" yields "ab".
			if( remove_ )
			{
				// the list is live, so remove from the end
				NodeList childs = node.getChildNodes();
				for( int i = childs.getLength() - 1; i >= 0; --i )
				{
					node.removeChild( childs.item( i ) );
				}
			}
		}
		node.appendChild( doc.createTextNode( value.toString() ) );
	}
}
