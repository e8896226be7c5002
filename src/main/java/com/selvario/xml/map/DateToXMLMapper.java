/*
 * Maps a NamedDate to an "object" element whose text is the date in the medium date-time format
 * for the Japanese locale. analyze reads that same format back, and it also accepts a plain count
 * of milliseconds since the epoch.
 */
package com.selvario.xml.map;

import com.selvario.util.wrapper.NamedDate;
import com.selvario.xml.DOMUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DateToXMLMapper extends AbstractXMLMapper
{
    public DateToXMLMapper(NamedDate value)
    {
        super(value);
    }

    public String toXMLString()
    {
        return
                "<object name=\""+getName()+"\" type=\"Date\">"
                +getValue().toString()
                +"</object>";
    }

    public Element toElement(Document doc)
    {
        Element element = createElement(doc);
        element.appendChild(doc.createTextNode(DateFormat.getDateTimeInstance(DateFormat.MEDIUM,DateFormat.MEDIUM,Locale.JAPANESE).format((Date)getValue())));
        return element;
    }

    public void analyze(Element element)
    {
        setName(element.getAttribute("name"));
        String date = DOMUtil.getValueAsString(element);
        try
        {
            // The format must match the one used in toElement, so text written by toElement parses
            // back to the same date to the second.
            setValue(DateFormat.getDateTimeInstance(DateFormat.MEDIUM,DateFormat.MEDIUM,Locale.JAPANESE).parse(date));
        }
        catch ( ParseException e1 )
        {
            try
            {
                // Fallback: text such as "0" becomes the epoch instant. Text that fits neither
                // form ends with a NumberFormatException.
                setValue(new Date(Long.parseLong(date)));
            }
            catch ( NumberFormatException e2 )
            {
                throw e2;
            }
        }

    }
}
