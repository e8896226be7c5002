/*
 * Table model whose columns are Column objects and whose rows are arbitrary objects; each cell is
 * read and written by asking the column for that value on the row. Row changes fire a data-changed
 * event and column changes fire a structure-changed event, so views reload their rows or rebuild
 * their columns. main wires the model into a JTable through SorterTableModel, using Map rows and
 * MapColumns.
 */
package com.selvario.gui.table;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

public class BaseTableModel extends AbstractTableModel {

    private List columns;

    private List rows;

    public BaseTableModel() {
        columns = new ArrayList();
        rows = new ArrayList();
    }

    public void addRow(Object row) {
        rows.add(row);
        fireTableDataChanged();
    }

    public void addRow(int pos, Object row) {
        rows.add(pos, row);
        fireTableDataChanged();
    }

    /**
     * List.remove matches by equals and drops only the first match. For example, of the two rows
     * in main that share one map, only the first goes.
     */
    public void removeRow(Object row) {
        rows.remove(row);
        fireTableDataChanged();
    }

    public void clearRows() {
        rows.clear();
        fireTableDataChanged();
    }

    public Object getRow(int row) {
        return rows.get(row);
    }

    public void addColumn(Column c) {
        columns.add(c);
        fireTableStructureChanged();
    }

    public void addColumn(int pos, Column c) {
        columns.add(pos, c);
        fireTableStructureChanged();
    }

    public void removeColumn(int i) {
        columns.remove(i);
        fireTableStructureChanged();
    }

    public void clearColumns() {
        columns.clear();
        fireTableStructureChanged();
    }

    public void removeColumn(Column c) {
        columns.remove(c);
        fireTableStructureChanged();
    }

    public int getRowCount() {
        return rows.size();
    }

    public int getColumnCount() {
        return columns.size();
    }

    public Object getValueAt(int row, int column) {
        Object rowObj = rows.get(row);

        if (rowObj == null) {
            throw new RuntimeException("The row is null.");
        }

        // The column object decides how to pull the value out of the row; for example, a MapColumn
        // reads its key from a Map row.
        return ((Column) columns.get(column)).getValue(rowObj);
    }

    public void setValueAt(Object value, int row, int column) {
        // Writes into the row object itself and fires no table event of its own.
        Object rowObj = rows.get(row);
        if (rowObj == null) {
            throw new RuntimeException("The row is null.");
        }

        ((Column) columns.get(column)).setValue(rowObj, value);
    }

    public String getColumnName(int column) {
        // Unlike the other column lookups, an out-of-range index gives IllegalArgumentException
        // rather than the list's IndexOutOfBoundsException.
        if (column >= 0 && column < getColumnCount()) {
            return ((Column) columns.get(column)).getColumnName();
        }

        throw new IllegalArgumentException("Bad Column!");
    }

    public Class getColumnClass(int column) {
        return ((Column) columns.get(column)).getColumnClass();
    }

    public boolean isCellEditable(int row, int column) {
        // The row object is handed to the column; AbstractColumn's isEditable ignores it and
        // answers per column.
        return ((Column) columns.get(column)).isEditable(rows.get(row));
    }

    public String toString() {
        // Prints the Column list and then the rows, separated by a blank line, using each
        // element's toString (MapColumn prints its key).
        return columns.toString() + "\n\n" + rows.toString();
    }

    public static void main(String[] args) throws Exception {
        JFrame f = new JFrame();
        final BaseTableModel m = new BaseTableModel();
        m.addColumn(new MapColumn("test"));
        m.addColumn(new MapColumn("test1"));
        Map map = new HashMap();
        map.put("test", "value1");
        map.put("test1", "value2");
        // The same map is added twice, so both rows are one object and an edit to either one shows
        // in both.
        m.addRow(map);
        m.addRow(map);
        map = new HashMap();
        map.put("test", "1");
        map.put("test1", "a");
        m.addRow(map);
        map = new HashMap();
        map.put("test", "a");
        map.put("test1", "5");
        m.addRow(map);

        JButton b = new JButton("show");
        b.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ev) {
                System.out.println(m);
            }
        });
        // The JTable sees the sorting wrapper, while the rows stay in m, which the show button
        // prints.
        SorterTableModel wrappedModel = new SorterTableModel(m);
        JTable table = new JTable(wrappedModel);
        wrappedModel.addHeaderClickedListener(table);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        f.getContentPane().add(new JScrollPane(table));
        f.getContentPane().add(b, BorderLayout.SOUTH);
        f.pack();
        f.setVisible(true);
    }
}
