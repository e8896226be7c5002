/*
 * Accepts element nodes that carry a given attribute, optionally with an exact value.
 */
package com.selvario.xml.extractor;

import com.selvario.xml.DOMUtil;

import org.w3c.dom.Node;

public class AttributeExtractor implements Extractor {

  private String attrName_ = null;
  private String attrValue_ = null;

  public AttributeExtractor(String attrName, String attrValue) {
    attrName_  = attrName;
    attrValue_ = attrValue;
  }

  /**
   * A null attrName disables the check entirely, so every node passes, including non-element ones.
   */
  public boolean canExtract(Node node) {
    // attrNameの指定があるときだけ抽出条件にする。
    if (attrName_ != null) {
      if (node.getNodeType() != Node.ELEMENT_NODE) return false;

      String v = DOMUtil.getAttribute(node, attrName_);
      // A null from DOMUtil.getAttribute rejects the node, even when attrValue is null and only
      // presence is asked for.
      if (v == null) return false;

      // attrValueの指定があるときだけ抽出条件にする。
      if (attrValue_ != null && !attrValue_.equals(v)) return false;
    }

    return true;
  }

  public String toString() {
    return "[Attribute:" + attrName_ + " = " + attrValue_ + "]";
  }
}
