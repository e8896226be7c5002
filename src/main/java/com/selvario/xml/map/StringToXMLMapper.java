/*
 * Maps a NamedString to an "object" element whose text content is the string, and reads that text
 * back into the wrapped object in analyze.
 */
package com.selvario.xml.map;

import com.selvario.util.wrapper.NamedString;
import com.selvario.xml.DOMUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class StringToXMLMapper extends AbstractXMLMapper
{
    public StringToXMLMapper(NamedString value)
    {
        super(value);
    }

    public String toXMLString()
    {
        return
                "<object name=\""+getName()+"\" type=\"String\">"
                +DOMUtil.normalize((String)getValue())
                +"</object>";
    }

    public Element toElement(Document doc)
    {
        Element element = createElement(doc);
        // The value must be a String. Here it goes into a DOM text node unchanged, whereas
        // toXMLString passes it through DOMUtil.normalize first.
        element.appendChild(doc.createTextNode((String)getValue()));
        return element;
    }

    public void analyze(Element element)
    {
        setName(element.getAttribute("name"));
        setValue(DOMUtil.getValueAsString(element));
    }
}
