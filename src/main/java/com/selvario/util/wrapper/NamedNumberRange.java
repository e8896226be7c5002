package com.selvario.util.wrapper;

import java.util.Date;

/**
 * 数値範囲を表す NamedObject。
 */
public class NamedNumberRange extends DefaultNamedObject {
    /**
     * デフォルトコンストラクタ。
     */
    public NamedNumberRange() {
        super("NumberRange");
    }

    /**
     * コンストラクタ。
     * @param name
     * @param value
     */
    public NamedNumberRange(String name, Range value) {
        super(name, "NumberRange", value);
    }

    /**
     * コンストラクタ。
     * @param name
     * @param start
     * @param end
     */
    public NamedNumberRange(String name, NamedNumber start, NamedNumber end) {
        // No check that start is less than or equal to end.
        this(name, new Range(start, end));
    }

    /**
     * コンストラクタ。
     * @param name
     * @param start
     * @param end
     */
    public NamedNumberRange(String name, Object start, Object end) {
        // Each bound's string form must parse as a double.
        this(name, new NamedNumber("start", start), new NamedNumber("end", end));
    }

    /**
     * コンストラクタ。
     * @param name
     * @param start
     * @param end
     */
    public NamedNumberRange(String name, double start, double end) {
        this(name, new NamedNumber("start", start), new NamedNumber("end", end));
    }

    /**
     * Date からのコンストラクタ。
     * @param name
     * @param start
     * @param end
     */
    public NamedNumberRange(String name, Date start, Date end) {
        // Date bounds are stored as NamedDate, so getStart and getEnd may return a NamedDate
        // rather than a NamedNumber.
        this(name, new Range(new NamedDate("start", start), new NamedDate("end", end)));
    }

    /**
     * 範囲開始値を取得する。
     * @return 範囲開始値
     */
    public NamedObject getStart() {
        // Needs a value set to a Range, which the default constructor does not provide.
        return (NamedObject)((Range)getValue()).start;
    }

    /**
     * 範囲終了値を取得する。
     * @return 範囲終了値
     */
    public NamedObject getEnd() {
        return (NamedObject)((Range)getValue()).end;
    }

    /**
     * @see NamedObject#accept(NamedObjectVisitor, Object)
     */
    public Object accept(NamedObjectVisitor visitor, Object addInfo) {
        return visitor.visitNumberRange(this, addInfo);
    }

    /**
     * @see DefaultNamedObject#toString()
     */
    public String toString() {
        // Example: bounds 1 and 5 print as "1.0 - 5.0".
        return getStart() + " - " + getEnd();
    }
}
