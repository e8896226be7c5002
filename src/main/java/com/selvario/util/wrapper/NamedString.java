package com.selvario.util.wrapper;

/**
 * 文字列を表す NamedObject。
 */
public class NamedString extends DefaultNamedObject {
    /**
     * デフォルトコンストラクタ。
     */
    public NamedString() {
        super("String");
    }

    /**
     * コンストラクタ。
     * @param name
     * @param value
     */
    public NamedString(String name, String value) {
        // The value is stored as given, with the type attribute "String".
        super(name, "String", value);
    }

    /**
     * コンストラクタ。
     * @param name
     * @param value
     */
    public NamedString(String name, Object value) {
        // value must not be null. getValue() then returns its String form.
        this(name, value.toString());
    }

    /**
     * @see NamedObject#accept(NamedObjectVisitor, Object)
     */
    public Object accept(NamedObjectVisitor visitor, Object addInfo) {
        return visitor.visitString(this, addInfo);
    }
}
