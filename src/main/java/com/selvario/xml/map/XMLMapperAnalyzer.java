/*
 * Rebuilds a NamedObject from an "object" element: the "type" attribute chooses the object kind,
 * MapperFactoryFromNamedObject chooses the mapper, and analyze then fills in the name and value.
 */
package com.selvario.xml.map;

import com.selvario.util.wrapper.DefaultNamedObject;
import com.selvario.util.wrapper.NamedObject;
import com.selvario.xml.DOMUtil;

import org.w3c.dom.Element;

public class XMLMapperAnalyzer
{
    public static XMLMapper create(Element element)
    {
        NamedObject o = DefaultNamedObject.create(DOMUtil.getAttribute(element,"type"));
        XMLMapper m = (XMLMapper)o.accept(new MapperFactoryFromNamedObject(),null);
        m.analyze(element);
        return m;
    }
}
