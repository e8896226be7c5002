package com.selvario.gui.table;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SpinnerDateModel;
import javax.swing.table.TableCellEditor;
import javax.swing.tree.TreeCellEditor;

/**
 * One spinner and model are reused for every cell, in both tables and trees.
 */
public class DateEditor extends AbstractCellEditor implements TableCellEditor, TreeCellEditor {

    SpinnerDateModel model = new SpinnerDateModel();
    JSpinner spinner = new JSpinner(model);
    
    public DateEditor() {
        this("yyyy/MM/dd HH:mm:ss");
    }
    
    public DateEditor(String formatPattern) {
        // No border, so the spinner fits inside the cell.
        spinner.setBorder(null);
        
        JSpinner.DateEditor spinnerEditor = new JSpinner.DateEditor(spinner, formatPattern);
        spinner.setEditor(spinnerEditor);
        
        // Enter commits and Escape cancels. The listener is on the editor's text field, where the
        // typing happens.
        spinnerEditor.getTextField().addKeyListener(new KeyAdapter() {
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

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int col) {
        // SpinnerDateModel accepts only a non-null Date, so an empty cell starts at the current time;
        // any other value throws IllegalArgumentException.
        model.setValue(value == null ? new Date() : value);
        return spinner;
    }

    public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row) {
        model.setValue(value == null ? new Date() : value);
        return spinner;
    } 

    public Object getCellEditorValue() {
        // Read once editing stops, also when a click on another cell stops it before Enter, so the
        // typed text is committed here too.
        try { spinner.commitEdit(); } catch (java.text.ParseException e) { }
        return model.getValue();
    }

    /**
     * A mouse starts editing only on a double-click or more; keyboard and other events start it at
     * once.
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
