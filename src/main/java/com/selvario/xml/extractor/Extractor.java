package com.selvario.xml.extractor;

import org.w3c.dom.Node;

/**
 * A condition on a DOM node, used to select nodes (see FilterIterator).
 */
public interface Extractor {

  /**
   * true when the node meets this condition.
   */
  boolean canExtract(Node node);
}
