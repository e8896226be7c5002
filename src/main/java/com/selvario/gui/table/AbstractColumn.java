package com.selvario.gui.table;

/**
 * Holds a column's header name, value class and editable flag, and converts raw cell values to
 * that class for subclasses.
 */
public abstract class AbstractColumn implements Column {

    private String name;

    private boolean editable;
    
    private Class type;

    protected AbstractColumn(String name) {
        editable = true;
        type = String.class;
        this.name = name;
    }
    
    protected final Object convertType(Object o) {
        // Booleans parse by their text, so only "true" in any letter case gives true. Any Number
        // class, even Double, yields an Integer, and text such as "1.5" throws
        // NumberFormatException.
        if (type == Boolean.class && !(o instanceof Boolean)) {
            return Boolean.valueOf(o.toString());
        } else if (Number.class.isAssignableFrom(type) && !(o instanceof Number)) {
            return Integer.valueOf(o.toString());
        } else {
            return o;
        }
    }

    public String getColumnName() {
        return name;
    }

    public Class getColumnClass() {
        return type;
    }

    public void setColumnClass(Class type) {
        if (type == null) {
            this.type = String.class;
        } else {
            this.type = type;
        }
    }

    public void setEditable(boolean b) {
        editable = b;
    }

    public boolean isEditable(Object row) {
        // The row is ignored, so editability is set per column only.
        return editable;
    }
}
