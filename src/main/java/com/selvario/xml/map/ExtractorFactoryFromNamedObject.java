/*
 * A visitor that turns a NamedObject's value into an extractor chain for searching XML in the
 * layout the mappers write. Each chain looks for an "object" child whose "name" attribute equals
 * the name passed in addInfo, then adds a content condition that depends on the visited type. When
 * the visited value is null, the result is null instead of a chain, so the caller gets no
 * condition for that field.
 */
package com.selvario.xml.map;

import com.selvario.util.wrapper.NamedArray;
import com.selvario.util.wrapper.NamedDate;
import com.selvario.util.wrapper.NamedEnum;
import com.selvario.util.wrapper.NamedNumber;
import com.selvario.util.wrapper.NamedNumberRange;
import com.selvario.util.wrapper.NamedObject;
import com.selvario.util.wrapper.NamedObjectVisitor;
import com.selvario.util.wrapper.NamedString;
import com.selvario.util.wrapper.Range;
import com.selvario.xml.extractor.AnyConditionExtractor;
import com.selvario.xml.extractor.AttributeExtractor;
import com.selvario.xml.extractor.ChildNodeExtractor;
import com.selvario.xml.extractor.ContentMatchExtractor;
import com.selvario.xml.extractor.ContentRangeExtractor;
import com.selvario.xml.extractor.DateRangeExtractor;

import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ExtractorFactoryFromNamedObject implements NamedObjectVisitor
{
    //################################################################################
    //# Logging
    //################################################################################

    public static final Log log = LogFactory.getLog(ExtractorFactoryFromNamedObject.class);

    //################################################################################
    //# Constuction
    //################################################################################

    public ExtractorFactoryFromNamedObject()
    {
    }

    //################################################################################
    //# VISITOR METHODS
    //################################################################################
    // addInfoはNamedObject.getName() が入っている
    //################################################################################

    public Object visitObject(NamedObject visitee, Object addInfo)
    {
        // A plain NamedObject yields null here, the same result as an empty value.
        return null;
    }


    public Object visitNumber(NamedNumber visitee, Object addInfo)
    {
        throw new UnsupportedOperationException();
    }

    public Object visitString(NamedString visitee, Object addInfo)
    {
        log.debug(visitee);
        // Strings are matched with the strict flag set to false, while arrays and enums pass true.
        return createDefault(visitee,addInfo,false);
    }

    public Object visitArray(NamedArray visitee, Object addInfo)
    {
        /*
        <foo name="bar">
           <item index="0">baz</item>
           <item index="1">foo</item>
        </foo>
        */
        AnyConditionExtractor anyMatch = new AnyConditionExtractor();
        // Builds one "item" content test per array element and joins them under
        // AnyConditionExtractor. For {"a","b"} this gives two item tests, one matching "a" and one
        // matching "b". The value must be an object array, such as the String[] that
        // ArrayToXMLMapper stores.
        for ( Object element : (Object[])visitee.getValue() )
        {
            anyMatch.addExtractor(
                    new ChildNodeExtractor("item")
                    .addExtractor(new ContentMatchExtractor(element,true)));
        }
        // The name test and the item alternatives are both attached to the same "object" child
        // extractor.
        return new ChildNodeExtractor("object").addExtractor(new AttributeExtractor("name",(String)addInfo)).addExtractor(anyMatch);
    }

    public Object visitEnum(NamedEnum visitee, Object addInfo)
    {
        /*
        <foo name="bar">
           <item>baz</item>
        </foo>
        */
        Object value = visitee.getValue();
        // Without a selected value there is nothing to match, so no extractor is built.
        if ( value == null )
        {
            return null;
        }
        else
        {
            // Enum content sits in a single "item" child, so the match goes one level deeper than
            // it does for strings.
            return new ChildNodeExtractor("object").addExtractor(new AttributeExtractor("name",(String)addInfo)).addExtractor(new ChildNodeExtractor("item").addExtractor(new ContentMatchExtractor(value,true)));
        }
    }

    public Object visitDate(NamedDate visitee, Object addInfo)
    {
        throw new UnsupportedOperationException();
    }

    public Object visitNumberRange(NamedNumberRange visitee, Object addInfo)
    {
        /*
        <foo name="bar">baz</foo>
        */
        Range range = (Range) visitee.getValue();
        // A missing range means no condition is built.
        if ( range == null )
        {
            return null;
        }
        // The kind of range is decided by the start bound alone, and end is then cast to NamedDate
        // as well. Date bounds are compared as Date objects through DateRangeExtractor.
        if ( range.start instanceof NamedDate )
        {
            return new ChildNodeExtractor("object")
                .addExtractor(new AttributeExtractor("name",(String)addInfo))
                .addExtractor(new DateRangeExtractor((Date)((NamedDate)range.start).getValue(),(Date)((NamedDate)range.end).getValue()));
        }
        else
        {
            // Numeric bounds are taken from their toString() text, so a bound printing "1.5"
            // becomes 1.5. Text that Double.parseDouble rejects throws NumberFormatException.
            return new ChildNodeExtractor("object")
                .addExtractor(new AttributeExtractor("name",(String)addInfo))
                .addExtractor(new ContentRangeExtractor(Double.parseDouble(range.start.toString()),Double.parseDouble(range.end.toString())));
        }
    }


    //################################################################################
    //# Local Methods
    //################################################################################

    private Object createDefault(NamedObject visitee, Object addInfo, boolean strict)
    {
        /*
        <foo name="bar">baz</foo>
        */
        Object value = visitee.getValue();
        // This is the shared null check behind visitString, so a null string value also produces
        // no extractor.
        if ( value == null )
        {
            return null;
        }
        else
        {
            return new ChildNodeExtractor("object")
                .addExtractor(new AttributeExtractor("name",(String)addInfo))
                .addExtractor(new ContentMatchExtractor(value,strict));
        }
    }
}
