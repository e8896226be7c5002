/*
 * Maps a NamedEnum to an "object" element with one "item" child holding the chosen value as text
 * and an optional "other" child holding the extra text. analyze reads both children back into the
 * wrapped NamedEnum.
 */
package com.selvario.xml.map;

import com.selvario.util.wrapper.NamedEnum;
import com.selvario.xml.DOMUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class EnumToXMLMapper extends AbstractXMLMapper
{
    public EnumToXMLMapper(NamedEnum value)
    {
        super(value);
    }

    public void setOtherText(String text)
    {
        ((NamedEnum)getNamedObject()).setOtherText(text);
    }

    public String getOtherText()
    {
        return ((NamedEnum)getNamedObject()).getOtherText();
    }

    public String toXMLString()
    {
        throw new UnsupportedOperationException();
    }

    public Element toElement(Document doc)
    {
        Element item = doc.createElement("item");
        // The enum value must be a String; the "item" element is built first and appended only
        // after the base element exists.
        item.appendChild(doc.createTextNode((String)getValue()));
        Element element = createElement(doc);
        element.appendChild(item);
        if ( getOtherText() != null )
        {
            item = doc.createElement("other");
            item.appendChild(doc.createTextNode(getOtherText()));
            element.appendChild(item);
        }
        return element;
    }

    public void analyze(Element element)
    {
        setName(element.getAttribute("name"));
        // The value and the extra text each come from the text of their own named child.
        setValue(DOMUtil.getValueOfChild(element,"item"));
        setOtherText(DOMUtil.getValueOfChild(element,"other"));
    }
}
