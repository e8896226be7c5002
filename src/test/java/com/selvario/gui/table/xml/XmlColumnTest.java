/*
 * Builds a BaseTableModel whose rows are DOM item elements and whose columns read and write parts
 * of each row: an attribute, a child's text, an attribute of a child, and an attribute of a child
 * that may not exist yet. Values read are converted to the column class, here Integer for id and
 * price.
 */
package com.selvario.gui.table.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.selvario.gui.table.BaseTableModel;
import com.selvario.xml.DOMUtil;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** Xml columns read and write the cells of element rows. */
class XmlColumnTest {

  @Test
  void readAndWriteDomCells() throws Exception {
    Document doc = DOMUtil.parse(new ByteArrayInputStream(("<list><item id='1'><name>apple</name><price cur='yen'>120</price></item>"
        + "<item id=' '><name>pear</name><price cur='usd'>3</price></item></list>").getBytes(StandardCharsets.UTF_8)));
    BaseTableModel m = new BaseTableModel();
    AttributeColumn id = new AttributeColumn("id");
    id.setColumnClass(Integer.class);
    m.addColumn(id);
    m.addColumn(new NodeColumn("name", "Name"));
    NodeColumn price = new NodeColumn("price");
    price.setColumnClass(Integer.class);
    m.addColumn(price);
    m.addColumn(new AttributeColumn("price", "cur", "Currency"));
    m.addColumn(new ChildNodeColumn("note", new AttributeColumn("by")));
    for (Element e : DOMUtil.getChilds(doc.getDocumentElement(), "item")) m.addRow(e);

    assertEquals("Name", m.getColumnName(1));
    assertEquals("Currency", m.getColumnName(3));
    assertEquals(1, m.getValueAt(0, 0));
    // The second item's id is a single space, which reads as null for an Integer column.
    assertNull(m.getValueAt(1, 0));
    assertEquals("apple", m.getValueAt(0, 1));
    assertEquals(120, m.getValueAt(0, 2));
    assertEquals("usd", m.getValueAt(1, 3));
    // The first item has no note child, so the nested column reads null.
    assertNull(m.getValueAt(0, 4));

    m.setValueAt("7", 1, 0);
    m.setValueAt("quince", 1, 1);
    m.setValueAt("eur", 1, 3);
    // Writing to the missing note creates the child and sets its by attribute.
    m.setValueAt("bob", 1, 4);
    Element pear = (Element) m.getRow(1);
    // The attribute holds the string as written, while reading through the column converts it to
    // Integer.
    assertEquals("7", pear.getAttribute("id"));
    assertEquals("quince", DOMUtil.getValueOfChild(pear, "name"));
    assertEquals("eur", DOMUtil.getChild(pear, "price").getAttribute("cur"));
    assertEquals("bob", DOMUtil.getChild(pear, "note").getAttribute("by"));
    assertEquals("bob", m.getValueAt(1, 4));
    // An Integer written into the price text reads back as 130.
    m.setValueAt(130, 1, 2);
    assertEquals(130, m.getValueAt(1, 2));
  }
}
