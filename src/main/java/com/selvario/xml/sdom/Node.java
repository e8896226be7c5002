/*
 * Element of a lightweight XML tree: a name, an attribute map kept in insertion order and created
 * on first write, and an ordered list of children. parse converts a W3C element recursively and
 * drops node types other than elements, text, CDATA and entity references, such as comments.
 * Values are read by joining child values and written by replacing all children. writeTo renders
 * the subtree as markup recursively.
 */
package com.selvario.xml.sdom;

import com.selvario.util.Util;
import com.selvario.util.UtilDate;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

public
class Node implements Iterable<Node>
{
	protected Document document;
	protected Node parent;

	protected String nodeName;
	protected Map< String, String > attributes;
	protected List< Node > nodes = new ArrayList<Node>();

	/**
	 * doc is only handed to the factory; the returned node is not linked to it.
	 */
	public static
	Node parse( Document doc, Element e, Document.NodeFactory factory )
	{
		Node node = factory.createNode( doc, e.getNodeName() );

		NamedNodeMap map = e.getAttributes();
		for( int i = 0; i < map.getLength(); i++ )
		{
			org.w3c.dom.Node n = map.item( i );
			node.setAttribute( n.getNodeName(), n.getNodeValue() );
		}

		NodeList list = e.getChildNodes();
		for( int i = 0; i < list.getLength(); i++ )
		{
			org.w3c.dom.Node n = list.item( i );
			switch( n.getNodeType() )
			{
				case org.w3c.dom.Node.ELEMENT_NODE:
					node.add( parse( doc, (Element)n, factory ) );
					break;
				case org.w3c.dom.Node.TEXT_NODE:
					node.add( factory.createTextNode( doc, e, n.getNodeValue() ) );
					break;
				case org.w3c.dom.Node.CDATA_SECTION_NODE:
					node.add( factory.createCdataNode( doc, e, n.getNodeValue() ) );
					break;
				case org.w3c.dom.Node.ENTITY_REFERENCE_NODE:
					// An unexpanded entity reference becomes a text node holding
					// Util.decodeEntityRef applied to its "&name;" form.
					node.add(
							factory.createTextNode(
									doc,
									e,
									Util.decodeEntityRef(
											new StringBuilder( "&" ).append( n.getNodeName() ).
											append( ";" ).toString() ) ) );
					break;
			}
		}
		return node;
	}

	public Node()
	{
	}

	public Node( String nodeName )
	{
		setName( nodeName );
	}

	public Node( String nodeName, Object value )
	{
		this( nodeName );
		setValue( value );
	}

	public
	Node getParent()
	{
		return parent;
	}

	public
	Document getDocument()
	{
		return document;
	}

	public
	String getName()
	{
		return nodeName;
	}

	public
	void setName( String nodeName )
	{
		this.nodeName = nodeName;
	}

	public
	Set< String > getAttributeNames()
	{
		// Without attributes a new empty set is returned; otherwise the live key set, so removing
		// a name from it removes that attribute.
		if( attributes == null )
		{
			return new HashSet<String>();
		} 

		return attributes.keySet();
	}

	public
	String getAttribute( String name )
	{
		if( attributes == null ) return null;
		return attributes.get( name );
	}

	public
	Node setAttribute( String name, Object value )
	{
		if( attributes == null )
		{
			attributes = new LinkedHashMap<String, String>();
		}
		// Null removes the name; any other value is stored as its toString, and the node is
		// returned so calls can be chained.
		if( value == null )
		{
			attributes.remove( name );
		} else
		{
			attributes.put( name, value.toString() );
		}
		return this;
	}

	public
	int getSize()
	{
		return nodes.size();
	}

	public
	Node add( Node node )
	{
		nodes.add( node );
		node.parent = this;
		// The child takes this node's document as it is at this moment; the child's own
		// descendants are not updated.
		node.document = document;
		return this;
	}

	public
	void clearChildren()
	{
		nodes.clear();
	}

