/*
 * Serializes DOM nodes back to XML text, or to an HTML-style form in which childless elements end
 * with a plain '>', into a String, a caller's PrintWriter or a file. Every public entry point ends
 * in the six-argument printNodes, which recurses over child nodes and passes canonical, html and
 * encoding down unchanged. The layer argument sets the layout: at 0 no line breaks or indentation
 * are added, so the output keeps only the document's own whitespace. A positive layer ends tags
 * and comments with a newline and indents nested elements. Attributes are written sorted by name,
 * and attribute values and text go through DOMUtil.normalize for escaping.
 */
package com.selvario.xml;

import com.selvario.io.CorrectOutputStreamWriter;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * DOMを出力するモジュールです。
 * 余分な改行が入らないように制御されます。
 *
 */
public class DOMPrint {
  /**
   * Only static methods are offered, so no instances are made.
   */
  private DOMPrint() {}

  /**
   * Prints the whole node at layer 0, so no line breaks are added; for a Document this includes
   * the declaration with utf-8, and a null node gives null.
   */
  public static String getString(Node node) {
    if (node == null) return null;
    StringWriter w = new StringWriter(2048);
    printNodes(new PrintWriter(w), node, false, false, "utf-8", 0);
    return w.toString();
  }

  /**
   * Prints each child in turn, so the node's own start and end tags are left out of the result.
   */
  public static String getStringSubordinate(Node node) {
    if (node == null) return null;
    StringWriter w = new StringWriter(2048);
    PrintWriter out = new PrintWriter(w);
    NodeList nodes = node.getChildNodes();
    for (int i=0; i<nodes.getLength(); i++) {
      printNodes(out, nodes.item(i), false, false, null, 0);
    }
    return w.toString();
  }
  
  public static String getHTMLString(Node node) {
    if (node == null) return null;
    StringWriter w = new StringWriter(2048);
    printHTMLNodes(new PrintWriter(w), node);
    return w.toString();
  }

  /**
   * A PrintWriter never throws on write failures, so checkError after close is what turns a failed
   * write into an IOException naming the path.
   */
  public static void write(Document document, String path, String encoding) throws IOException {
    PrintWriter writer = new PrintWriter(new CorrectOutputStreamWriter(new FileOutputStream(path), encoding));
    print(writer, document, encoding, 0);
    writer.close();
    if (writer.checkError()) throw new IOException("while writing " + path);
  }

  public static void print(PrintWriter out, Node node, String encoding) {
    printNodes(out, node, false, false, encoding, 0);
  }

  /**
   * A layer above 0 switches on line breaks after tags and indentation of nested elements.
   */
  public static void print(PrintWriter out, Node node, String encoding, int layer) {
    printNodes(out, node, false, false, encoding, layer);
  }

  public static void print(PrintWriter out, Node node,
                           boolean canonical,
                           String encoding,
                           int layer) {
    printNodes(out, node, canonical, false, encoding, layer);
  }

  /**
   * Layer 1 gives line breaks but no indentation for the top element, since the indent loop runs
   * from 1 to layer; its child elements at layer 2 get two spaces.
   */
  public static void printHTML(PrintWriter out, Node node) {
    int nodeType = node.getNodeType();
    printNodes(out, node, false, true, "utf8", 1);
  }

  public static void printNodes(PrintWriter out, Node node,
			                          boolean canonical,
                                String encoding) {
    printNodes(out, node, canonical, false, encoding, 0);
  }

  public static void printHTMLNodes(PrintWriter out, Node node) {
    printNodes(out, node, false, true, "utf8", 0);
  }

