/*
 * Renders table cells with its own colours and formats. getTableCellRendererComponent picks the
 * foreground and background from selection, table focus and cell editability. setValue then aligns
 * and formats the value by its type, with Date and Float/Double text using the formats set through
 * the setters.
 */
package com.selvario.gui.table;

import java.awt.Color;
import java.awt.Component;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class SKCellRenderer extends DefaultTableCellRenderer {
    
    /**
     * Background for selected cells while the table lacks focus.
     */
    public static final Color DEFAULT_INACTIVE_COLOR = new Color(110, 110, 110);

    private DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

    private NumberFormat floatFormat = NumberFormat.getInstance();

    private Color inactiveColor = DEFAULT_INACTIVE_COLOR;

    /**
     * Null by default, which leaves non-editable cells in the table's background colour.
     */
    private Color disabledColor;

    public void setDateFormat(DateFormat f) {
        dateFormat = f;
    }

    public void setFloatFormat(NumberFormat f) {
        floatFormat = f;
    }

    public void setInactiveColor(Color c) {
        inactiveColor = c;
    }

    public void setDisabledColor(Color c) {
        disabledColor = c;
    }

    public Component getTableCellRendererComponent(JTable table, Object obj, boolean isSelected, boolean hasFocus, int rowIndex, int vColIndex) {
        super.getTableCellRendererComponent(table, obj, isSelected, hasFocus, rowIndex, vColIndex);

        if (isSelected) {
            setForeground(table.getSelectionForeground());
            if (table.hasFocus()) {
                setBackground(table.getSelectionBackground());
            } else {
                setBackground(inactiveColor);
            }
        } else {
            setForeground(table.getForeground());
            // Only unselected, non-editable cells take disabledColor, so the selection colours win
            // over it.
            if (disabledColor != null && !table.getModel().isCellEditable(rowIndex, vColIndex)) {
                setBackground(disabledColor);
            } else {
                setBackground(table.getBackground());
            }
        }

        return this;
    }

    public void setValue(Object value) {
        if (value instanceof Icon) {
            setHorizontalAlignment(SwingConstants.CENTER);
            setIcon((Icon)value);
            setText("");
            return;
        } else if (value instanceof Number) {
            setHorizontalAlignment(SwingConstants.RIGHT);
        } else if (value instanceof Boolean) {
            setHorizontalAlignment(SwingConstants.CENTER);
        } else {
            setHorizontalAlignment(SwingConstants.LEFT);
        }
        // Clears any icon left by an earlier cell, because one renderer component draws every
        // cell.
        setIcon(null);
        
        if (value instanceof Date) {
            setText(dateFormat.format(value));
        } else if (value instanceof Float || value instanceof Double) {
            setText(floatFormat.format(value));
        } else {
            super.setValue(value);
        }
    }

    public boolean isOpaque() {
        // Forces the background colour chosen above to be painted.
        return true;
    }
}