	public
	void clearChildren( String name )
	{
		for( Iterator< Node > it = nodes.iterator(); it.hasNext(); )
		{
			if( name.equals( it.next().getName() ) )
			{
				it.remove();
			}
		}
	}

	public
	Node getChild( String name )
	{
		for( Node n : nodes )
		{
			if( name.equals( n.getName() ) ) return n;
		}
		return null;
	}

	public
	Node getChildWithAttr( String name, String attrName, String attrValue )
	{
		for( Node n : nodes )
		{
			// attrValue must be non-null; a child that lacks the attribute fails the equals test.
			if( name.equals( n.getName() ) && attrValue.equals( n.getAttribute( attrName ) ) ) return n;
		}
		return null;
	}

	public
	String getChildValue( String name )
	{
		Node n = getChild( name );
		if( n == null ) return null;
		return n.getValue();
	}

	public
	void setChildValue( String name, Object value )
	{
		// Null is ignored rather than clearing the child; an existing child of that name has its
		// children replaced, and otherwise a new child is appended.
		if( value == null ) return;
		Node n = getChild( name );
		if( n != null )
		{
			n.setValue( value );
		} else
		{
			add( new Node( name, value ) );
		}
	}

	public
	Date getChildDateValue( String name )
	{
		Node n = getChild( name );
		if( n == null ) return null;
		return UtilDate.parseISO8601Date( n.getValue() );
	}

	public
	void setChildDateValue( String name, Date value )
	{
		setChildValue( name, UtilDate.formatISO8601Date( value ) );
	}

	public
	String getValue()
	{
		// Without children this returns null; with children it joins their values in order, so a
		// child element holding "a" followed by text "b" gives "ab" and nested markup is
		// flattened.
		if( getSize() == 0 ) return null;
		StringBuilder buf = new StringBuilder();
		for( Node n : this )
		{
			String v = n.getValue();
			// an empty child element adds nothing
			if( v != null ) buf.append( v );
		}
		return new String( buf );
	}

	public
	String getTextValue()
	{
		if( getSize() == 0 ) return null;
		StringBuilder buf = new StringBuilder();
		for( Node n : this )
		{
			String v = n.getTextValue();
			if( v != null ) buf.append( v );
		}
		return new String( buf );
	}

	public
	void setValue( Object value )
	{
		clearChildren();
		// A Node value becomes the only child; null or blank text leaves the node empty, so it is
		// written as a self-closing tag.
		if( value instanceof Node )
		{
			add( (Node)value );
		} else if( value != null && !Util.isBlank( value.toString() ) )
		{
			add( new TextNode( value ) );
		}
	}

	public
	List< Node > getChildren( String name )
	{
		List< Node > sub = new ArrayList<Node>();
		for( Node n : nodes )
		{
			if( name.equals( n.getName() ) ) sub.add( n );
		}
		return sub;
	}

	public
	List< Node > getChildren()
	{
		// Returns the live list, so nodes added through it bypass add and keep no parent.
		return nodes;
	}

	public
	Iterator< Node > iterator()
	{
		return nodes.iterator();
	}

	public
	String toString()
	{
		StringWriter w = new StringWriter();
		try
		{
			writeTo( w );
		} catch( IOException e )
		{
		}
		return w.toString();
	}

	public
	void writeTo( Writer out ) throws IOException
	{
		out.write( "<" );
		out.write( nodeName );
		if( attributes != null )
		{
			for( Map.Entry< String, String> e : attributes.entrySet() )
			{
				out.write( ' ' );
				out.write( e.getKey() );
				out.write( "=\"" );
				out.write( Util.toXml( e.getValue() ) );
				out.write( "\"" );
			}
		}
		// A childless node is written as "<name />"; otherwise its children are written between
		// the opening and closing tags.
		if( getSize() != 0 )
		{
			out.write( ">" );
			for( Node n : this )
			{
				n.writeTo( out );
			}
			out.write( "</" );
			out.write( nodeName );
			out.write( ">" );
		} else
		{
			out.write( " />" );
		}
	}
}
