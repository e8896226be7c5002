/*
 * Wraps a NamedObject and forwards every name, attribute and value call to it, so the mapper and
 * the wrapped object share one state: a value set through the mapper is the value of the object.
 * Concrete mappers add the XML side on top of this: they start from createElement, which builds
 * the common "object" element, then add their own child content in toElement, and read it back in
 * analyze. Visiting goes through the wrapped object, so a visitor sees the object's own concrete
 * type.
 */
package com.selvario.xml.map;

import com.selvario.util.wrapper.NamedObject;
import com.selvario.util.wrapper.NamedObjectVisitor;

import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class AbstractXMLMapper implements XMLMapper
{
    /**
     * The single owner of name, attributes and value; the mapper keeps no copies of its own.
     */
    private NamedObject namedObject_;

    //################################################################################
    //# Construction
    //################################################################################

    public AbstractXMLMapper(NamedObject namedObject)
    {
        namedObject_ = namedObject;
    }

    //################################################################################
    //# XMLMapper Methods (Delegator)
    //################################################################################

    public String getName()
    {
        return namedObject_.getName();
    }

    public void setName(String newName)
    {
        namedObject_.setName(newName);
    }

    public void setAttribute(Object key, Object value)
    {
        namedObject_.setAttribute(key,value);
    }

    public Object getAttribute(String key)
    {
        return namedObject_.getAttribute(key);
    }

    public void removeAttribute(String key)
    {
        namedObject_.removeAttribute(key);
    }

    public Map getAttributes()
    {
        return namedObject_.getAttributes();
    }

    public Object getValue()
    {
        return namedObject_.getValue();
    }

    public void setValue(Object newValue)
    {
        namedObject_.setValue(newValue);
    }

    //################################################################################
    //# Local Methods
    //################################################################################

    protected NamedObject getNamedObject()
    {
        return namedObject_;
    }

    /**
     * Builds a bare element named "object" and copies each entry of the wrapped object's attribute
     * map onto it. A non-null value is written through its toString(), so an Integer 5 becomes the
     * attribute text "5". Subclasses append their content to this element.
     */
    protected Element createElement(Document doc)
    {
        Element element = doc.createElement("object");
        Map attrs = getAttributes();
        Iterator keysIterator = attrs.keySet().iterator();
        while ( keysIterator.hasNext() )
        {
            // Every attribute key must be a String, or this cast throws ClassCastException.
            String key = (String) keysIterator.next();
            if ( attrs.get(key) != null )
            {
                element.setAttribute(key,attrs.get(key).toString());
            }
            else
            {
                element.setAttribute(key,null);
            }
        }
        return element;
    }

    //################################################################################
    //# Vistor Methods
    //################################################################################

    public Object accept(NamedObjectVisitor visitor, Object addInfo)
    {
        // Dispatches on the wrapped object rather than on this mapper, so
        // MapperFactoryFromNamedObject and ExtractorFactoryFromNamedObject choose their branch by
        // the NamedArray, NamedDate and similar types underneath.
        return namedObject_.accept(visitor,addInfo);
    }
}
