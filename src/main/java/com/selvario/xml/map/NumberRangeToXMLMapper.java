/*
 * Maps a NamedNumberRange to an "object" element holding two nested number "object" elements,
 * start first and end second. Both are rendered by NumberToXMLMapper instances built when this
 * mapper is constructed.
 */
package com.selvario.xml.map;

import com.selvario.util.wrapper.NamedNumber;
import com.selvario.util.wrapper.NamedNumberRange;
import com.selvario.util.wrapper.Range;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class NumberRangeToXMLMapper extends AbstractXMLMapper
{
    private NumberToXMLMapper start_;
    private NumberToXMLMapper end_;

    public NumberRangeToXMLMapper(NamedNumberRange value)
    {
        super(value);

        // The range value and both of its bounds must be present and be NamedNumber instances, or
        // construction fails with a NullPointerException or ClassCastException. Later changes to
        // the range's bound objects are not seen by start_ and end_.
        Range range = (Range) value.getValue();
        start_ = new NumberToXMLMapper((NamedNumber)range.start);
        end_   = new NumberToXMLMapper((NamedNumber)range.end);
    }

    public String toXMLString()
    {
        return
                "<object name=\""+getName()+"\" type=\"NumberRange\">"
                +start_.toXMLString()
                +end_.toXMLString()
                +"</object>";
    }

    public Element toElement(Document doc)
    {
        Element element = createElement(doc);
        element.appendChild(start_.toElement(doc));
        element.appendChild(end_.toElement(doc));
        return element;
    }

    public void analyze(Element element)
    {
        setName(element.getAttribute("name"));
        throw new RuntimeException("not supported");
    }
}