  public static void printNodes(PrintWriter out, Node node,
			                          boolean canonical,
                                boolean html,
                                String encoding,
                                int layer) {
    // is there anything to do?
    if (node == null) return;
    int type = node.getNodeType();
    switch (type) {
      case Node.DOCUMENT_TYPE_NODE: {
        // do nothing
        break;
      }

      // With a null encoding the declaration is just <?xml version="1.0"?>; children are printed
      // at the same layer as the document.
      case Node.DOCUMENT_NODE: {
        out.print("<?xml version=\"1.0");
        if (encoding != null) {//if not null
          out.print("\" encoding=\"");
          out.print(encoding);
        }
        out.println("\"?>");
        NodeList children = node.getChildNodes();
        for (int i=0; i<children.getLength(); i++) {
          printNodes(out, children.item(i), canonical, html, encoding, layer);
        }
        break;
      }

      case Node.ELEMENT_NODE: {
	// Indents by (layer - 1) pairs of spaces, so layer 3 gives four spaces and layers 0 and 1 give
	// none.
	for (int i=1; i<layer; i++) out.print("  ");
        out.print('<');
        out.print(node.getNodeName());
        Attr attrs[] = sortAttributes(node.getAttributes());
        for (int i = 0; i < attrs.length; i++) {
          Attr attr = attrs[i];
          out.print(' ');
          out.print(attr.getNodeName());
          out.print("=\"");
          out.print(DOMUtil.normalize(attr.getNodeValue(), canonical));
          out.print('\"');
        }
        // A childless element gets no end tag: HTML mode closes it with '>', XML mode with ' />'.
        if (!node.hasChildNodes()) {
          if (html) {
            if (layer == 0) out.print('>');
            else out.println('>');
          } else {
            if (layer == 0) out.print(" />");
            else out.println(" />");
          }
          break;
        } else if (layer == 0) out.print('>');
        else out.println('>');
        NodeList children = node.getChildNodes();
        for (int i=0; i<children.getLength(); i++) {
          // A positive layer grows by one per nesting level, while 0 stays 0, so compact output
          // stays compact all the way down.
          printNodes(out, children.item(i), canonical, html, encoding, (layer > 0) ? layer+1 : 0);
        }
 	for (int i=1; i<layer; i++) out.print("  ");
        out.print("</");
        out.print(node.getNodeName());
        if (layer == 0) out.print('>');
        else out.println('>');
        break;
      }

      case Node.ENTITY_REFERENCE_NODE: {
        // In canonical mode an entity reference is expanded by printing its child nodes instead of
        // writing &name;.
        if (canonical) {
          NodeList children = node.getChildNodes();
          for (int i=0; i<children.getLength(); i++) {
            printNodes(out, children.item(i), canonical, html, encoding, (layer > 0) ? layer+1 : 0);
          }
        } else {
          out.print('&');
          out.print(node.getNodeName());
          out.print(';');
        }
        break;
      }

      case Node.CDATA_SECTION_NODE: {
        // CDATA content is written as is, without normalize, since it needs no escaping inside the
        // section.
        out.print("<![CDATA[");
        out.print(node.getNodeValue());
        out.print("]]>");
        break;
      }

      case Node.TEXT_NODE: {
        out.print(DOMUtil.normalize(node.getNodeValue(), canonical));
        break;
      }

      case Node.PROCESSING_INSTRUCTION_NODE: {
        out.print("<?");
        out.print(node.getNodeName());
        String data = node.getNodeValue();
        if (data != null && data.length() > 0) {
          out.print(' ');
          out.print(data);
        }
        // The instruction is followed by a newline even at layer 0.
        out.println("?>");
        break;
      }

	  case Node.COMMENT_NODE: {
        out.print("<!--");
        out.print(node.getNodeValue());
        if (layer == 0) out.print("-->");
        else out.println("-->");
        break;
      }

      // Any other node type, such as an entity or notation node, is written as a single diagnostic
      // line with its name, value and numeric type.
      default: {
	  out.println("Other_NODE:"+node.getNodeName()+":"+node.getNodeValue()+":type="+node.getNodeType());break;
      }
    }

    // Flushing after each node means output reaches the writer even if the caller never flushes;
    // this runs at every recursion level.
    out.flush();
  }

  /**
   * Selection sort by String.compareTo; a null map gives an empty array. For names b, a, c, the
   * first pass finds a at index 1 and swaps it with index 0, giving a, b, c.
   */
  private static Attr[] sortAttributes(NamedNodeMap attrs) {

    int len = (attrs != null) ? attrs.getLength() : 0;
    Attr array[] = new Attr[len];
    for (int i = 0; i < len; i++) {
        array[i] = (Attr)attrs.item(i);
    }
    for (int i = 0; i < len - 1; i++) {
        String name  = array[i].getNodeName();
        int    index = i;
        for (int j = i + 1; j < len; j++) {
            String curName = array[j].getNodeName();
            if (curName.compareTo(name) < 0) {
                name  = curName;
                index = j;
            }
        }
        if (index != i) {
            Attr temp    = array[i];
            array[i]     = array[index];
            array[index] = temp;
        }
    }

    return (array);
  }
}
