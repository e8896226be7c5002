/*
 * Maps a NamedArray holding a String[] to an "object" element with a "length" attribute, one
 * "item" child per entry carrying its "index", and an optional "other" child. analyze reverses
 * this, putting each item back at its stated index rather than in document order.
 */
package com.selvario.xml.map;

import com.selvario.util.wrapper.NamedArray;
import com.selvario.xml.DOMUtil;
import com.selvario.xml.extractor.ChildNodeIterator;
import com.selvario.xml.extractor.FilterIterator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ArrayToXMLMapper extends AbstractXMLMapper
{
    public ArrayToXMLMapper(NamedArray value)
    {
        super(value);
    }

    public void setOtherText(String text)
    {
        ((NamedArray)getNamedObject()).setOtherText(text);
    }

    public String getOtherText()
    {
        return ((NamedArray)getNamedObject()).getOtherText();
    }

    public String toXMLString()
    {
        throw new UnsupportedOperationException();
    }

    public Element toElement(Document doc)
    {
        // The wrapped value must be a String[]; any other type throws ClassCastException here.
        String[] array = (String[]) getValue();
        Element element = createElement(doc);
        element.setAttribute("length",String.valueOf(array.length));
        for ( int i = 0 ; i < array.length ; i++ )
        {
            Element item = doc.createElement("item");
            item.setAttribute("index",String.valueOf(i));
            item.appendChild(doc.createTextNode(array[i]));
            element.appendChild(item);
        }
        // The "other" child is written only when the extra text is non-null and always comes after
        // all items.
        if ( getOtherText() != null )
        {
            Element item = doc.createElement("other");
            item.appendChild(doc.createTextNode(getOtherText()));
            element.appendChild(item);
        }
        return element;
    }

    public void analyze(Element element)
    {
        setName(element.getAttribute("name"));

        // A missing or non-numeric "length" attribute makes parseInt throw NumberFormatException
        // before any item is read.
        int length = Integer.parseInt(element.getAttribute("length"));
        List items = new ArrayList();
        Iterator childsIterator =
                new FilterIterator(
                new ChildNodeIterator(element),
                "item");
        while ( childsIterator.hasNext() )
        {
            items.add(childsIterator.next());
        }
        // The declared length may not exceed the number of "item" children: length="3" with two
        // items throws, while length="0" gives an empty array.
        if ( length < 0 || length > items.size() )
        {
            throw new IllegalArgumentException("invalid length: " + length);
        }
        String [] values = new String[length];
        Iterator itemsIterator = items.iterator();
        while ( itemsIterator.hasNext() )
        {
            Element item = (Element) itemsIterator.next();
            // Items fill slots by their "index" attribute, so items written as index 1 then 0
            // still give {item0, item1}. A repeated index overwrites the earlier value, and an
            // index that never appears leaves its slot null.
            int index = Integer.parseInt(item.getAttribute("index"));
            if ( index < 0 || index >= length )
            {
                throw new IllegalArgumentException("invalid index: " + index);
            }
            values[index] = DOMUtil.getValueAsString(item);
        }
        setValue(values);

        // Reads the "other" child, if any, back into the NamedArray's extra text.
        setOtherText(DOMUtil.getValueOfChild(element,"other"));
    }
}
