/*
 * Applies each Renewer kind to one parsed element and compares the printed result:
 * AttributeRenewer sets and removes an attribute, SimpleRenewer and ChildRenewer replace or append
 * child text and create missing elements, and ChildTreeRenewer puts in whole subtrees.
 */
package com.selvario.xml.renewer;

import static org.junit.jupiter.api.Assertions.*;

import com.selvario.xml.DOMPrint;
import com.selvario.xml.DOMUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

class RenewerTest {
  static Element parse(String xml) throws IOException {
    return DOMUtil.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
  }

  @Test
  void writesValuesIntoElements() throws IOException {
    Element r = parse("<r k='old'><s>old<i/></s><t/></r>");
    Renewer attr = new AttributeRenewer("k");
    attr.update(r, 5);
    assertEquals("5", r.getAttribute("k"));
    // A null value removes the attribute.
    attr.update(r, null);
    assertFalse(r.hasAttribute("k"));

    // Replaces s's whole content, dropping i; the false form next appends "+", and null then
    // leaves "new+" as it is.
    new SimpleRenewer("s").update(r, "new");
    new SimpleRenewer("s", false).update(r, "+");
    new SimpleRenewer("s").update(r, null);
    // u does not exist yet and is added as the last child.
    new SimpleRenewer("u").update(r, 1);
    // Creates o holding e; the second call replaces e's text, and the false form appends, giving
    // "23".
    new ChildRenewer("e", "o").update(r, "1");
    new ChildRenewer("e", "o").update(r, "2");
    new ChildRenewer("e", "o", false).update(r, "3");
    assertEquals("<r><s>new+</s><t /><u>1</u><o><e>23</e></o></r>", DOMPrint.getString(r));

    // The s subtree replaces the existing s in place, while the false form adds a second t at the
    // end.
    new ChildTreeRenewer().update(r, parse("<s a='1'>tree<i/></s>"));
    new ChildTreeRenewer(false).update(r, parse("<t/>"));
    assertEquals("<r><s a=\"1\">tree<i /></s><t /><u>1</u><o><e>23</e></o><t /></r>", DOMPrint.getString(r));
  }
}
