/*
 * Parses one list of objects and runs FilterIterator over child or descendant iterators, each time
 * with one extractor tree, comparing the name attributes of the elements let through. The
 * extractors test names, attributes, child content, substring matches, number ranges and date
 * ranges, and combine them with all and any. A last check covers repeated hasNext calls and next
 * past the end.
 */
package com.selvario.xml.extractor;

import static org.junit.jupiter.api.Assertions.*;

import com.selvario.xml.DOMUtil;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

class FilterIteratorTest {
  /**
   * The dates in the test XML are written in this format, and DateRangeExtractor is expected to
   * read them back.
   */
  static final DateFormat FORMAT = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.JAPANESE);

  /**
   * Casts each item to Element, so the iterators under test must return only elements.
   */
  static List<String> names(Iterator<?> it) {
    List<String> names = new ArrayList<>();
    while (it.hasNext()) names.add(((Element) it.next()).getAttribute("name"));
    return names;
  }

  @Test
  void selectsNodesByConditions() throws Exception {
    Date day = new Date(1600000000000L);
    // 86400000 ms is one day, so the span runs from the day before up to day, joined by a hyphen.
    String span = FORMAT.format(new Date(day.getTime() - 86400000L)) + "-" + FORMAT.format(day);
    String xml = "<list><object name='a'><item>xyz</item><v>5</v><d>" + FORMAT.format(day) + "</d></object>"
        + "<object name='b'><sub><v>15</v></sub><d>" + span + "</d></object><other name='a'/>text</list>";
    Element root = DOMUtil.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();

    // The name argument keeps only object elements; other and the text node are skipped.
    assertEquals(List.of("a", "b"), names(new FilterIterator(new ChildNodeIterator(root), "object")));
    // The descendant walk reaches both the object and the other element named a.
    assertEquals(List.of("a", "a"), names(new FilterIterator(new DescendantNodeIterator(root))
        .addExtractor(new AttributeExtractor("name", "a"))));
    // b's v sits inside sub yet is found, and 15 passes, so the upper bound is inclusive; a's 5
    // lies outside the range.
    assertEquals(List.of("b"), names(new FilterIterator(new ChildNodeIterator(root))
        .addExtractor(new ChildNodeExtractor("v").addExtractor(new ContentRangeExtractor(10, 15)))));
    // With no name, any child is examined; only a's item contains y.
    assertEquals(List.of("a"), names(new FilterIterator(new ChildNodeIterator(root))
        .addExtractor(new ChildNodeExtractor().addExtractor(new ContentMatchExtractor("y")))));
    // With true, "y" no longer matches "xyz", so the flag makes the test stricter than the
    // substring match above.
    assertEquals(List.of(), names(new FilterIterator(new ChildNodeIterator(root))
        .addExtractor(new ChildNodeExtractor("item").addExtractor(new ContentMatchExtractor("y", true)))));
    // Both conditions must hold: the other element named a fails the element-name test.
    assertEquals(List.of("a"), names(new FilterIterator(new ChildNodeIterator(root))
        .addExtractor(new AllConditionExtractor(new ElementNameExtractor("object"), new AttributeExtractor("name", "a")))));
    // Either condition suffices: a by its item child, other by its name.
    assertEquals(List.of("a", "a"), names(new FilterIterator(new ChildNodeIterator(root))
        .addExtractor(new AnyConditionExtractor(new ElementNameExtractor("other"), new ChildNodeExtractor("item")))));

    // a single date, and a from-to span overlapping the range
    Date after = new Date(day.getTime() - 3600000L);
    // after is one hour before day, so a's single date is later, and b's span ends at day,
    // overlapping the open-ended range.
    assertEquals(List.of("a", "b"), names(new FilterIterator(new ChildNodeIterator(root), "object")
        .addExtractor(new ChildNodeExtractor("d").addExtractor(new DateRangeExtractor(after, null)))));
    // Up to after: a's date is later and fails, while b's span starts a day earlier and overlaps.
    assertEquals(List.of("b"), names(new FilterIterator(new ChildNodeIterator(root), "object")
        .addExtractor(new ChildNodeExtractor("d").addExtractor(new DateRangeExtractor(null, after)))));

    FilterIterator it = new FilterIterator(new ChildNodeIterator(root), "other");
    // A second hasNext must not skip the element.
    assertTrue(it.hasNext());
    assertTrue(it.hasNext());
    assertEquals("other", ((Element) it.next()).getNodeName());
    assertThrows(NoSuchElementException.class, it::next);
  }
}
