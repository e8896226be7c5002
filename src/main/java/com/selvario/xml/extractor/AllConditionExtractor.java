/*
 * Combines several extractors with logical AND: an element node passes only if every added
 * extractor accepts it.
 */
package com.selvario.xml.extractor;

import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Node;

public class AllConditionExtractor implements Extractor {

  /**
   * Created lazily by addExtractor; null means no conditions, and canExtract then accepts any
   * element node.
   */
  private ArrayList<Extractor> extractors_;

  public AllConditionExtractor() {
  }

  public AllConditionExtractor(Extractor extractor1, Extractor extractor2) {
    addExtractor(extractor1);
    addExtractor(extractor2);
  }

  /**
   * Returns this so calls can be chained, e.g. new
   * AllConditionExtractor().addExtractor(a).addExtractor(b).
   */
  public AllConditionExtractor addExtractor(Extractor extractor) {
    if (extractors_ == null) {
      extractors_ = new ArrayList<Extractor>();
    }
    extractors_.add(extractor);
    return this;
  }

  public boolean canExtract(Node node) {
    if (node.getNodeType() != Node.ELEMENT_NODE) return false;
    if (extractors_ == null) return true;

    Iterator<Extractor> iterator = extractors_.iterator();
    while (iterator.hasNext()) {
      // Stops at the first extractor that rejects, so later extractors are not consulted.
      if (!iterator.next().canExtract(node)) return false;
    }

    return true;
  }

  public String toString() {

    StringBuffer buf = new StringBuffer("[AllCondition(");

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
