/*
 * Wraps another Column so that it works on a named descendant of each row element instead of on
 * the row itself. Name, class and the editable flag all delegate to the wrapped column. Reads
 * return null when the descendant is missing, while writes first create it as a new child of the
 * row.
 */
package com.selvario.gui.table.xml;

import com.selvario.gui.table.Column;
import com.selvario.xml.DOMUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ChildNodeColumn implements Column {
	private String elementName;
	private Column child;
	
	public ChildNodeColumn(String elementName, Column child) {
		this.elementName = elementName;
		this.child = child;
	}

	public String getColumnName() {
		return child.getColumnName();
	}

	public void setColumnClass(Class newType) {
		child.setColumnClass(newType);
	}

	public Class getColumnClass() {
		return child.getColumnClass();
	}

	public void setValue(Object row, Object newValue) {
		Element rowElement = (Element)row;
		Document doc = rowElement.getOwnerDocument();
		Element target = DOMUtil.getDescendant(rowElement, elementName);
		// A missing target is appended as a direct child of the row, so the wrapped column always
		// receives an element to write to.
		if (target == null) {
			target = doc.createElement(elementName);
			rowElement.appendChild(target);
		}
		child.setValue(target, newValue);
	}

	public Object getValue(Object row) {
		Element rowElement = (Element)row;
		Element target = DOMUtil.getDescendant(rowElement, elementName);
		return target == null ? null : child.getValue(target);
	}
	
	public void setEditable(boolean editable) {
		child.setEditable(editable);
	}

	/**
	 * The row element itself is passed on, not the descendant.
	 */
	public boolean isEditable(Object row) {
		return child.isEditable(row);
	}
	
	public String toString() {
		return new StringBuilder("ChildColumn")
		.append(" elem=")
		.append(elementName)
		.append("[")
		.append(child)
		.append("]")
		.toString();
	}
}
