package com.selvario.util.wrapper;

/**
 * 開始値と終了値からなる範囲。
 */
public class Range {
    /**
     * コンストラクタ。
     * @param initialStartValue 範囲開始値
     * @param initialEndValue 範囲終了値
     */
    public Range(Object initialStartValue, Object initialEndValue) {
        start = initialStartValue;
        end = initialEndValue;
    }

    /**
     * Both fields are public and mutable, may be null, and are not checked for order.
     */
    public Object start;
    public Object end;
}
