/*
 * Builds a small DOM tree by hand and checks the text DOMPrint makes from it: escaping, attribute
 * order, processing instructions, CDATA, the indented form and the HTML opening tag. A whole
 * document is then written to a file in Shift_JIS and parsed back through DOMUtil to check the
 * declaration and the stored text.
 */
package com.selvario.xml;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

class DOMPrintTest {
  @Test
  void printsXmlHtmlAndFiles(@TempDir File dir) throws Exception {
    Document doc = DOMUtil.createDocument();
    Element r = doc.createElement("r");
    doc.appendChild(r);
    r.appendChild(doc.createProcessingInstruction("pi", "data"));
    Element c = doc.createElement("c");
    c.setAttribute("z", "1");
    c.setAttribute("a", "<&>");
    r.appendChild(c);
    r.appendChild(doc.createCDATASection("<raw>"));
    r.appendChild(doc.createTextNode("x<y\uff5e"));
    // The attributes were set z then a, yet a comes first, so getString is expected to sort them
    // by name; "<&>" turns into entities in both attribute and text, the CDATA section stays raw,
    // and a newline follows the processing instruction.
    assertEquals("<r><?pi data?>\n<c a=\"&lt;&amp;&gt;\" z=\"1\" /><![CDATA[<raw>]]>x&lt;y\uff5e</r>",
        DOMPrint.getString(r));
    // Only the opening tag is expected, with no self-closing slash and no children.
    assertEquals("<c a=\"&lt;&amp;&gt;\" z=\"1\">", DOMPrint.getHTMLString(c));

    Element p = doc.createElement("p");
    p.appendChild(doc.createElement("q"));
    StringWriter w = new StringWriter();
    // With 1 as the last argument the child is expected two spaces in, and every line ends with a
    // newline.
    DOMPrint.print(new PrintWriter(w), p, "utf-8", 1);
    assertEquals("<p>\n  <q />\n</p>\n", w.toString());

    // Shift_JIS has no fullwidth tilde: the writer puts the wave dash there instead of '?'
    File f = new File(dir, "out.xml");
    DOMPrint.write(doc, f.getPath(), "Shift_JIS");
    assertTrue(new String(Files.readAllBytes(f.toPath()), "Shift_JIS").startsWith("<?xml version=\"1.0\" encoding=\"Shift_JIS\"?>"));
    assertEquals("x<y\u301c", DOMUtil.parse(f).getDocumentElement().getLastChild().getNodeValue());
    // a write that fails (a full disk) is reported
    if (new File("/dev/full").exists()) assertThrows(IOException.class, () -> DOMPrint.write(doc, "/dev/full", "UTF-8"));
  }
}
