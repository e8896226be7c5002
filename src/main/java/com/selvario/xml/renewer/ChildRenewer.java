/*
 * Stores a value as the text of a grandchild element of the target, placed under a named owner
 * child. The owner is found with DOMUtil.getChild, or created and appended; the named element
 * inside it is found or created the same way, and the value's text is appended to it. A null value
 * returns before anything is touched, so not even the owner element is created.
 */
package com.selvario.xml.renewer;

import com.selvario.xml.DOMUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public
class ChildRenewer implements Renewer
{
	private String elementName_;
	private String ownerElementName_;
	private final boolean remove_;

	public ChildRenewer( String elementName, String ownerElementName )
	{
		this( elementName, ownerElementName, true );
	}

	public ChildRenewer( String elementName, String ownerElementName, boolean remove )
	{
		elementName_      = elementName;
		ownerElementName_ = ownerElementName;
		remove_ = remove;
	}

	@Override
	public
	void update( Element target, Object value )
	{
		if( value == null ) return;

		Document doc = target.getOwnerDocument();

		Element ownerNode = DOMUtil.getChild( target, ownerElementName_ );
		if( ownerNode == null )
		{
			ownerNode = doc.createElement( ownerElementName_ );
			target.appendChild( ownerNode );
		}

		Element node = DOMUtil.getChild( ownerNode, elementName_ );
		if( node == null )
		{
			node = doc.createElement( elementName_ );
			ownerNode.appendChild( node );
		} else
		{
			// When remove_ is false the old content stays, and the new text lands after it, so
			// updating with "a" and then "b" gives "ab".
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
