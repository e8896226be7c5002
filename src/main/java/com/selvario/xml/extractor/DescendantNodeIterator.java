/*
 * Walks all descendants of a root node in depth-first pre-order, excluding the root itself,
 * without recursion or a stack.
 */
package com.selvario.xml.extractor;

import java.util.Iterator;
import java.util.NoSuchElementException;

import org.w3c.dom.Node;

public class DescendantNodeIterator implements Iterator<Node> {

  private final Node root;
  private Node current;

  public DescendantNodeIterator(Node node) {
    root = node;
    if (root == null) {
      current = null;
    }
    else {
      current = root.getFirstChild();
    }
  }

  public boolean hasNext() {
    if (current != null) return true;
    else return false;
  }

  public Node next() {
    if (current == null) throw new NoSuchElementException();

    Node result = current;

    // A leaf moves to its next sibling, climbing parents until one has a sibling, and reaching
    // root ends the walk; for root R with children A (holding A1) and B, the order is A, A1, B.
    if (!current.hasChildNodes()) {
      Node work = current;

      while ((current = current.getNextSibling()) == null) {
        current = work.getParentNode();
        if (root == current) {
          current = null;
          return result;
        }
        else {
          work = current;
        }
      }
    }
    else {
      // A node with children is followed by its first child.
      current = current.getFirstChild();
    }

    return result;
  }

  public void remove() {
    throw new UnsupportedOperationException();
  }
}
