package com.selvario.util.wrapper;

import java.util.HashMap;
import java.util.Map;

/**
 * NamedObject 実現ベースクラス。
 */
public class DefaultNamedObject implements NamedObject {
    /** 型に対応するオブジェクトを生成する。
     * @param t 型を表す文字列。Number, String, Enum 等、またはクラス名
     * @return 生成されたオブジェクト
     */
    public static NamedObject create(String t) {
    // Known type names map to the built-in subclasses. Any other string is taken as a class name
    // and loaded through its no-arg constructor.
    NamedObject n;
    if("String".equals(t))
        n = new NamedString();
    else if("Array".equals(t))
        n = new NamedArray();
    else if("Number".equals(t))
        n = new NamedNumber();
    else if("Enum".equals(t))
        n = new NamedEnum();
    else if("Date".equals(t))
        n = new NamedDate();
    else if("NumberRange".equals(t))
        n = new NamedNumberRange();
    else {
        try {
        n = (NamedObject)Class.forName(t).newInstance();
        }
        catch (Exception e) {
           // Any failure, including a null name, a missing class or a class that is not a
           // NamedObject, falls back to a plain object typed "Unknown", so the result is never
           // null.
           n = new DefaultNamedObject("Unknown"); 
        }
    }
        return n;
    }

    /**
     * コンストラクタ
     * @param t 型を表す文字列。Number, String, Enum 等
     */
    public DefaultNamedObject(String t) {
    this(null, t, null);
    }
    /**
     * コンストラクタ
     * @param n 名前
     * @param t 型を表す文字列。Number, String, Enum 等
     */
    public DefaultNamedObject(String n, String t) {
    this(n, t, null);
    }

    /**
     * コンストラクタ
     * @param n 名前
     * @param t 型を表す文字列。Number, String, Enum 等
     * @param v 値。型は実現クラスによって異なる
     */
    public DefaultNamedObject(String n, String t, Object v) {
    // The "name" and "type" attributes are always present, possibly with null values.
    setName(n);
    setAttribute("type", t);
    // setValue is overridable and runs during construction. A subclass override must not rely on
    // its own field initializers.
    setValue(v);
    }

    /** @see NamedObject#getName() */
    public String getName() {
    return name_;
    }
    /** @see NamedObject#setName(String) */
    public void setName(String n) {
    name_ = n;
    // Keeps the "name" attribute in step with the field. Calling setAttribute("name", ...)
    // directly does not update name_.
    setAttribute("name", name_);
    }
    /** @see NamedObject#setAttribute(Object, Object) */
    public void setAttribute(Object name, Object value) {
    attrs_.put(name, value);
    }
    /** @see NamedObject#getAttribute(String) */
    public Object getAttribute(String name) {
    return attrs_.get(name);
    }
    /** @see NamedObject#removeAttribute(String) */
    public void removeAttribute(String name) {
    attrs_.remove(name);
    }
    /** @see NamedObject#getAttributes() */
    public Map getAttributes() {
    // Returns the live map, so changes to it write through.
    return attrs_;
    }
    /** @see NamedObject#getValue() */
    public Object getValue() {
    return value_;
    }
    /** @see NamedObject#setValue(Object) */
    public void setValue(Object v) {
    value_ = v;
    }
    /** @see NamedObject#accept(NamedObjectVisitor, Object) */
    public Object accept(NamedObjectVisitor visitor, Object addInfo) {
    return visitor.visitObject(this, addInfo);
    }

    /** @see Object#toString() */
    public String toString() {
    // Requires a non-null value.
    return getValue().toString();
    }

    /** 名前 */
    private String name_;
    /** 値 */
    private Object value_;
    /** 属性マップ */
    private final Map attrs_ = new HashMap();
}
