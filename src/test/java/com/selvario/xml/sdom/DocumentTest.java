/*
 * Builds an sdom Document from a parsed DOM element, reads its encoding and values, edits nodes,
 * and checks the text of toString and of writeTo, which writes the bytes in the document's
 * encoding. The written bytes are parsed again to prove they hold the same tree, and a closed
 * stream checks that write errors are raised.
 */
package com.selvario.xml.sdom;

import static org.junit.jupiter.api.Assertions.*;

import com.selvario.xml.DOMUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class DocumentTest {
  static Document parse(byte[] xml) throws IOException {
    return Document.parse(DOMUtil.parse(new ByteArrayInputStream(xml)).getDocumentElement());
  }

  @Test
  void parsesEditsAndWritesBack() throws IOException {
    Document d = parse("<doc encoding='EUC-JP' a='x&amp;y'><t>v</t><empty/><c><![CDATA[<raw>]]></c>&amp;<!--c--></doc>"
        .getBytes(StandardCharsets.UTF_8));
    Node root = d.getRoot();
    // The encoding comes from the root's encoding attribute, which also stays as an ordinary
    // attribute in the output.
    assertEquals("EUC-JP", d.getEncoding());
    assertEquals("v", root.getChildValue("t"));
    // getValue joins the text, the CDATA and the decoded entity and drops the comment;
    // getTextValue gives the same text escaped.
    assertEquals("v<raw>&", root.getValue());
    assertEquals("v&lt;raw&gt;&amp;", root.getTextValue());
    // An empty element gives null, not "".
    assertNull(root.getChildValue("empty"));

    root.setChildValue("t", "\u65e5<");
    root.add(new Node("n", "1").setAttribute("k", "a\"b"));
    assertSame(root.getChildren("n").get(0), root.getChildWithAttr("n", "k", "a\"b"));
    String text = "<doc a=\"x&amp;y\" encoding=\"EUC-JP\"><t>\u65e5&lt;</t><empty /><c><![CDATA[<raw>]]></c>&amp;"
        + "<n k=\"a&quot;b\">1</n></doc>";
    // Attributes come out sorted, a before encoding, the CDATA section is kept and the comment is
    // gone.
    assertEquals(text, root.toString());

    ByteArrayOutputStream out = new ByteArrayOutputStream();
    d.writeTo(out);
    // The declaration uses single quotes and no newline comes before the root.
    assertTrue(out.toString("EUC-JP").startsWith("<?xml version='1.0' encoding='EUC-JP'?><doc"));
    assertEquals(text, parse(out.toByteArray()).getRoot().toString());

    root.setChildValue("t", " ");
    root.clearChildren("n");
    // A single space is dropped, so t is written as an empty element.
    assertEquals("<t />", root.getChild("t").toString());
    assertNull(root.getChild("n"));
  }

  @Test
  void writeToReportsAFailingStream() throws IOException {
    OutputStream closed = OutputStream.nullOutputStream();
    closed.close(); // writes now throw IOException
    assertThrows(IOException.class, () -> new Document("r").writeTo(closed));
  }
}
