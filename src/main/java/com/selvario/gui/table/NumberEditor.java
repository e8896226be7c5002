package com.selvario.gui.table;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SpinnerNumberModel;
import javax.swing.table.TableCellEditor;
import javax.swing.tree.TreeCellEditor;

public class NumberEditor extends AbstractCellEditor implements TableCellEditor, TreeCellEditor {

    /**
     * Field initializers run before this body, so spinner is already built although declared
     * below.
     */
    public NumberEditor() {
        spinner.setBorder(null);
        // The default editor of a spinner on a SpinnerNumberModel is a JSpinner.DefaultEditor
        // subclass, so the cast holds.
        JTextField tf = ((JSpinner.DefaultEditor)spinner.getEditor()).getTextField();
        tf.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent ev) {
                if (ev.getKeyCode() == KeyEvent.VK_ENTER) {
                    // The typed text reaches the model only on commit, which the field's own Enter
                    // binding would do after this listener, too late for the table.
                    try { spinner.commitEdit(); } catch (java.text.ParseException e) { }
                    fireEditingStopped();
                }
                if(ev.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    fireEditingCanceled();
                }
            }
        });
    }

    /**
     * Default model: value 0, no bounds, step 1.
     */
    SpinnerNumberModel model = new SpinnerNumberModel();
    JSpinner spinner = new JSpinner(model);

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int col) {
        // SpinnerNumberModel accepts only a non-null Number, so an empty cell starts at 0; anything
        // else throws IllegalArgumentException.
        model.setValue(value == null ? Integer.valueOf(0) : value);
        return spinner;
    }

    public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row) {
        model.setValue(value == null ? Integer.valueOf(0) : value);
        return spinner;
    } 

    public Object getCellEditorValue() {
        // Read once editing stops, also when a click on another cell stops it before Enter, so the
        // typed text is committed here too.
        try { spinner.commitEdit(); } catch (java.text.ParseException e) { }
        return model.getValue();
    }

    /**
     * A mouse starts editing only on a double-click or more; other events start it at once.
     */
    public boolean isCellEditable(EventObject anEvent) {
        if (anEvent instanceof MouseEvent) {
            if (((MouseEvent)anEvent).getClickCount() >= 2) {
                return true;
            }
            return false;
        } else {
            return true;
        }
    } 
}
