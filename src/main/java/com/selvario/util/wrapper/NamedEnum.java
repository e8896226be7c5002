package com.selvario.util.wrapper;

/**
 * 列挙を表す NamedObject。
 */
public class NamedEnum extends DefaultNamedObject {
    /**
     * デフォルトコンストラクタ。
     */
    public NamedEnum() {
        super("Enum");
    }

    /**
     * コンストラクタ。
     * @param name
     * @param value
     */
    public NamedEnum(String name, String value) {
        // getValue() always returns a String for objects built this way.
        super(name, "Enum", value);
    }

    /**
     * 任意のオブジェクトからのコンストラクタ。
     * @param name
     * @param value
     */
    public NamedEnum(String name, Object value) {
        // value must not be null. Only its toString() form is stored.
        this(name, value.toString());
    }

    /**
     * その他の選択値
     */
    public void setOtherText(String text) {
        otherText_ = text;
    }
    /**
     * その他の選択値
     */
    public String getOtherText() {
        return otherText_;
    }

    /**
     * @see NamedObject#accept(NamedObjectVisitor, Object)
     */
    public Object accept(NamedObjectVisitor visitor, Object addInfo) {
        return visitor.visitEnum(this, addInfo);
    }

    /**
     * その他の選択値
     */
    private String otherText_;
}
