package com.selvario.gui.table;

import java.util.Map;

/**
 * Column over Map rows: the cell is the map entry under this column's key, and the header defaults
 * to the key's text.
 */
public class MapColumn extends AbstractColumn {

    private Object key;

    public MapColumn(Object key) {
        // key.toString() makes a null key throw here.
        this(key, key.toString());
    }

    public MapColumn(Object key, boolean editable) {
        this(key, key.toString(), editable);
    }

    public MapColumn(Object key, String headerName) {
        this(key, headerName, true);
    }

    public MapColumn(Object key, String headerName, boolean editable) {
        super(headerName);
        this.key = key;
        setEditable(editable);
    }

    public void setValue(Object row, Object value) {
        Map rowMap = (Map) row;
        // The value is stored as given, with no conversion; getValue converts on the way out.
        rowMap.put(key, value);
    }

    public Object getValue(Object row) {
        Map rowMap = (Map) row;
        Object o = rowMap.get(key);

        // Missing, null and blank entries all come back as null. Other values go through their
        // text, so a stored Integer 5 returns as Integer 5 only when the column class is a Number,
        // and as "5" otherwise.
        if ((o == null) || (o.toString() == null)
                || (o.toString().trim().length() == 0)) {
            return null;
        }

        return convertType(o.toString());
    }
    public String toString(){
        return new StringBuilder("MapColumn key=")
        .append(key)
        .toString();
    }
}
