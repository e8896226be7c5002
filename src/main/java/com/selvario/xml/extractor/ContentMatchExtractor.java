/*
 * Accepts element nodes whose text value from DOMUtil.getValueAsString equals or contains a given
 * string.
 */
package com.selvario.xml.extractor;

import com.selvario.xml.DOMUtil;

import org.w3c.dom.Node;

public class ContentMatchExtractor implements Extractor {

  private String  content_;
  private boolean strict_;

  public ContentMatchExtractor(Object content) {
    this(content, false);
  }

  public ContentMatchExtractor(Object content, boolean strict) {
    // The expected content is stored through toString(), so numbers and other objects match by
    // their string form, e.g. Integer 42 as 42.
    content_ = content.toString();
    strict_ = strict;
  }

  public boolean canExtract(Node node) {

    // このExtractorのフィルタ部分
    if (node.getNodeType() != Node.ELEMENT_NODE) return false;

    String content = DOMUtil.getValueAsString(node);
    if (content == null) return false;

    if (content_ != null) {
      if (strict_) {
        if (!content_.equals(content)) return false;
      }
      else {
        // Non-strict mode is a substring test: abc matches xabcx, while strict mode needs the
        // whole value to equal abc.
        if (content.indexOf(content_) == -1) return false;
      }
    }

    return true;
  }

  public String toString() {
    return "[Content = " + content_ + "]";
  }
}
