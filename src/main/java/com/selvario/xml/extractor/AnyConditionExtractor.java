/*
 * Combines several extractors with logical OR: an element node passes if at least one added
 * extractor accepts it.
 */
package com.selvario.xml.extractor;

import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Node;

public class AnyConditionExtractor implements Extractor {

  private ArrayList<Extractor> extractors_;

  public AnyConditionExtractor() {
  }

  public AnyConditionExtractor(Extractor extractor1, Extractor extractor2) {
    addExtractor(extractor1);
    addExtractor(extractor2);
  }

  public AnyConditionExtractor addExtractor(Extractor extractor) {
    if (extractors_ == null) {
      extractors_ = new ArrayList<Extractor>();
    }
    extractors_.add(extractor);
    return this;
  }

  public boolean canExtract(Node node) {
    if (node.getNodeType() != Node.ELEMENT_NODE) return false;
    // With no extractors added the result is true, not false, the same as the AND variant for an
    // empty list.
    if (extractors_ == null) return true;

    Iterator<Extractor> iterator = extractors_.iterator();
    while (iterator.hasNext()) {
      // Returns on the first acceptance; if every extractor rejects, for instance two that both
      // return false, the result is false.
      if (iterator.next().canExtract(node)) return true;
    }

    return false;
  }

  public String toString() {

    // Each nested condition goes on its own indented line between the brackets.
    StringBuffer buf = new StringBuffer("[AnyCondition(");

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
