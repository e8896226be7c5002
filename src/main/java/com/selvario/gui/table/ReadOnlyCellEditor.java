/*
 * Cell editor that shows the cell text in a borderless, non-editable field with all the text
 * selected, so the text can be copied but not changed.
 */
package com.selvario.gui.table;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class ReadOnlyCellEditor extends DefaultCellEditor {
    public ReadOnlyCellEditor() {
        super(new ReadOnlyField());
    }

    static class ReadOnlyField extends JTextField {
        ReadOnlyField() {
            setBorder(null);
            setEditable(false);
        }

        public void addNotify() {
            super.addNotify();
            // Deferred to the event queue so that the selection is made after the field has been
            // added and shown.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    select(0, getText().length());
                }
            });
        }
    }
}
