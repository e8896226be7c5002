package com.selvario.gui.table.xml;

import com.selvario.gui.table.AbstractColumn;
import com.selvario.xml.DOMUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Node value column.  WARNING : The element must not be optional
 * (some examination must be implemented).
 */
public class NodeColumn extends AbstractColumn {
	private String elementName;
	
	public NodeColumn(String elementName) {
		this(elementName, elementName);
	}
	
	public NodeColumn(String elementName, String headerName) {
		this(elementName, headerName, true);
	}

	public NodeColumn(String elementName, boolean editable) {
		this(elementName, elementName, editable);
	}

	public NodeColumn(String elementName, String headerName, boolean editable) {
		super(headerName);
		this.elementName = elementName;
		setEditable(editable);
	}
	
	@Override
	public void setValue(Object row, Object newValue) {
		Element rowElement = (Element)row;
		Document doc = rowElement.getOwnerDocument();
		Element target = DOMUtil.getDescendant(rowElement, elementName);
		if (target != null) {
			// Only the first child node is removed. Any further children stay, ahead of the new
			// text.
			if (target.getFirstChild() != null) {
				target.removeChild(target.getFirstChild());
			}
		} else {
			// A missing element is appended as the row's last child.
			target = doc.createElement(elementName);
			rowElement.appendChild(target);
		}
		// Any type is written as its text, as AttributeColumn does; null writes a text node that reads
		// back as null.
		target.appendChild(doc.createTextNode(newValue == null ? null : newValue.toString()));
	}

	@Override
	public Object getValue(Object row) {
		Element rowElement = (Element)row;
		String value = DOMUtil.getValueOfDescendant(rowElement, elementName);
		// Blank or whitespace-only text reads as null and never reaches convertType.
		if (value == null || value.trim().length() == 0) {
			return null;
		}
		return convertType(value);
	}
	
	@Override
	public String toString() {
		return new StringBuilder("NodeColumn")
		.append(" elem=")
		.append(elementName)
		.toString();
	}
}
