/*
 * Round-trips objects through XMLSerializer.toXML and toObject and compares the result with the
 * original. The cases cover the T fixture in each toXML form, empty and char arrays, wrappers set
 * to null, JDK values in lists and maps, enum constants with bodies, EnumMaps, fields whose
 * runtime type is narrower than their declared type, and a VFile.
 */
package com.selvario.xml;

import static org.junit.jupiter.api.Assertions.*;

import com.selvario.io.VFile;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class XMLSerializerTest {
  @Test
  void objectRoundTrip() throws Exception {
    T t = new T();
    String xml = XMLSerializer.toXML(t);
    // The three-argument form must rebuild an equal object as well.
    assertEquals(t, XMLSerializer.toObject(xml));
    assertEquals(t, XMLSerializer.toObject(XMLSerializer.toXML(t, true, true)));
    // the values really come from the XML
    assertNotEquals(t, XMLSerializer.toObject(xml.replace("value='2.2'", "value='2.5'")));
    // Both replacements rely on toXML quoting values with single quotes; with other quoting the
    // replace changes nothing and assertNotEquals fails.
    assertNotEquals(t, XMLSerializer.toObject(xml.replace("value='B'", "value='C'")));
  }

  /**
   * The wrapper fields start non-null, so reading back null proves null was stored rather than the
   * initializer being kept.
   */
  static class Values {
    int[] none;
    char[] chars;
    Character c = 'x';
    Boolean b = true;
  }

  @Test
  void emptyArraysCharDataAndNullWrappers() throws Exception {
    Values v = new Values();
    v.none = new int[0];
    v.chars = "hey".toCharArray();
    v.c = null;
    v.b = null;
    // Each case is run with both values of the third toXML argument.
    for (boolean pretty : new boolean[] {false, true}) {
      Values back = (Values) XMLSerializer.toObject(XMLSerializer.toXML(v, true, pretty));
      assertArrayEquals(new int[0], back.none);
      assertEquals("hey", new String(back.chars));
      assertNull(back.c);
      assertNull(back.b);
    }
  }

  @Test
  void jdkValuesCollectionsAndFiles() throws Exception {
    // The list mixes a null, a scale-two BigDecimal, a char and a string with markup characters
    // and an apostrophe.
    List<Object> list = new ArrayList<>(Arrays.asList(1, new BigDecimal("2.50"), 'c', true, "s<&>'", null, A.C));
    assertEquals(list, XMLSerializer.toObject(XMLSerializer.toXML(list)));

    Map<String, Object> map = new HashMap<>();
    map.put("ints", new int[] {1, -2});
    map.put("date", new Date(1600000000000L));
    map.put("class", String.class);
    Map<?, ?> back = (Map<?, ?>) XMLSerializer.toObject(XMLSerializer.toXML(map, false, true));
    assertArrayEquals(new int[] {1, -2}, (int[]) back.get("ints"));
    assertEquals(map.get("date"), back.get("date"));
    assertEquals(String.class, back.get("class"));

    // as net.HTML.setFileParam hands it
    VFile v = new VFile(new File("/tmp/dir/a b.txt"));
    // The local file, a name containing a space and the content type must all survive the round
    // trip.
    VFile vBack = (VFile) XMLSerializer.toObject(XMLSerializer.toXML(v, false));
    assertEquals(v.getLocalFile(), vBack.getLocalFile());
    assertEquals("a b.txt", vBack.getName());
    assertEquals(v.getContentType(), vBack.getContentType());
  }

  /**
   * P has a body, so its class is an anonymous subclass of E, and Q's toString gives "q"; neither
   * getClass() nor toString() names the constant, yet both must come back.
   */
  enum E { P { }, Q; @Override public String toString() { return "q"; } }

  static class Numbers {
    Number n;
    AtomicInteger ai;
  }

  @Test
  void enumConstantsMarkupKeysAndCharsEnumMapsAndRuntimeNumberTypes() throws Exception {
    assertEquals(List.of(E.P, E.Q), XMLSerializer.toObject(XMLSerializer.toXML(new ArrayList<>(List.of(E.P, E.Q)))));

    Map<String, Object> map = new HashMap<>();
    // A key with an apostrophe and markup, and a value ending in CR LF, must survive exactly.
    map.put("it's <&>", "v\r\n");
    map.put("chars", "a<'&>\"b\r".toCharArray());
    Map<?, ?> back = (Map<?, ?>) XMLSerializer.toObject(XMLSerializer.toXML(map, true, true));
    assertEquals("v\r\n", back.get("it's <&>"));
    assertEquals("a<'&>\"b\r", new String((char[]) back.get("chars")));

    EnumMap<A, Object> enumMap = new EnumMap<>(A.class);
    enumMap.put(A.C, "c");
    assertEquals(enumMap, XMLSerializer.toObject(XMLSerializer.toXML(enumMap)));

    Numbers n = new Numbers();
    // The field is declared Number but holds a Long; getting 6L back shows the runtime type is
    // kept.
    n.n = 6L;
    n.ai = new AtomicInteger(8);
    Numbers nBack = (Numbers) XMLSerializer.toObject(XMLSerializer.toXML(n));
    assertEquals(6L, nBack.n);
    assertEquals(8, nBack.ai.get());
  }
}
