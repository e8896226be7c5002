/*
 * Parses XML with SAX and writes it straight back out to a stream, except that an element whose
 * qName is a key in the substitutes map is replaced by the printed map value, with its tags,
 * attributes and content dropped. A stack of CurrentElement entries mirrors the open elements,
 * pushed in startElement and popped in endElement. Each entry records whether its start tag still
 * lacks its closing '>' and whether it lies inside a replaced element. The '>' is held back until
 * child content arrives, so an element with none is written as " />".
 */
package com.selvario.xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.EmptyStackException;
import java.util.Map;
import java.util.Stack;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that writes the parsed document back out. An element whose qName is a key in the map
 * has the map value printed instead of its own tags, attributes and content.
 */
public class NodeReplaceHandler extends DefaultHandler {
  /**
   * External entities are switched off; parse errors reach the caller as SAXException, while a
   * parser configuration failure is only printed.
   */
  public static void format(InputStream in, OutputStream out, String encoding, Map substitutes)
      throws IOException, SAXException {
    try {
      SAXParserFactory factory = SAXParserFactory.newInstance();
      // 外部エンティティは読み込まない
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      SAXParser parser = factory.newSAXParser();
      // The handler writes during the parse, and output is flushed only in endDocument.
      parser.parse(in, new NodeReplaceHandler(out, encoding, substitutes));
    } catch (ParserConfigurationException pce) {
      pce.printStackTrace();
    }
  }

  private Stack        stack_;
  private PrintWriter  writer_;
  private String       encoding_;
  private Map          replaces_;

  public NodeReplaceHandler(OutputStream out, String encoding, Map substitutes)
      throws UnsupportedEncodingException {
    stack_ = new Stack();
    writer_ = new PrintWriter(new OutputStreamWriter(out, encoding));
    encoding_ = encoding;
    replaces_ = substitutes;
  }

  @Override
  public void startDocument() {
    writer_.print("<?xml version=\"1.0\"");
    if (encoding_ != null) writer_.print(" encoding=\"" + encoding_ + "\"");
    writer_.println("?>");
  }

  @Override
  public void endDocument() throws SAXException {
    writer_.flush();
    // PrintWriter swallows write errors, so checkError is the only way a failed write is reported.
    if (writer_.checkError()) throw new SAXException("writing the output failed");
  }

  @Override
  public void startElement(String uri, String localName, String qName, Attributes attrs) {
    startElement(qName, attrs);
  }

  public void startElement(String name, Attributes attrs) {
    // Descendants of a replaced element are pushed as replaced too, so their endElement pops
    // quietly and no map lookup is done for them.
    if (inReplaced()) {
      stack_.push(new CurrentElement(name, true));
      return;
    }
    // Closes the parent's start tag before this element or its replacement is written inside it.
    tagEndCheck();
    Object replaceString = replaces_.get(name);
    if (replaceString != null) {
      stack_.push(new CurrentElement(name, true));
      writer_.print(replaceString);
      return;
    }
    // The start tag is left without '>' here; tagEndCheck or endElement finishes it.
    stack_.push(new CurrentElement(name, false));
    writer_.print('<');
    writer_.print(name);
    for (int i=0; i<attrs.getLength(); i++) {
      writer_.print(' ');
      writer_.print(attrs.getQName(i));
      writer_.print("=\"");
      // The parser delivers values unescaped; & < > and " are escaped again.
      writer_.print(DOMUtil.normalize(attrs.getValue(i)));
      writer_.print('\"');
    }
  }

  @Override
  public void endElement(String uri, String localName, String qName) {
    endElement(qName);
  }

  public void endElement(String name) {
    CurrentElement current = (CurrentElement) stack_.pop();
    if (current.replaced) return;
    // No content arrived, so <a></a> comes out as <a />; any character data, even whitespace,
    // forces a full end tag.
    if (!current.hasChild) {
      writer_.print(" />");
      return;
    }
    writer_.print("</");
    writer_.print(name);
    writer_.print('>');
  }

  @Override
  public void characters(char ch[], int start, int length) {
    if (inReplaced()) return;
    tagEndCheck();
    // Text is escaped again because SAX delivers it unescaped.
    writer_.write(DOMUtil.normalize(new String(ch, start, length)));
  }

  // the content of a replaced element is not written
  private boolean inReplaced() {
    // Checking only the top suffices, because everything below a replaced element is pushed as
    // replaced.
    return !stack_.isEmpty() && ((CurrentElement) stack_.peek()).replaced;
  }

  // 開始タグが閉じられていなければ閉じる
  private void tagEndCheck() {
    // Outside any element, as before the root, the stack is empty and there is no tag to close.
    try {
      CurrentElement current = (CurrentElement) stack_.peek();
      if (!current.hasChild) {
        current.hasChild = true;
        writer_.print('>');
      }
    } catch (EmptyStackException e) {
      // 開いている要素がない
    }
  }

  private class CurrentElement {
    final String name;
    final boolean replaced;
    boolean hasChild;
    CurrentElement(String n, boolean r) {
      name = n;
      replaced = r;
      hasChild = false;
    }
  }
}
