/*
 * Holds the root of a lightweight node tree and its output encoding, and writes the tree out after
 * an XML declaration. parse builds the tree from a W3C element through a NodeFactory, so a
 * subclassed factory can supply its own Document, Node, TextNode and CdataNode instances. setRoot
 * links the root back to this document.
 */
package com.selvario.xml.sdom;

import com.selvario.util.Util;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.w3c.dom.Element;

public
class Document
{
	protected Node root;

	public static
	class NodeFactory
	{
		public Document createDocument()
		{
			return new Document();
		}

		public Node createNode( Document doc, String name )
		{
			return new Node( name );
		}

		public TextNode createTextNode( Document doc, Element parent, String value )
		{
			return new TextNode( value );
		}

		public CdataNode createCdataNode( Document doc, Element parent, String value )
		{
			return new CdataNode( value );
		}
	}

	private static NodeFactory DEFAULT_FACTORY = new NodeFactory();

	protected String encoding = "UTF-8";

	public static
	Document parse( Element w3cElement )
	{
		return parse( w3cElement, DEFAULT_FACTORY );
	}

	public static
	Document parse( Element w3cElement, NodeFactory factory )
	{
		Document doc = factory.createDocument();
		doc.setRoot( Node.parse( doc, w3cElement, factory ) );
		// The encoding is read from an encoding attribute on the root element; when that attribute
		// is missing or blank, setEncoding falls back to UTF-8.
		doc.setEncoding( w3cElement.getAttribute( "encoding" ) );
		return doc;
	}

	public Document()
	{
	}

	public Document( String rootTag )
	{
		this.setRoot( new Node( rootTag ) );
	}

	public
	String getEncoding()
	{
		return encoding;
	}

	public
	void setEncoding( String encoding )
	{
		if( Util.isBlank( encoding ) ) encoding = "UTF-8";
		this.encoding = encoding;
	}

	public
	Node getRoot()
	{
		return root;
	}

	public
	void setRoot( Node root )
	{
		this.root = root;
		// root must be non-null, because its document field is set here.
		root.document = this;
	}

	public
	void writeTo( OutputStream out ) throws IOException
	{
		writeTo( out, this.getEncoding() );
	}

	public
	void writeTo( OutputStream out, String enc ) throws IOException
	{
		// The writer is flushed but not closed, so the caller still owns the stream.
		Writer writer = new OutputStreamWriter( out, enc );
		writeTo( writer, enc );
		writer.flush();
	}

	public
	void writeTo( Writer out, String enc ) throws IOException
	{
		// The declaration names the enc argument, which may differ from the encoding field when
		// the caller passes one.
		out.write( "<?xml version='1.0' encoding='" );
		out.write( enc );
		out.write( "'?>" );
		root.writeTo( out );
	}
}
