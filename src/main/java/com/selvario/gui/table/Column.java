package com.selvario.gui.table;

/**
 * Describes one table column: how to read and write its cell on a row object, plus its header,
 * class and editability.
 */
public interface Column {

    Object getValue(Object obj);

    void setValue(Object obj, Object value);

    String getColumnName();

    Class getColumnClass();

    void setColumnClass(Class type);

    void setEditable(boolean b);

    boolean isEditable(Object obj);
}
