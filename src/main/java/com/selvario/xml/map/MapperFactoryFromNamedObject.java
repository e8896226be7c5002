/*
 * A visitor that picks the XMLMapper subclass matching the concrete NamedObject type it visits.
 * Each mapper wraps the visited object itself rather than a copy, so analyze on the returned
 * mapper fills that same object. XMLMapperAnalyzer uses this factory to turn an element's "type"
 * attribute into a mapper.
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

public class MapperFactoryFromNamedObject implements NamedObjectVisitor
{
    public Object visitObject(NamedObject visitee, Object addInfo)
    {
        // A plain NamedObject has no mapper, so callers receive null here.
        return null;
    }


    public Object visitNumber(NamedNumber visitee, Object addInfo)
    {
        return new NumberToXMLMapper(visitee);
    }

    public Object visitString(NamedString visitee, Object addInfo)
    {
        return new StringToXMLMapper(visitee);
    }

    public Object visitArray(NamedArray visitee, Object addInfo)
    {
        return new ArrayToXMLMapper(visitee);
    }

    public Object visitEnum(NamedEnum visitee, Object addInfo)
    {
        return new EnumToXMLMapper(visitee);
    }

    public Object visitDate(NamedDate visitee, Object addInfo)
    {
        return new DateToXMLMapper(visitee);
    }

    public Object visitNumberRange(NamedNumberRange visitee, Object addInfo)
    {
        return new NumberRangeToXMLMapper(visitee);
    }
}
