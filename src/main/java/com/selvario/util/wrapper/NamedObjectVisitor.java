package com.selvario.util.wrapper;

/**
 * NamedObject に対する Visitor インタフェース。
 */
public interface NamedObjectVisitor {
    /**
     * 任意の NamedObject に関する処理をする。
     * @param obj 処理対象オブジェクト。
     * @param addInfo 追加情報
     * @return 結果
     */
    Object visitObject(NamedObject obj, Object addInfo);

    /**
     * 数値に関する処理をする。
     * @param obj 処理対象オブジェクト。
     * @param addInfo 追加情報
     * @return 結果
     */
    Object visitNumber(NamedNumber obj, Object addInfo);

    /**
     * テキストに関する処理をする。
     * @param obj 処理対象オブジェクト。
     * @param addInfo 追加情報
     * @return 結果
     */
    Object visitString(NamedString obj, Object addInfo);

    /**
     * アレイに関する処理をする。
     * @param obj 処理対象オブジェクト。
     * @param addInfo 追加情報
     * @return 結果
     */
    Object visitArray(NamedArray obj, Object addInfo);

    /**
     * ENUM に関する処理をする。
     * @param obj 処理対象オブジェクト。
     * @param addInfo 追加情報
     * @return 結果
     */
    Object visitEnum(NamedEnum obj, Object addInfo);

    /**
     * 日付に関する処理をする。
     * @param obj 処理対象オブジェクト。
     * @param addInfo 追加情報
     * @return 結果
     */
    Object visitDate(NamedDate obj, Object addInfo);

    /**
     * 数値範囲に関する処理をする。
     * @param obj 処理対象オブジェクト。
     * @param addInfo 追加情報
     * @return 結果
     */
    Object visitNumberRange(NamedNumberRange obj, Object addInfo);
}
