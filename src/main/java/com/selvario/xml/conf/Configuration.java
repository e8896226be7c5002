/*
 * Wraps a DOM element as a configuration node that can be read, navigated, extended and, for the
 * root, written back to an XML file. A root instance is built from a file name: load() parses that
 * file and points current at its document element. getChild, getChilds and createChild hand out
 * child instances that share the same DOM tree but hold no file or document. Changes made through
 * any child are therefore visible from the root, and they reach the file only when save() is
 * called on the root. Only the root may call load() or save().
 */
package com.selvario.xml.conf;

import com.selvario.xml.DOMUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Configuration {

  public static final Log log = LogFactory.getLog(Configuration.class);

  /**
   * Set only on the root by load(); child instances leave it null, and createChildElement relies
   * on that to fall back to the element's owner document.
   */
  private Document document;
  /**
   * The element this instance reads and edits; on the root it is replaced on each load(), so child
   * instances taken earlier keep pointing into the old tree.
   */
  private Element current;
  /**
   * Null exactly for child instances, which is how load() and save() tell a root from a child.
   */
  private File file;

  public Configuration(String fileName) {
    this(fileName, null);
  }

  /**
   * Loads immediately, so the instance is usable as soon as construction returns.
   */
  public Configuration(String fileName, String schemaFileName) {
    file = new File(fileName);
    load();
  }

  private Configuration(Element e) {
    current = e;
  }

  public void load() {
    if (file == null) throw new RuntimeException("This configuration is not root.");
    try {
      document = DOMUtil.parse(file);
    }
    catch (IOException e) {
      // When reading fails with an IOException, the root starts over a new document from DOMUtil
      // instead of failing, and a later save() writes to the same file.
      document = DOMUtil.createDocument();
    }
    current = document.getDocumentElement();
  }

  public Configuration getChild(String name) {
    Element e = DOMUtil.getChild(current, name);
    if (e == null) return null;
    return new Configuration(e);
  }

  public Iterator getChilds(final String name) {
    return new Iterator() {
      // The cursor is set when the iterator is created, so each call to getChilds starts a fresh
      // scan from the first matching child.
      private Element c = DOMUtil.getChild(current, name);

      public boolean hasNext() {
        if (c != null) return true;
        else return false;
      }

      public Object next() {
        Element result = c;
        // Advancing before returning lets the caller detach the returned element, as removeChilds
        // does, without losing the position of the next one.
        c = DOMUtil.getNextSiblingByName(c);
        return new Configuration(result);
      }

      public void remove() {
        throw new UnsupportedOperationException();
      }
    };
  }

  /**
   * Collects the attr values of the matching children in sibling order, skipping children where
   * the attribute is missing or empty, so the list can be shorter than the number of children.
   */
  public List getChildsList(String name, String attr) {
    List ret = new ArrayList();
    Iterator i = getChilds(name);
    while (i.hasNext()) {
      Configuration child = (Configuration) i.next();
      String value = child.getAttribute(attr);
      if (value != null) ret.add(value);
    }
    return ret;
  }

  public String getName() {
    return current.getNodeName();
  }

  /**
   * Falls back to defaultValue both when the attribute is absent and when it is empty.
   */
  public String getAttribute(String key, String defaultValue) {
    String value = getAttribute(key);
    if (value == null) return defaultValue;
    else return value;
  }

  public String getAttribute(String key) {
    String value = current.getAttribute(key);
    // DOM returns an empty string for a missing attribute, so absent and empty are both reported
    // as null, and an attribute set to an empty value cannot be told apart from a missing one.
    if (value == null || value.length() == 0) return null;
    else return value;
  }

  /**
   * Needs a class attribute naming a class with an accessible no-argument constructor; each
   * reflection failure is rethrown unchecked with the original exception as cause.
   */
  public Object createInstance() {
    String className = getAttribute("class");
    log.debug("Loading : " + className);

    try {
      return Class.forName(className).newInstance();
    }
    catch (InstantiationException e) {
      throw new RuntimeException("", e);
    }
    catch (IllegalAccessException e) {
      throw new RuntimeException("", e);
    }
    catch (ClassNotFoundException e) {
      throw new RuntimeException("", e);
    }
  }

  public Element getDOMElement() {
    return current;
  }

  public void setAttribute(String name, String value) {
    current.setAttribute(name, value);
  }

  private Element createChildElement(String name) {
    // Child instances have no document of their own, so the new element comes from the owner
    // document of current; the root uses its parsed document.
    Element e = document == null ?
                current.getOwnerDocument().createElement(name) : document.createElement(name);
    current.appendChild(e);
    return e;
  }

  public Configuration createChild(String name) {
    Element e = createChildElement(name);
    return new Configuration(e);
  }

  public Configuration createChild(String name, String attr, String value) {
    Element e = createChildElement(name);
    e.setAttribute(attr, value);
    return new Configuration(e);
  }

  public Configuration createChild(String name, Map hash) {
    Element e = createChildElement(name);

    Iterator i = hash.keySet().iterator();
    while (i.hasNext()) {
      String key = (String) i.next();
      // Entries with a null value are skipped; keys and values must be Strings or the casts throw
      // ClassCastException.
      if (hash.get(key) != null) e.setAttribute(key, (String) hash.get(key));
    }
    return new Configuration(e);
  }

  /**
   * Each removal happens after the iterator has already moved past that child, so every matching
   * child is removed in one pass.
   */
  public void removeChilds(String name) {
    Iterator i = getChilds(name);
    while (i.hasNext()) {
      Configuration child = (Configuration) i.next();
      Element element = child.getDOMElement();
      try {
        current.removeChild(element);
      }
      catch (DOMException e) {
      }
    }
  }

  public void removeChilds(String name, String attr, String value) {
    Iterator i = getChilds(name);
    while (i.hasNext()) {
      Configuration child = (Configuration) i.next();
      // Comparing from value means children lacking attr never match; value itself must not be
      // null.
      if (value.equals(child.getAttribute(attr))) {
        Element element = child.getDOMElement();
        try {
          current.removeChild(element);
        }
        catch (DOMException e) {
        }
      }
    }
  }

  public void save() throws IOException {
    if (file == null) throw new RuntimeException("This configuration is not root.");
    try {
      // Trims every text node first, so whitespace from a previous indented save does not pile up
      // with the new indentation; leading and trailing spaces in real text content are trimmed
      // too.
      removeWhitespaces(current);
      Transformer t = TransformerFactory.newInstance().newTransformer();
      t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
      t.setOutputProperty(OutputKeys.INDENT, "yes");
      // Overwrites the file; try-with-resources closes the stream even when the transform fails.
      try (FileOutputStream out = new FileOutputStream(file)) {
        t.transform(new DOMSource(current), new StreamResult(out));
      }
    }
    catch (TransformerException e) {
      // Transformer errors surface as IOException carrying only the message, so callers handle a
      // single exception type.
      throw new IOException(e.getMessage());
    }
  }

  /**
   * Recurses depth first over the whole subtree; whitespace-only text nodes become empty rather
   * than being removed.
   */
  private void removeWhitespaces(Node root) {
    for (Node node = root.getFirstChild(); node != null;
         node = node.getNextSibling()) {
      if (node.getNodeType() == Node.TEXT_NODE) {
        node.setNodeValue(node.getNodeValue().trim());
      }
      if (node.hasChildNodes()) {
        removeWhitespaces(node);
      }
    }
  }
}
