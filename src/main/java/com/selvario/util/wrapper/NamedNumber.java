package com.selvario.util.wrapper;

/**
 * 数値を表す NamedObject。
 */
public class NamedNumber extends DefaultNamedObject {
    /**
     * デフォルトコンストラクタ。
     */
    public NamedNumber() {
        super("Number");
    }

    /**
     * コンストラクタ。
     * @param name
     * @param value
     */
    public NamedNumber(String name, Double value) {
        super(name, "Number", value);
    }

    /**
     * コンストラクタ。
     * @param name
     * @param value
     */
    public NamedNumber(String name, double value) {
        this(name, new Double(value));
    }

    /**
     * コンストラクタ。
     * @param name
     * @param value
     */
    public NamedNumber(String name, String value) {
        // Surrounding whitespace is ignored. Null or non-numeric text throws.
        this(name, Double.parseDouble(value));
    }

    /**
     * コンストラクタ。
     * @param name
     * @param value
     */
    public NamedNumber(String name, Object value) {
        // Any object goes through its string form, e.g. Integer 5 becomes 5.0. It must not be
        // null.
        this(name, value.toString());
    }

    /**
     * intとして値を取得する。
     * @return int として扱う時の値
     */
    public int getIntValue() {
        // Truncates toward zero: 2.9 gives 2 and -2.9 gives -2. Throws if no value has been set.
        return ((Double)getValue()).intValue();
    }

    /**
     * 値を double として取得する。
     * @return double として扱う時の値
     */
    public double getDoubleValue() {
        return ((Double)getValue()).doubleValue();
    }

    /**
     * @see NamedObject#accept(NamedObjectVisitor, Object)
     */
    public Object accept(NamedObjectVisitor visitor, Object addInfo) {
        return visitor.visitNumber(this, addInfo);
    }
}
