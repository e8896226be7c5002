/*
 * Accepts element nodes whose text value parses as a number within an inclusive range.
 */
package com.selvario.xml.extractor;

import com.selvario.xml.DOMUtil;

import org.w3c.dom.Node;

public class ContentRangeExtractor implements Extractor {

  private final double min_;
  private final double max_;

  public ContentRangeExtractor(double min, double max) {
    min_ = min;
    max_ = max;
  }

  public boolean canExtract(Node node) {
    if (node.getNodeType() != Node.ELEMENT_NODE) return false;

    String content = DOMUtil.getValueAsString(node);
    if (content == null) return false;

    try {
      double value = Double.parseDouble(content);
      // Both bounds are inclusive: with min 1 and max 10, a value of 10 passes and 10.5 fails.
      if (value < min_ || max_ < value) return false;
    }
    catch (NumberFormatException e) {
      // Non-numeric text rejects the node rather than propagating the exception.
      return false;
    }
    return true;
  }

  public String toString() {
    return "[ContentValueRange = " + min_ + "-" + max_ + "]";
  }
}
