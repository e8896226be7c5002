package com.selvario.util.wrapper;

import java.util.Map;

/**
 * 名前を持つオブジェクトを表すインタフェース。
 */
public interface NamedObject {
    /**
     * 名前を取得する。
     * @return 名前
     */
    String getName();

    /**
     * 名前をセットする。
     * @param name 名前
     */
    void setName(String name);

    /**
     * 属性を関連付ける。
     * @param name 属性名
     * @param value 属性値
     */
    void setAttribute(Object name, Object value);

    /**
     * 属性を取得する。
     * @param name 属性名
     * @return 属性値
     */
    Object getAttribute(String name);

    /**
     * 属性を削除する。
     * @param name 属性名
     */
    void removeAttribute(String name);

    /**
     * 属性集合を取得する。
     * @return 属性集合
     */
    Map getAttributes();

    /**
     * 値を取得する。
     * @return 値
     */
    Object getValue();

    /**
     * 値をセットする。
     * @param value 値
     */
    void setValue(Object value);

    /**
     * NamedObjectVisitor の accept メソッド。
     * @param visitor
     * @param addInfo
     * @return 結果
     */
    Object accept(NamedObjectVisitor visitor, Object addInfo);
}
