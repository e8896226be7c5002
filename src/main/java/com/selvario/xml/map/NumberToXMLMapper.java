/*
 * Maps a NamedNumber to an "object" element whose text is the number. analyze reads that text back
 * as a Double.
 */
package com.selvario.xml.map;

import com.selvario.util.wrapper.NamedNumber;
import com.selvario.xml.DOMUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class NumberToXMLMapper extends AbstractXMLMapper
{
    public NumberToXMLMapper(NamedNumber value)
    {
        super(value);
    }

    public String toXMLString()
    {
        return
                "<object name=\""+getName()+"\" type=\"Number\">"
                +getValue()
                +"</object>";
    }

    public Element toElement(Document doc)
    {
        Element element = createElement(doc);
        element.appendChild(doc.createTextNode(getValue().toString()));
        return element;
    }

    public void analyze(Element element)
    {
        setName(element.getAttribute("name"));
        // Every parsed number becomes a Double, so an Integer 5 written as "5" reads back as 5.0.
        // Text that is not a number throws NumberFormatException.
        setValue(new Double(DOMUtil.getValueAsString(element)));
    }
}
