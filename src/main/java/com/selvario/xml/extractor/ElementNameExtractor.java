/*
 * Accepts any node whose DOM node name equals the given name exactly; unlike most extractors here
 * it does not require an element node, so text nodes are compared as #text.
 */
package com.selvario.xml.extractor;

import org.w3c.dom.Node;

public class ElementNameExtractor implements Extractor {

  private String elementName_ = null;

  public ElementNameExtractor(String elementName) {
    elementName_ = elementName;
  }

  public boolean canExtract(Node node) {

    // ノードの名前が同じであればtrue
    if (elementName_.equals(node.getNodeName())) return true;

    return false;
  }

  public String toString() {
    return "[Element = " + elementName_ + "]";
  }
}
