/*
 * Shows one XML attribute as a table column in which each row is a DOM Element. The attribute is
 * read and written on the row element itself when no element name is set or the names match, and
 * otherwise on the descendant DOMUtil.getDescendant returns. Blank values read as null; others go
 * through the inherited convertType.
 */
package com.selvario.gui.table.xml;

import com.selvario.gui.table.AbstractColumn;
import com.selvario.xml.DOMUtil;

import org.w3c.dom.Element;

/**
 * Attribute column.  WARNING : Both element and attribute must
 * not be optional (some examination must be implemented).
 */
public class AttributeColumn extends AbstractColumn {
	/**
	 * Null means the attribute belongs to the row element itself.
	 */
	private String elementName;
	private String attrName;
	
	/**
	 * The header is the attribute name and the column is editable.
	 */
	public AttributeColumn(String attrName) {
		this(null, attrName);
	}
	
	public AttributeColumn(String elementName, String attrName) {
		this(elementName, attrName, true);
	}
	
	public AttributeColumn(String elementName, String attrName, boolean editable) {
		this(elementName, attrName, attrName, editable);
	}
	
	public AttributeColumn(String elementName, String attrName, String headerName) {
		this(elementName, attrName, headerName, true);
	}

	public AttributeColumn(String elementName, String attrName, String headerName, boolean editable) {
		super(headerName);
		this.elementName = elementName;
		this.attrName = attrName;
		setEditable(editable);
	}
	
	@Override
	public void setValue(Object row, Object newValue) {
		Element rowElement = (Element)row;
		if (elementName == null || elementName.equals(rowElement.getNodeName())) {
			// newValue must not be null, since its text is what is stored.
			rowElement.setAttribute(attrName, newValue.toString());
		} else {
			Element target = DOMUtil.getDescendant(rowElement, elementName);
			target.setAttribute(attrName, newValue.toString());			
		}
	}

	@Override
	public Object getValue(Object row) {
		Element rowElement = (Element)row;
		String value;
		if (elementName == null || elementName.equals(rowElement.getNodeName())) {
			value = rowElement.getAttribute(attrName);
		} else {
			Element target = DOMUtil.getDescendant(rowElement, elementName);
			value = target.getAttribute(attrName);
		}
		// DOM getAttribute yields an empty string for a missing attribute, so missing, empty and
		// whitespace-only values all read as null.
		if (value == null || value.trim().length() == 0) {
			return null;
		}
		return convertType(value);
	}
	
	@Override
	public String toString() {
		return new StringBuilder("AttrbuteColumn")
		.append(" elem=")
		.append(elementName)
		.append(", attr=")
		.append(attrName)
		.toString();
	}
}
