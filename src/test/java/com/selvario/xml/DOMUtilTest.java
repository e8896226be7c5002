/*
 * Exercises DOMUtil's lookup helpers on one parsed tree, its escaping of text, the messages of its
 * parse errors and parsing from two threads at once. The parse helper wraps a UTF-8 string in a
 * byte stream, so every test reads through the stream form of DOMUtil.parse. A tree copy is
 * checked by comparing the DOMPrint text of the original with that of the copy.
 */
package com.selvario.xml;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

class DOMUtilTest {
  static Document parse(String xml) throws IOException {
    return DOMUtil.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
  }

  @Test
  void navigatesSearchesAndReads() throws IOException {
    Document doc = parse("<r><a id='1'>x<b/>y</a><a id='2' k='v'>z</a><c><d n='q'>t&amp;</d></c></r>");
    Element r = doc.getDocumentElement();
    // Expected "xy": the text of the first a on both sides of its empty b; the second a's "z" is
    // not taken.
    assertEquals("xy", DOMUtil.getValueOfChild(r, "a"));
    assertEquals(2, DOMUtil.getChilds(r, "a").length);
    // No match gives null rather than an empty array, so callers must check for null.
    assertNull(DOMUtil.getChilds(r, "none"));
    Element a2 = DOMUtil.getNextSibling(r, DOMUtil.getChild(r, "a"), "a");
    assertEquals("2", DOMUtil.getAttribute(a2, "id"));
    // Starting from the first a, the next element with the same name is the second a.
    assertSame(a2, DOMUtil.getNextSiblingByName(DOMUtil.getFirstChild(r)));
    // With null as the value, search is expected to match the a that simply has a k attribute.
    assertSame(a2, DOMUtil.search(doc, "a", "k", null));
    // Expected to find the element whose attribute k has the value v.
    assertSame(a2, DOMUtil.getDescendant(r, "k", "v"));
    assertArrayEquals(new String[] {"id", "k"}, DOMUtil.getAttributeNames(a2));
    // The entity in d's text comes back decoded as "t&".
    assertEquals("t&", DOMUtil.getValueOfDescendant(r, "d"));
    assertEquals("q", DOMUtil.getAttributeOfChild(DOMUtil.getChild(r, "c"), "d", "n"));
    // The filters are the element name d, the attribute pairs n=q and the text values "t&"; with
    // n=other at the next check nothing qualifies and null is returned.
    Element d = DOMUtil.getDescendant(r, "d", new String[][] {{"n", "q"}}, new String[] {"t&"});
    assertSame(r, DOMUtil.getParent(d, "r"));
    assertNull(DOMUtil.getDescendant(r, "d", new String[][] {{"n", "other"}}, null));

    Document copy = DOMUtil.createDocument();
    copy.appendChild(DOMUtil.copy(copy, r));
    assertEquals(DOMPrint.getString(r), DOMPrint.getString(copy.getDocumentElement()));
    Element e = DOMUtil.createElement(copy, "e", new String[][] {{"k", "v"}});
    assertEquals("v", e.getAttribute("k"));
  }

  @Test
  void normalizesAndReportsParseErrors(@TempDir File dir) throws IOException {
    // <, >, & and the double quote are escaped, while the apostrophe and the newline pass through;
    // with true the CR and LF also become character references; null gives an empty string.
    assertEquals("&lt;a&gt; &amp; &quot;'\n", DOMUtil.normalize("<a> & \"'\n"));
    assertEquals("a&#13;&#10;", DOMUtil.normalize("a\r\n", true));
    assertEquals("", DOMUtil.normalize(null));
    File bad = new File(dir, "bad.xml");
    Files.writeString(bad.toPath(), "<r><open></r>");
    IOException ex = assertThrows(IOException.class, () -> DOMUtil.parse(bad));
    // The message must name the file so a failed parse can be traced to it.
    assertTrue(ex.getMessage().contains("bad.xml"), ex.getMessage());
  }

  @Test
  void parsesFromTwoThreadsAtOnce() throws Exception {
    // 200 parses of one 500-child document spread over two pool threads; every result must count
    // all 500 children.
    String xml = "<r>" + "<a>x</a>".repeat(500) + "</r>";
    ExecutorService pool = Executors.newFixedThreadPool(2);
    try {
      List<Future<Integer>> lengths = new ArrayList<>();
      for (int i = 0; i < 200; i++) {
        lengths.add(pool.submit(() -> parse(xml).getDocumentElement().getChildNodes().getLength()));
      }
      for (Future<Integer> length : lengths) assertEquals(500, length.get());
    } finally {
      // Shut down in finally so the pool threads end even when an assertion fails.
      pool.shutdown();
    }
  }
}
