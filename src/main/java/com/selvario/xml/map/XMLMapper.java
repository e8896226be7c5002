package com.selvario.xml.map;

import com.selvario.util.wrapper.NamedObject;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This interface converts from XML to NamedObject and from NamedObject to XML.
 * The data transfer format sample is below.
 * <pre>
 * This class and XMLMapperAnalyzer are very simple.
 *
 * Data transfer format example.
 * &lt;object name="Any name" type="type name"&gt;
 *     .....(if Number or String)
 * &lt;/object&gt;
 * <br>
 * &lt;object name="Any name" type="type name"&gt;
 *     &lt;item index="0"&gt;....&lt;/item&gt;
 *     &lt;item index="1"&gt;....&lt;/item&gt;
 *     &lt;item index="...."&gt;....&lt;/item&gt;
 *     &lt;other&gt;.....&lt;/other&gt;
 * &lt;/object&gt;
 * <br>
 * &lt;object name="Any name" type="type name"&gt;
 *     &lt;item&gt;....&lt;/item&gt;
 *     &lt;other&gt;.....&lt;/other&gt;
 * &lt;/object&gt;
 * </pre>
 */
public interface XMLMapper extends NamedObject,Cloneable
{
    /**
     * Every implementation creates the element through doc without attaching it. The caller must
     * append it where it belongs.
     */
    public Element toElement(Document doc);

    /** analyze element
     */
    public void analyze(Element element);
}
