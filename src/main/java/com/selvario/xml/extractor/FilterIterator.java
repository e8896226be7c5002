/*
 * Wraps an iterator of DOM nodes and yields only those that pass an optional node-name check and
 * every added extractor. hasNext looks ahead, pulling from the wrapped iterator until a match is
 * found and buffering it in current_, which next then hands out and clears. getResult and getList
 * drain the remaining matches, so the iterator is exhausted after either one.
 */
package com.selvario.xml.extractor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

import org.w3c.dom.Node;

public class FilterIterator implements Iterator {

  private final Iterator target_;
  /**
   * One-element lookahead buffer filled by hasNext; null means nothing is buffered.
   */
  private Object current_;
  /**
   * When set, nodes with any other node name are skipped before the extractors run.
   */
  private final String extractElementName_;

  private ArrayList extractors_;

  public FilterIterator(Iterator iterator) {
    this(iterator, null);
  }

  public FilterIterator(Iterator iterator, String extractElementName) {
    target_ = iterator;
    extractElementName_ = extractElementName;
  }

  public FilterIterator addExtractor(Extractor extractor) {
    if (extractors_ == null) {
      extractors_ = new ArrayList();
    }
    extractors_.add(extractor);
    return this;
  }

  /**
   * Duplicates collapse by the nodes' equals and order is lost; getList keeps order.
   */
  public Set getResult() {
    Set set = new HashSet();
    while (hasNext()) set.add(next());
    return set;
  }

  public List getList() {
    List list = new ArrayList();
    while (hasNext()) list.add(next());
    return list;
  }

  public boolean hasNext() {
    if (current_ != null) return true;

    current_ = getNext();
    if (current_ != null) return true;
    else return false;
  }

  /**
   * Works without a prior hasNext call by fetching directly; throws NoSuchElementException when no
   * match remains.
   */
  public Object next() {
    if (current_ == null &&
        (current_ = getNext()) == null) {
      throw new NoSuchElementException();
    }

    Object ret = current_;
    current_ = null;
    return ret;
  }

  private Object getNext() {
    while (target_.hasNext()) {
      // Elements of the wrapped iterator must be Nodes, or the cast throws ClassCastException.
      Node currentNode = (Node) target_.next();

      if (extractElementName_ != null &&
          !extractElementName_.equals(currentNode.getNodeName())) {
        continue;
      }

      if (canExtract(currentNode)) {
        return currentNode;
      }
    }

    return null;
  }

  /**
   * AND over the extractors, stopping at the first rejection; with none added every node passes.
   */
  private boolean canExtract(Node node) {
    if (extractors_ == null) return true;

    Iterator iterator = extractors_.iterator();
    while (iterator.hasNext()) {
      if (!((Extractor) iterator.next()).canExtract(node)) return false;
    }
    return true;
  }

  public void remove() {
    throw new UnsupportedOperationException();
  }

  public String toString() {
    // Reports only the wrapped iterator, so a match already buffered by hasNext is not reflected.
    return "FilterIterator:hasNext = " + target_.hasNext();
  }
}
