/*
 * Turns named wrapper objects into XML elements through MapperFactoryFromNamedObject, prints and
 * reparses them, and checks that XMLMapperAnalyzer rebuilds mappers giving the same name, the same
 * element and the expected values. Then ExtractorFactoryFromNamedObject builds an extractor from
 * each named condition, and each is tested against the list element built from those objects.
 */
package com.selvario.xml.map;

import static org.junit.jupiter.api.Assertions.*;

import com.selvario.util.wrapper.NamedArray;
import com.selvario.util.wrapper.NamedDate;
import com.selvario.util.wrapper.NamedEnum;
import com.selvario.util.wrapper.NamedNumber;
import com.selvario.util.wrapper.NamedNumberRange;
import com.selvario.util.wrapper.NamedObject;
import com.selvario.util.wrapper.NamedString;
import com.selvario.xml.DOMPrint;
import com.selvario.xml.DOMUtil;
import com.selvario.xml.extractor.Extractor;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

class XMLMapperTest {
  static Element parse(String xml) throws IOException {
    return DOMUtil.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
  }

  @Test
  void namedObjectsToXmlAndBack() throws IOException {
    Date date = new Date(1600000000000L);
    NamedEnum en = new NamedEnum("e", "red");
    en.setOtherText("pink");
    NamedObject[] objects = {new NamedString("s", "a<b"), new NamedNumber("n", 3), new NamedArray("a", new Object[] {"x", 2}),
        en, new NamedDate("d", date)};
    Document doc = DOMUtil.createDocument();
    Element list = doc.createElement("list");
    doc.appendChild(list);
    for (NamedObject o : objects) {
      // The factory's visit returns the mapper that builds the element for the document.
      list.appendChild(((XMLMapper) o.accept(new MapperFactoryFromNamedObject(), null)).toElement(doc));
    }

    // Reparsing the printed text lets the analyzer see the elements as they would be read from a
    // file.
    Element[] elements = DOMUtil.getChilds(parse(DOMPrint.getString(doc)), "object");
    for (int i = 0; i < objects.length; i++) {
      XMLMapper m = XMLMapperAnalyzer.create(elements[i]);
      assertEquals(objects[i].getName(), m.getName());
      // Equal printed text proves the rebuilt mapper gives back the same element.
      assertEquals(DOMPrint.getString(elements[i]), DOMPrint.getString(m.toElement(doc)));
    }
    // The number 3 comes back as the Double 3.0, and the array's 2 comes back as the string "2".
    assertEquals(3.0, XMLMapperAnalyzer.create(elements[1]).getValue());
    assertArrayEquals(new String[] {"x", "2"}, (Object[]) XMLMapperAnalyzer.create(elements[2]).getValue());
    assertEquals("pink", ((EnumToXMLMapper) XMLMapperAnalyzer.create(elements[3])).getOtherText());
    assertEquals(date, XMLMapperAnalyzer.create(elements[4]).getValue());
    XMLMapper number = XMLMapperAnalyzer.create(parse(new NumberToXMLMapper(new NamedNumber("m", 4)).toXMLString()));
    assertEquals(4.0, number.getValue());
    assertEquals("a<b&c", XMLMapperAnalyzer.create(parse(new StringToXMLMapper(new NamedString("t", "a<b&c")).toXMLString())).getValue());
    // A range is written as one object holding two Number objects named start and end, with the
    // values as doubles.
    assertEquals("<object name=\"r\" type=\"NumberRange\"><object name=\"start\" type=\"Number\">1.0</object>"
        + "<object name=\"end\" type=\"Number\">2.0</object></object>",
        new NumberRangeToXMLMapper(new NamedNumberRange("r", 1, 2)).toXMLString());

    ExtractorFactoryFromNamedObject factory = new ExtractorFactoryFromNamedObject();
    // Each row holds a condition and whether it must match the list: "<" occurs in "a<b" but "z"
    // does not; {y, 2} shares 2 with the stored {x, 2} while {y} shares nothing; 3 lies in 2..4
    // but not in 4..5; the date falls in a range ending at it but not in one starting a second
    // later.
    Object[][] conditions = {
      {new NamedString("s", "<"), true}, {new NamedString("s", "z"), false},
      {new NamedArray("a", new Object[] {"y", 2}), true}, {new NamedArray("a", new Object[] {"y"}), false},
      {new NamedEnum("e", "red"), true}, {new NamedEnum("e", "blue"), false},
      {new NamedNumberRange("n", 2, 4), true}, {new NamedNumberRange("n", 4, 5), false},
      {new NamedNumberRange("d", new Date(date.getTime() - 1000), date), true},
      {new NamedNumberRange("d", new Date(date.getTime() + 1000), new Date(date.getTime() + 2000)), false},
    };
    for (Object[] c : conditions) {
      NamedObject o = (NamedObject) c[0];
      // The condition's own name is passed to the factory as the second argument.
      Extractor e = (Extractor) o.accept(factory, o.getName());
      assertEquals(c[1], e.canExtract(list), o.getName() + " " + o);
    }
    // An enum with a null value gives no extractor at all.
    assertNull(new NamedEnum("e", (String) null).accept(factory, "e"));
  }
}
