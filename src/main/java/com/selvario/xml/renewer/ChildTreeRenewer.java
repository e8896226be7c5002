/*
 * Copies a DOM node into the target as a child; with remove_ set, a child found by
 * DOMUtil.getChild under the same node name is replaced at its position.
 */
package com.selvario.xml.renewer;

import com.selvario.xml.DOMUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public
class ChildTreeRenewer implements Renewer
{
	private final boolean remove_;

	public ChildTreeRenewer()
	{
		this( true );
	}

	public ChildTreeRenewer( boolean remove )
	{
		remove_ = remove;
	}

	@Override
	public
	void update( Element target, Object value )
	{
		Document doc = target.getOwnerDocument();
		Node insertPlace = null;
		Element detect = DOMUtil.getChild( target, ((Node)value).getNodeName() );
		if( detect != null && remove_ )
		{
			// Saving the next sibling keeps the copy where the old child was; a null insertPlace
			// makes insertBefore append at the end.
			insertPlace = detect.getNextSibling();
			target.removeChild( detect );
		}
		target.insertBefore( DOMUtil.copy( doc, (Node)value ), insertPlace );
	}
}
