/*
 * Converts object graphs to an XML text and back. toXML walks a value through appendXML, which
 * picks an element by runtime type (string, class, date, locale, enum, wrapper, file, array, list,
 * map or object). It hands arrays to appendXMLFromArray and plain objects to appendFields; both
 * recurse into appendXML for their non-primitive parts. toObject reverses this: it parses the text
 * into a DOM, dispatches on each element's tag name, and rebuilds arrays in toArray and fields in
 * setFields, with getClass resolving class names. One StringBuffer is threaded through the
 * writers, and depth 0 means compact output.
 */
package com.selvario.xml;

import com.selvario.util.Encoder;
import com.selvario.util.Util;
import com.selvario.util.UtilDate;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Collection;
import java.util.Date;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XMLSerializer {

  /** Serialize Java Object to XML may not pretty */
  public static String toXML(Object obj) {
    // Nulls become <null /> elements and the output is compact, because depth 0 is passed all the
    // way down.
    return toXML(obj, true, false);
  }

  /** Serialize Java Object to XML, may not pretty */
  public static String toXML(Object obj, boolean serializeNull) {
    return toXML(obj, serializeNull, false);
  }

  /** Serialize Java Object to XML, may pretty */
  public static String toXML(Object obj, boolean serializeNull, boolean isPretty) {
    StringBuffer buf = new StringBuffer();
    // Pretty output starts at depth 1, so the root element is preceded by a newline with no
    // spaces. Compact output passes 0, for which indent writes nothing at any level.
    appendXML(buf, obj, null, serializeNull, isPretty ? 1 : 0);
    return new String(buf);
  }

  /**
   * Writes a newline followed by two spaces for each level above 1, and nothing for depth 0. For
   * example, depth 3 gives a newline plus four spaces, and depth 1 gives a bare newline.
   */
  private static void indent(final StringBuffer buf, int depth) {
    if (depth == 0) return;
    buf.append('\n');
    while(depth > 1) {
      buf.append("  ");
      depth--;
    }
  }

  /**
   * Writes one element for obj, choosing the branch in a fixed order; a non-null name becomes the
   * name attribute, which the reader uses as a field name or map key. The value-type checks come
   * before the array, collection, map and object branches, so an AtomicInteger, being a Number, is
   * written as a wrapper and not as an object with fields.
   */
  private static void appendXML(final StringBuffer buf, final Object obj, final String name, final boolean serializeNull, final int depth) {
    // With serializeNull false a null writes nothing at all, so on read the field keeps its
    // constructed value and a map entry is absent.
    if (obj == null) {
      if (serializeNull) {
        indent(buf, depth);
        buf.append("<null");
        if (name != null) buf.append(" name='").append(name).append('\'');
        buf.append(" />");
      }
    } else if (obj instanceof String) {
      indent(buf, depth);
      buf.append("<string");
      if (name != null) buf.append(" name='").append(name).append('\'');
      buf.append('>');
      buf.append(Util.toXml(obj.toString()).replace("\r", "&#13;")); // a parser reads a raw CR as LF
      buf.append("</string>");
    } else if (obj instanceof Class) {
      indent(buf, depth);
      buf.append("<class type='");
      buf.append(((Class<?>) obj).getName());
      buf.append("'");
      if (name != null) buf.append(" name='").append(name).append('\'');
      buf.append(" />");
    } else if (obj instanceof java.util.Date) {
      indent(buf, depth);
      // The concrete Date class is recorded so the reader can rebuild it through that class's
      // constructor taking a long.
      buf.append("<date class='");
      buf.append(obj.getClass().getName());
      buf.append("'");
      if (name != null) buf.append(" name='").append(name).append('\'');
      buf.append(" value='");
      buf.append(UtilDate.formatISO8601Date((Date) obj));
      buf.append("' />");
    } else if (obj instanceof java.util.Locale) {
      indent(buf, depth);
      buf.append("<locale");
      if (name != null) buf.append(" name='").append(name).append('\'');
      // Empty country or variant values are written as empty attributes, and the reader passes
      // them unchanged to the Locale constructor.
      Locale l = (Locale) obj;
      buf.append(" lang='");
      buf.append(l.getLanguage());
      buf.append("' country='");
      buf.append(l.getCountry());
      buf.append("' variant='");
      buf.append(l.getVariant());
      buf.append("' />");
    } else if (obj instanceof Enum) {
      indent(buf, depth);
      buf.append("<enum class='");
      // getDeclaringClass is used instead of getClass because a constant with its own body is an
      // anonymous subclass, while Enum.valueOf on read needs the enum type itself.
      buf.append(((Enum<?>) obj).getDeclaringClass().getName());
      buf.append("'");
      if (name != null) buf.append(" name='").append(name).append('\'');
      buf.append(" value='");
      buf.append(((Enum<?>) obj).name());
      buf.append("' />");
    } else if (obj instanceof Number || obj instanceof Boolean || obj instanceof Character) {
      // JDK value and file classes are written by value: Java 17 denies reflection into them.
      indent(buf, depth);
      buf.append("<wrapper class='").append(obj.getClass().getName()).append('\'');
      if (name != null) buf.append(" name='").append(name).append('\'');
      // A Character is written as its int code, so 'a' becomes value='97' and no character has to
      // be escaped inside the quoted attribute; the reader parses the int and casts it back.
      buf.append(" value='").append(obj instanceof Character ? (Object) (int) (Character) obj : obj).append("' />");
    } else if (obj instanceof java.io.File) {
      indent(buf, depth);
      buf.append("<file");
      if (name != null) buf.append(" name='").append(name).append('\'');
      // The path goes through Util.toXml, as string text does, before it is placed inside the
      // quoted attribute.
      buf.append(" path='").append(Util.toXml(((java.io.File) obj).getPath())).append("' />");
    } else {
      final Class<?> c = obj.getClass();
      if (c.isArray()) {
        // Arrays keep this element's depth because appendXMLFromArray does its own indenting.
        appendXMLFromArray(buf, obj, name, depth == 0 ? 0 : depth);
      } else if (obj instanceof Collection<?>) {
        indent(buf, depth);
        buf.append("<list class='").append(c.getName()).append('\'');
        if (name != null) buf.append(" name='").append(name).append('\'');
        buf.append('>');
        Iterator<?> i = ((Collection<?>) obj).iterator();
        while(i.hasNext()) {
          // Elements are written one level deeper with no name; in compact mode they stay at depth
          // 0.
          appendXML(buf, i.next(), null, serializeNull, depth == 0 ? 0 : depth + 1);
        }
        // The closing tag is indented at the element's own depth so that it lines up with the
        // opening tag.
        indent(buf, depth);
        buf.append("</list>");
      } else if (obj instanceof EnumMap) {
        indent(buf, depth);
        EnumMap<?, ?> map = (EnumMap<?, ?>) obj;
        buf.append("<map class='").append(c.getName()).append('\'');
        if (name != null) buf.append(" name='").append(name).append('\'');
        // The enum type of the keys is recorded only when there is at least one entry to take it
        // from; the reader needs it to construct the EnumMap.
        if (!map.isEmpty()) buf.append(" keys='").append(((Enum<?>) map.keySet().iterator().next()).getDeclaringClass().getName()).append('\'');
        buf.append('>');
        Iterator<?> i = map.keySet().iterator();
        while(i.hasNext()) {
          Enum<?> key = (Enum<?>) i.next();
          try {
            // Each key's constant name becomes the value's name attribute, and the reader turns it
            // back with Enum.valueOf.
            appendXML(buf, map.get(key), key.name(), serializeNull, depth == 0 ? 0 : depth + 1);
          } catch (ClassCastException e) {
            throw new RuntimeException(new StringBuilder("Map key must be string.").append(key.getClass()).append('\n').append(map).toString());
          }
        }
        indent(buf, depth);
        buf.append("</map>");
      } else if (obj instanceof Map) {
        indent(buf, depth);
        final Map<String, Object> map = (Map<String, Object>) obj;
        buf.append("<map class='").append(c.getName()).append('\'');
        if (name != null) buf.append(" name='").append(name).append('\'');
        buf.append('>');
        // Keys are used as strings and become the value element's name attribute. A null key gets
        // no name attribute, and DOM getAttribute then yields an empty string on read.
        for(String key : map.keySet()) {
          try {
            appendXML(buf, map.get(key), key == null ? null : Util.toXml(key), serializeNull, depth == 0 ? 0 : depth + 1);
          } catch (ClassCastException e) {
            throw new RuntimeException(new StringBuilder("Map key must be string.").append(key.getClass()).append('\n').append(map).toString());
          }
        }
        indent(buf, depth);
        buf.append("</map>");
      } else {
        indent(buf, depth);
        buf.append("<object class='").append(c.getName()).append('\'');
        if (name != null) buf.append(" name='").append(name).append('\'');
        buf.append('>');
        // Fields are written one level inside the object element; appendFields also writes the
        // superclass fields.
        appendFields(buf, obj, c, serializeNull, depth == 0 ? 0 : depth + 1);
        indent(buf, depth);
        buf.append("</object>");
      }
    }
  }

  /**
   * Writes the instance fields declared by c itself, first emitting superclass fields inside a
   * <super> element, recursing until the superclass is Object. setFields mirrors this by resolving
   * each <super> against c.getSuperclass(), so the nesting must match the class hierarchy.
   */
  private static void appendFields(final StringBuffer buf, final Object obj, final Class<?> c, final boolean serializeNull, final int depth) {
    if (!c.getSuperclass().equals(Object.class)) {
      indent(buf, depth);
      buf.append("<super>");
      appendFields(buf, obj, c.getSuperclass(), serializeNull, depth == 0 ? 0 : depth + 1);
      indent(buf, depth);
      buf.append("</super>");
    }
    for(Field field : c.getDeclaredFields()) {
      int m = field.getModifiers();
      // Static and transient fields are skipped, so on read they keep whatever the no-arg
      // constructor sets.
      if ((m & (Modifier.STATIC | Modifier.TRANSIENT)) != 0) continue;
      try {
        // A SecurityException is ignored; a field that stays inaccessible then fails in the get
        // calls below with IllegalAccessException.
        field.setAccessible(true);
      } catch (SecurityException e) {
      }
      final Class<?> fieldType = field.getType();
      try {
        // Each primitive gets a tag named after its type, so setFields can pick the typed setter
        // from the tag alone.
        if (fieldType.isPrimitive()) {
          indent(buf, depth);
          if (fieldType.equals(boolean.class)) {
            buf.append("<boolean name='").append(field.getName()).append("' value='").append(field.getBoolean(obj)).append("' />");
          } else if (fieldType.equals(char.class)) {
            // A char is written as its int code, as Character wrappers are.
            buf.append("<char name='").append(field.getName()).append("' value='").append((int) field.getChar(obj)).append("' />");
          } else if (fieldType.equals(byte.class)) {
            buf.append("<byte name='").append(field.getName()).append("' value='").append(field.getByte(obj)).append("' />");
          } else if (fieldType.equals(short.class)) {
            buf.append("<short name='").append(field.getName()).append("' value='").append(field.getShort(obj)).append("' />");
          } else if (fieldType.equals(int.class)) {
            buf.append("<int name='").append(field.getName()).append("' value='").append(field.getInt(obj)).append("' />");
          } else if (fieldType.equals(long.class)) {
            buf.append("<long name='").append(field.getName()).append("' value='").append(field.getLong(obj)).append("' />");
          } else if (fieldType.equals(float.class)) {
            buf.append("<float name='").append(field.getName()).append("' value='").append(field.getFloat(obj)).append("' />");
          } else if (fieldType.equals(double.class)) {
            buf.append("<double name='").append(field.getName()).append("' value='").append(field.getDouble(obj)).append("' />");
          } else {
            throw new RuntimeException("CANT HAPPEN");
          }
        } else if (fieldType.equals(Boolean.class) && field.get(obj) != null) {
          indent(buf, depth);
          buf.append("<wrapper name='").append(field.getName())
              .append("' class='java.lang.Boolean' value='").append(field.get(obj)).append("' />");
        } else if (fieldType.equals(Character.class) && field.get(obj) != null) {
          indent(buf, depth);
          buf.append("<wrapper name='").append(field.getName())
              .append("' class='java.lang.Character' value='").append((int) ((Character) field.get(obj)).charValue()).append("' />");
        } else if (Number.class.isAssignableFrom(fieldType) && field.get(obj) != null) {
          indent(buf, depth);
          // The class attribute is the value's runtime class, so a field declared as Number that
          // holds an Integer records java.lang.Integer.
          buf.append("<wrapper name='").append(field.getName()).append("' class='")
              .append(field.get(obj).getClass().getName())
              .append("' value='").append(field.get(obj)).append("' />");
        } else {
          // Any other field recurses with the field name as its name attribute, at the same depth
          // as primitive fields.
          appendXML(buf, field.get(obj), field.getName(), serializeNull, depth);
        }
      } catch (IllegalAccessException e) {
        // Access failures become an unchecked exception naming the field, which aborts the whole
        // serialization.
        throw new RuntimeException(new StringBuilder("Access denied : ").append(field).toString(), e);
      }
    }
  }


  /**
   * Writes the component type and length. Object components become child elements, and primitive
   * components are packed into the element's text: booleans as 1/0 digits, chars as text, bytes as
   * Base64 through Encoder, and other numbers comma-separated. For example, int[]{1,2,3} becomes
   * <array class='int' length='3'>1,2,3</array>, and boolean[]{true,false} gives the text 10.
   */
  private static void appendXMLFromArray(final StringBuffer buf, final Object array, final String name, final int depth) {
    final Class<?> c = array.getClass();
    final Class<?> componentType = c.getComponentType();
    final int len = Array.getLength(array);
    indent(buf, depth);
    // For nested arrays the component name is a JVM descriptor: int[][] records [I, which
    // Class.forName in toArray accepts.
    buf.append("<array class='").append(componentType.getName()).append("' length='").append(len).append('\'');
    if (name != null) buf.append(" name='").append(name).append('\'');
    buf.append('>');
    if (!componentType.isPrimitive()) {
      for(int i = 0; i < len; i++) {
        // serializeNull is forced to true so that null entries keep their index; otherwise toArray
        // would shift later elements down.
        appendXML(buf, Array.get(array, i), null, true, depth == 0 ? 0 : depth + 1);
      }
    } else if (componentType.equals(boolean.class)) {
      for(int i = 0; i < len; i++) {
        buf.append(Array.getBoolean(array, i) ? 1 : 0);
      }
    } else if (componentType.equals(char.class)) {
      // A char array is written as one string, with CR escaped as in string elements.
      buf.append(Util.toXml(new String((char[]) array)).replace("\r", "&#13;"));
    } else if (componentType.equals(byte.class)) {
      buf.append(Encoder.encodeBase64((byte[]) array));
    } else if (componentType.equals(short.class)) {
      for(int i = 0; i < len; i++) {
        if (i > 0) buf.append(',');
        buf.append(Array.getShort(array, i));
      }
    } else if (componentType.equals(int.class)) {
      for(int i = 0; i < len; i++) {
        if (i > 0) buf.append(',');
        buf.append(Array.getInt(array, i));
      }
    } else if (componentType.equals(long.class)) {
      for(int i = 0; i < len; i++) {
        if (i > 0) buf.append(',');
        buf.append(Array.getLong(array, i));
      }
    } else if (componentType.equals(float.class)) {
      for(int i = 0; i < len; i++) {
        if (i > 0) buf.append(',');
        buf.append(Array.getFloat(array, i));
      }
    } else if (componentType.equals(double.class)) {
      for(int i = 0; i < len; i++) {
        if (i > 0) buf.append(',');
        buf.append(Array.getDouble(array, i));
      }
    } else {
      throw new RuntimeException("CANT HAPPEN");
    }
    // primitive data is the element's text: an indent there would be read back as data
    if (!componentType.isPrimitive()) indent(buf, depth);
    buf.append("</array>");
  }

  /**
   * Blank input gives null. A missing declaration is prepended; pretty output begins with a
   * newline, so it takes that path too. The text is encoded as UTF-8 bytes, DOMUtil.parse builds
   * the DOM, and its root element is decoded.
   */
  public static Object toObject(String xml) throws java.io.IOException, ClassNotFoundException, IllegalAccessException, InstantiationException {
    if (Util.isBlank(xml)) return null;
    if (!xml.startsWith("<?xml ")) {
      xml = new StringBuilder("<?xml version='1.0' ?>").append(xml).toString();
    }
    return toObject(DOMUtil.parse(new java.io.ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement());
  }

  /**
   * Rebuilds a value from one element by its tag name, reversing appendXML. The list, map and
   * object tags share the final branch, which instantiates the class attribute.
   */
  public static Object toObject(Element e) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
    if (e == null) return null;
    final String type = e.getNodeName();
    if ("null".equals(type)) {
      return null;
    } else if ("string".equals(type)) {
      final String s = DOMUtil.getValueAsString(e);
      // A null from DOMUtil.getValueAsString maps to "", so a string element never decodes to
      // null.
      if (s != null) {
        return s;
      } else {
        return "";
      }
    } else if ("class".equals(type)) {
      return getClass(e.getAttribute("type"));
    } else if ("date".equals(type)) {
      final Class<?> c = getClass(e.getAttribute("class"));
      try {
        final String v = e.getAttribute("value");
        long time;
        // An all-digit value is taken as epoch milliseconds (value='1500' gives 1500 ms), and
        // anything else is parsed as ISO 8601 by UtilDate.
        if (v.matches("^\\d+$")) {
          time = Long.parseLong(v);
        } else {
          time = UtilDate.parseISO8601Date(v).getTime();
        }
        // The recorded class must have a public constructor taking a long.
        Constructor<?> m = c.getConstructor(new Class[]{long.class});
        return m.newInstance(new Object[]{time});
      } catch (Exception ex) {
        ex.printStackTrace();
        return new Date();
      }
    } else if ("locale".equals(type)) {
      try {
        final String lang = e.getAttribute("lang");
        final String country = e.getAttribute("country");
        final String variant = e.getAttribute("variant");
        return new Locale(lang, country, variant);
      } catch (Exception ex) {
        ex.printStackTrace();
        return new Date();
      }
    } else if ("enum".equals(type)) {
      final Class<? extends Enum> c = (Class<? extends Enum>) getClass(e.getAttribute("class"));
      try {
        // The constant is looked up by name; an unknown name prints the trace and yields null.
        return Enum.valueOf(c, e.getAttribute("value"));
      } catch (Exception ex) {
        ex.printStackTrace();
        return null;
      }
    } else if ("wrapper".equals(type)) {
      final Class<?> c = getClass(e.getAttribute("class"));
      try {
        // A Character is rebuilt from its int code, so '97' gives 'a'.
        if (c.equals(Character.class)) {
          Method m = c.getMethod("valueOf", new Class[]{char.class});
          return m.invoke(c, new Object[]{(char) Integer.parseInt(e.getAttribute("value"))});
        } else if (c.equals(BigInteger.class) || c.equals(BigDecimal.class)) {
          Constructor<?> m = c.getConstructor(new Class[]{String.class});
          return m.newInstance(new Object[]{e.getAttribute("value")});
        } else if (c.equals(AtomicInteger.class)) {
          return new AtomicInteger(Integer.parseInt(e.getAttribute("value")));
        } else if (c.equals(AtomicLong.class)) {
          return new AtomicLong(Long.parseLong(e.getAttribute("value")));
        } else {
          Method m = c.getMethod("valueOf", new Class[]{String.class});
          return m.invoke(c, new Object[]{e.getAttribute("value")});
        }
      } catch (Exception ex) {
        ex.printStackTrace();
        return null;
      }
    } else if ("file".equals(type)) {
      return new java.io.File(e.getAttribute("path"));
    } else if ("array".equals(type)) {
      return toArray(e);
    } else {
      final Class<?> c = getClass(e.getAttribute("class"));
      // An unresolvable class name has already been logged by getClass, and here it yields null.
      if (c == null) return null;
      // An EnumMap with a keys attribute needs the key type in its constructor; every other class
      // is built with its no-arg constructor.
      final Object o = c.equals(EnumMap.class) && e.hasAttribute("keys") ? new EnumMap(getClass(e.getAttribute("keys"))) : c.newInstance();
      if ("list".equals(type)) {
        Collection<Object> list = (Collection<Object>) o;
        // Children are decoded recursively and added in document order.
        for(Element child = DOMUtil.getFirstChild(e); child != null; child = DOMUtil.getNextSiblingElement(child)) {
          list.add(toObject(child));
        }
        return list;
      } else if ("map".equals(type)) {
        final Map<Object, Object> map = (Map<Object, Object>) o;
        final Class<? extends Enum> keys = o instanceof EnumMap && e.hasAttribute("keys") ? (Class<? extends Enum>) getClass(e.getAttribute("keys")) : null;
        for(Element child = DOMUtil.getFirstChild(e); child != null; child = DOMUtil.getNextSiblingElement(child)) {
          // The key is the name attribute as a string, or the enum constant of that name when the
          // map recorded a key type.
          map.put(keys == null ? child.getAttribute("name") : Enum.valueOf(keys, child.getAttribute("name")), toObject(child));
        }
        return map;
      } else {
        setFields(o, c, e);
      }
      return o;
    }
  }

  private static void setFields(final Object o, final Class<?> c, Element e) throws ClassNotFoundException, InstantiationException {
    for(Element child = DOMUtil.getFirstChild(e); child != null; child = DOMUtil.getNextSiblingElement(child)) {
      try {
        final String childType = child.getNodeName();
        if ("super".equals(childType)) {
          setFields(o, c.getSuperclass(), child); // child may be empty
        } else {
          // getDeclaredField looks only at c itself, which is why inherited fields must arrive
          // through a <super> child resolved against the superclass.
          final Field field = c.getDeclaredField(child.getAttribute("name"));
          try {
            field.setAccessible(true);
          } catch (SecurityException ex) {
          }
          if ("boolean".equals(childType)) {
            // Any value other than the exact text true gives false.
            field.setBoolean(o, "true".equals(child.getAttribute("value")));
          } else if ("char".equals(childType)) {
            field.setChar(o, (char) Integer.parseInt(child.getAttribute("value")));
          } else if ("byte".equals(childType)) {
            field.setByte(o, Byte.parseByte(child.getAttribute("value")));
          } else if ("short".equals(childType)) {
            field.setShort(o, Short.parseShort(child.getAttribute("value")));
          } else if ("int".equals(childType)) {
            field.setInt(o, Integer.parseInt(child.getAttribute("value")));
          } else if ("long".equals(childType)) {
            field.setLong(o, Long.parseLong(child.getAttribute("value")));
          } else if ("float".equals(childType)) {
            field.setFloat(o, Float.parseFloat(child.getAttribute("value")));
          } else if ("double".equals(childType)) {
            field.setDouble(o, Double.parseDouble(child.getAttribute("value")));
          } else {
            // Non-primitive tags are decoded by toObject; a type mismatch surfaces as
            // IllegalArgumentException and skips only this field.
            field.set(o, toObject(child));
          }
        }
      } catch (NoSuchFieldException ex) {
        // Each failure is caught per child, so one bad field is reported and skipped while the
        // remaining fields are still set.
        System.err.println(new StringBuilder().append(ex).append("  in ").append(c.getName()).toString());
      } catch (NumberFormatException ex) {
        ex.printStackTrace();
      } catch (IllegalArgumentException ex) {
        System.err.println(new StringBuilder("Access denied : ").append(child.getAttribute("name")).toString());
        ex.printStackTrace();
      } catch (IllegalAccessException ex) {
        System.err.println(new StringBuilder("Access denied : ").append(child.getAttribute("name")).toString());
        ex.printStackTrace();
      }
    }
  }

  /**
   * Rebuilds an array from its class and length attributes. Primitive arrays parse the element's
   * first child as text, and object arrays decode their element children in order.
   */
  private static Object toArray(final Element e) {
    final String t = e.getAttribute("class");
    final int len = Integer.parseInt(e.getAttribute("length"));
    Node arrayNode = e.getFirstChild();
    if (arrayNode == null) arrayNode = e.getOwnerDocument().createTextNode(""); // an empty array has no text
    if ("boolean".equals(t)) {
      final String s = arrayNode.getNodeValue().trim();
      boolean[] a = new boolean[len];
      for(int i = 0; i < len; i++) {
        // One character per element is read: text 101 with length 3 gives {true, false, true}.
        a[i] = s.charAt(i) == '1';
      }
      return a;
    }
    if ("char".equals(t)) {
      // Char text is not trimmed because whitespace there is data.
      final String s = arrayNode.getNodeValue();
      return s.toCharArray();
    }
    if ("byte".equals(t)) {
      final String s = arrayNode.getNodeValue().trim();
      return Encoder.decodeBase64(s);
    }
    if ("short".equals(t)) {
      // Exactly len tokens are parsed, so with length 2 the text 4,5,6 gives {4, 5}.
      final StringTokenizer tk = new StringTokenizer(arrayNode.getNodeValue().trim(), ",");
      short[] a = new short[len];
      for(int i = 0; i < len; i++) {
        a[i] = Short.parseShort(tk.nextToken());
      }
      return a;
    }
    if ("int".equals(t)) {
      final StringTokenizer tk = new StringTokenizer(arrayNode.getNodeValue().trim(), ",");
      int[] a = new int[len];
      for(int i = 0; i < len; i++) {
        a[i] = Integer.parseInt(tk.nextToken());
      }
      return a;
    }
    if ("long".equals(t)) {
      final StringTokenizer tk = new StringTokenizer(arrayNode.getNodeValue().trim(), ",");
      long[] a = new long[len];
      for(int i = 0; i < len; i++) {
        a[i] = Long.parseLong(tk.nextToken());
      }
      return a;
    }
    if ("float".equals(t)) {
      final StringTokenizer tk = new StringTokenizer(arrayNode.getNodeValue().trim(), ",");
      float[] a = new float[len];
      for(int i = 0; i < len; i++) {
        a[i] = Float.parseFloat(tk.nextToken());
      }
      return a;
    }
    if ("double".equals(t)) {
      final StringTokenizer tk = new StringTokenizer(arrayNode.getNodeValue().trim(), ",");
      double[] a = new double[len];
      for(int i = 0; i < len; i++) {
        a[i] = Double.parseDouble(tk.nextToken());
      }
      return a;
    }
    try {
      final Object a = Array.newInstance(Class.forName(t), len);
      int i = 0;
      for(; arrayNode != null; arrayNode = arrayNode.getNextSibling()) {
        // Whitespace text nodes between elements in pretty output are skipped, so only element
        // children take array slots.
        if (arrayNode.getNodeType() != Node.ELEMENT_NODE) continue;
        Array.set(a, i, toObject((Element) arrayNode));
        i++;
      }
      return a;
    } catch (ArrayIndexOutOfBoundsException ex) {
      ex.printStackTrace();
    } catch (NegativeArraySizeException ex) {
      ex.printStackTrace();
    } catch (IllegalArgumentException ex) {
      ex.printStackTrace();
    } catch (IllegalAccessException ex) {
      ex.printStackTrace();
    } catch (InstantiationException ex) {
      ex.printStackTrace();
    } catch (ClassNotFoundException ex) {
      ex.printStackTrace();
    }
    return null;
  }

  /**
   * Primitive names map to their TYPE objects because Class.forName does not accept names such as
   * int. An unknown class prints the trace and returns null.
   */
  private static Class<?> getClass(final String name) {
    try {
      if ("boolean".equals(name)) return java.lang.Boolean.TYPE;
      if ("char".equals(name)) return java.lang.Character.TYPE;
      if ("byte".equals(name)) return java.lang.Byte.TYPE;
      if ("short".equals(name)) return java.lang.Short.TYPE;
      if ("int".equals(name)) return java.lang.Integer.TYPE;
      if ("long".equals(name)) return java.lang.Long.TYPE;
      if ("float".equals(name)) return java.lang.Float.TYPE;
      if ("double".equals(name)) return java.lang.Double.TYPE;
      if ("void".equals(name)) return java.lang.Void.TYPE;
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    }
    return null;
  }
}
