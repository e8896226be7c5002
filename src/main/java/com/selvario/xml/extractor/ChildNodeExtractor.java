/*
 * Accepts an element when at least one element below it satisfies all added extractors, optionally
 * limited to descendants with a given tag name. With a name, candidates come from
 * getElementsByTagName; without one, DescendantNodeIterator walks the whole subtree. The node
 * itself is never a candidate, only elements beneath it.
 */
package com.selvario.xml.extractor;

import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ChildNodeExtractor implements Extractor {

  private final String elementName_;
  /**
   * Null until addExtractor is called; null means any candidate element qualifies.
   */
  private ArrayList<Extractor> extractors_;

  public ChildNodeExtractor() {
    this(null);
  }

  public ChildNodeExtractor(String elementName) {
    elementName_ = elementName;
  }

  public ChildNodeExtractor addExtractor(Extractor extractor) {
    if (extractors_ == null) {
      extractors_ = new ArrayList<Extractor>();
    }
    extractors_.add(extractor);
    return this;
  }

  // 1つ以上の子が指定された条件を満たすときに
  public boolean canExtract(Node node) {
    if (node.getNodeType() != Node.ELEMENT_NODE) return false;

    //elementNameの指定があれば、それがあるかどうかが最初のチェック条件。
    if (elementName_ != null) {
      // getElementsByTagName searches all descendants, not only direct children, so a grandchild
      // with that name counts.
      NodeList list = ((Element) node).getElementsByTagName(elementName_);
      // With no extractors, one matching descendant is enough; an empty list falls through the
      // loop and returns false.
      if (extractors_ == null && list.getLength() > 0) return true;

      for (int j = 0;j < list.getLength();j++) {
        if (list.item(j).getNodeType() == Node.ELEMENT_NODE &&
            canExtractChild((Element) list.item(j))) {
          return true;
        }
      }
      return false;
    }

    // elementNameの指定がなければ下位帯をすべてチェックする。
    if (extractors_ == null) {
      return true;
    }

    Iterator<Node> iterator = new DescendantNodeIterator(node);
    while (iterator.hasNext()) {
      // The parameter is reused as the loop variable; the original node is no longer needed once
      // the iterator is built.
      node = iterator.next();
      if (node.getNodeType() != Node.ELEMENT_NODE) continue;
      if (canExtractChild((Element) node)) {
        return true;
      }
    }

    // 一つも見つからなければfalse
    return false;
  }

  /**
   * AND over the extractors as in AllConditionExtractor, but without its element-type check, since
   * both callers pass only elements.
   */
  private boolean canExtractChild(Element e) {
    if (extractors_ == null) return true;

    Iterator<Extractor> iterator = extractors_.iterator();
    while (iterator.hasNext()) {
      if (!iterator.next().canExtract(e)) return false;
    }
    return true;
  }

  public String toString() {

    StringBuffer buf = new StringBuffer("[Child:");

    buf.append(elementName_);
    buf.append("=(");
    if (extractors_ != null) {
      buf.append('\n');
      Iterator<Extractor> conditions = extractors_.iterator();
      while (conditions.hasNext()) {
        buf.append("    ");
        buf.append(conditions.next().toString());
        buf.append('\n');
      }
    }
    buf.append(")]\n");

    return buf.toString();
  }
}
