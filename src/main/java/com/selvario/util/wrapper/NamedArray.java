/*
 * Holds a String array as the value of a named object typed "Array", plus an "other" free-text
 * field that toString ignores. The Object[] constructor converts elements to strings, and toString
 * joins them with commas.
 */
package com.selvario.util.wrapper;

/**
 * 配列を表す NamedObject。
 */
public class NamedArray extends DefaultNamedObject {
    /**
     * デフォルトコンストラクタ。
     */
    public NamedArray() {
        super("Array");
    }

    /**
     * コンストラクタ。
     * @param name
     * @param value
     */
    public NamedArray(String name, String[] value) {
        super(name, "Array", value);
    }

    /**
     * オブジェクト配列からのコンストラクタ。
     * @param name
     * @param value
     */
    public NamedArray(String name, Object[] value) {
        // A same-length String[] is stored first and then filled in place through getValue, so
        // null elements stay null.
        this(name, new String[value.length]);
        String[] s = (String[])getValue();

        for (int i = 0; i < value.length; i++) {
            if(value[i] != null)
                s[i] = value[i].toString();
        }
    }

    /**
     * その他の複数選択値
     */
    public void setOtherText(String text) {
        otherText_ = text;
    }
    /**
     * その他の複数選択値
     */
    public String getOtherText() {
        return otherText_;
    }

    /**
     * @see NamedObject#accept(NamedObjectVisitor, Object)
     */
    public Object accept(NamedObjectVisitor visitor, Object addInfo) {
        return visitor.visitArray(this, addInfo);
    }

    /**
     * @see DefaultNamedObject#toString()
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        String[] s = (String[])getValue();

        // Elements are joined by commas with no trailing comma, and a null element appears as
        // "null". For example, {"1", null, "a"} gives "1,null,a", and an empty array gives "".
        for (int i = 0; i < s.length; i++) {
            buf.append(s[i]);
            if (i < s.length - 1) {
                buf.append(',');
            }
        }
        return buf.toString();
    }

    /**
     * その他の複数選択値
     */
    private String otherText_;
}
