/*
 * Streams small documents through NodeReplaceHandler.format, which writes them to an output stream
 * in the given encoding and puts the mapped markup in place of every element whose name is a key
 * of the map. The checks cover replacement, escaping of text and attributes, and how a failing
 * output stream is reported.
 */
package com.selvario.xml;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.xml.sax.SAXException;

class NodeReplaceHandlerTest {
  @Test
  void replacesNamedElements() throws Exception {
    String xml = "<r a='1'><x k='v'>old<y>deep</y></x><e/>t<x/></r>";
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    NodeReplaceHandler.format(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), out, "UTF-8",
        Map.of("x", "<n>new</n>"));
    // Each x, whatever its attributes and children, becomes the mapped text; a newline follows the
    // declaration, and platform line separators are turned into \n before comparing; the empty e
    // is written as "<e />".
    assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<r a=\"1\"><n>new</n><e />t<n>new</n></r>",
        out.toString("UTF-8").replace(System.lineSeparator(), "\n"));
  }

  @Test
  void writesAttributeValuesAndTextEscaped() throws Exception {
    String xml = "<r a='&amp;&lt;&quot;&gt;'>t &amp; &lt; &gt; \"</r>";
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    NodeReplaceHandler.format(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), out, "UTF-8", Map.of());
    // &, <, > and the double quote are escaped in the attribute and in the text alike; the output
    // is then parsed back to show the escapes decode to the original values.
    assertTrue(out.toString("UTF-8").endsWith("<r a=\"&amp;&lt;&quot;&gt;\">t &amp; &lt; &gt; &quot;</r>"));
    org.w3c.dom.Element r = DOMUtil.parse(new ByteArrayInputStream(out.toByteArray())).getDocumentElement();
    assertEquals("&<\">", r.getAttribute("a"));
    assertEquals("t & < > \"", r.getTextContent());
  }

  @Test
  void reportsAFailingOutputStream() throws IOException {
    OutputStream closed = OutputStream.nullOutputStream();
    closed.close(); // writes now throw IOException
    // The IOException from the closed stream is expected to surface as a SAXException.
    assertThrows(SAXException.class, () -> NodeReplaceHandler.format(new ByteArrayInputStream("<r/>".getBytes(StandardCharsets.UTF_8)), closed, "UTF-8", Map.of()));
  }
}
