/*
 * Accepts nodes whose text holds a date, or two dates split by a hyphen, that overlaps the
 * configured range; either configured bound may be null to leave that side open.
 */
package com.selvario.xml.extractor;

import com.selvario.xml.DOMUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Node;

public class DateRangeExtractor implements Extractor {

  public static final Log log = LogFactory.getLog(DateRangeExtractor.class);

  private final Date min_; //どちらかはnullになることがある。
  private final Date max_;

  public DateRangeExtractor(Date min, Date max) {
    min_ = min;
    max_ = max;
  }

  public boolean canExtract(Node node) {
    String date = DOMUtil.getValueAsString(node);

    // A hyphen at position 2 or later splits the text into start and end; otherwise the whole text
    // is parsed as one date, kept in min with max left null.
    int index = date.indexOf('-');
    Date min, max = null;

    // A new formatter on each call, in medium date-time style for the Japanese locale, so no
    // parser state is shared between calls.
    DateFormat parser =
        DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.JAPANESE);

    if (index > 1) {
      try {
        min = parser.parse(date.substring(0, index));
        max = parser.parse(date.substring(index + 1));
      }
      catch (ParseException e) {
        // Unparseable text is logged and the node rejected.
        log.warn(e);
        return false;
      }
    }
    else {
      try {
        min = parser.parse(date);
      }
      catch (ParseException e) {
        log.warn(e);
        return false;
      }
    }

    // Overlap test: reject when the filter ends before the node's start, or when it starts after
    // the node's end (its single date if no end). A node range that begins before the filter's
    // minimum but ends after it still passes.
    if (max_ != null && max_.before(min)) return false;

    if (min_ != null) {
      if (max != null) {
        if (min_.after(max)) return false;
      }
      else if (min_.after(min)) return false;
    }

    return true;
  }

  public String toString() {
    return "[DateRange = " + min_ + "-" + max_ + "]";
  }
}
