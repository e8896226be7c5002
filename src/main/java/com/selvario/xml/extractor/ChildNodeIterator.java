/*
 * Iterates over the direct children of a node in sibling order, without descending; a null node
 * gives an empty iteration.
 */
package com.selvario.xml.extractor;

import java.util.Iterator;
import java.util.NoSuchElementException;

import org.w3c.dom.Node;

public class ChildNodeIterator implements Iterator<Node> {

  private Node current;

  public ChildNodeIterator(Node node) {
    if (node == null) {
      current = null;
    }
    else {
      current = node.getFirstChild();
    }
  }

  public boolean hasNext() {
    if (current != null) return true;
    else return false;
  }

  public Node next() {
    if (current == null) throw new NoSuchElementException();

    Node result = current;
    // The next sibling is read before the current node is returned, so the caller may detach the
    // returned node without cutting the iteration short.
    current = current.getNextSibling();

    return result;
  }

  public void remove() {
    throw new UnsupportedOperationException();
  }
}
