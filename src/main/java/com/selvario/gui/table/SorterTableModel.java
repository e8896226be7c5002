/*
 * Presents the rows of a wrapped TableModel in sorted order without moving its data, by keeping an
 * array that maps each view row to a model row. Every cell read, write and editability check goes
 * through that mapping, while column queries pass straight to the wrapped model. A header click,
 * once addHeaderClickedListener is installed on a JTable, reorders the mapping and fires a full
 * change event. Events from the wrapped model are re-fired after the mapping has been resized.
 */
package com.selvario.gui.table;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class SorterTableModel extends AbstractTableModel implements TableModelListener {
	private TableModel model;
	/**
	 * indexes[v] is the model row shown at view row v; reallocateIndexes keeps its length equal to
	 * the model's row count.
	 */
	private int[] indexes;
	
	public SorterTableModel(TableModel aModel) {
		model = aModel;
		model.addTableModelListener(this);
		// Starts with the identity mapping, so the view shows model order until the first sort.
		reallocateIndexes();
	}

	public void addHeaderClickedListener(final JTable table) {
		table.setColumnSelectionAllowed(false);
		table.getTableHeader().addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent ev) {
				int viewColumn = table.getTableHeader().columnAtPoint(ev.getPoint());
				int column = table.convertColumnIndexToModel(viewColumn);
				// columnAtPoint gives -1 outside any column, so such clicks are ignored; a plain
				// click sorts ascending and a shift-click descending.
				if (ev.getClickCount() == 1 && column != -1) {
					int shiftPressed = ev.getModifiers() & InputEvent.SHIFT_MASK;
					boolean ascending = (shiftPressed == 0);
					sort(column, ascending);
				}
			}
		});
	}
	
	public TableModel getModel() {
		return model;
	}
	
	public void reallocateIndexes() {
		int rowCount = model.getRowCount();
		// Reset to the identity mapping only when the row count changed.
		if (indexes == null || indexes.length != rowCount) {
			indexes = new int[rowCount];
			for (int i = 0; i < rowCount; i++) {
				indexes[i] = i;
			}
		}
	}
	
	public int getOriginalRow(int viewRow) {
		return indexes[viewRow];
	}
	
	/**
	 * Selection sort over the mapping: each pass finds the row that belongs at position i and
	 * swaps it there. With values "b", "a", null and ascending, the first pass moves null to the
	 * front, giving indexes [2,1,0].
	 */
	private void sort(int col, boolean ascending) {
		for (int i = 0; i < getRowCount(); i++) {
			int boundary = i;
			for (int j = i+1; j < getRowCount(); j++) {
				if (compare(col, indexes[boundary], indexes[j]) > 0) {
					if (ascending) {
						boundary = j;
					}
				} else {
					if (!ascending) {
						boundary = j;
					}
				}
			}
			if (i != boundary) {
				int tmp = indexes[i];
				indexes[i] = indexes[boundary];
				indexes[boundary] = tmp;
			}
		}
		fireTableChanged(new TableModelEvent(this));
	}
	
	/**
	 * Nulls order before every non-null value; the result has the sign convention of compareTo.
	 */
	private int compare(int col, int row1, int row2) {
		Object o1 = model.getValueAt(row1, col);
		Object o2 = model.getValueAt(row2, col);
		if (o1 == null && o2 == null) {
			return 0;
		} else if (o1 == null) {
			return -1;
		} else if (o2 == null) {
			return 1;
		} else if (o1 instanceof Comparable) {
			return ((Comparable)o1).compareTo(o2);
		} else {
			// Values that are not Comparable are ordered by their text.
			String s1 = model.getValueAt(row1, col).toString();
			String s2 = model.getValueAt(row2, col).toString();
			return s1.compareTo(s2);
		}
	}
	
	@Override
	public Object getValueAt(int aRow, int aColumn) {
		return model.getValueAt(getOriginalRow(aRow), aColumn);
	}
	
	@Override
	public void setValueAt(Object aValue, int aRow, int aColumn) {
		model.setValueAt(aValue, getOriginalRow(aRow), aColumn);
	}

	@Override
	public int getRowCount() {
		return model == null ? 0 : model.getRowCount();
	}
	
	@Override
	public int getColumnCount() {
		return model == null ? 0 :model.getColumnCount();
	}
	
	@Override
	public String getColumnName(int aColumn) {
		return model.getColumnName(aColumn);
	}
	
	@Override
	public Class getColumnClass(int aColumn) {
		return model.getColumnClass(aColumn);
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return model.isCellEditable(getOriginalRow(row), column);
	}
	
	@Override
	public void tableChanged(TableModelEvent e) {
		// Resizing first means listeners that query the rows during the fired event see a mapping
		// that matches the new row count.
		reallocateIndexes();
		// An update names model rows, which the sort may show at any view row, so every row of its
		// column is redrawn.
		if (e.getType() == TableModelEvent.UPDATE && e.getFirstRow() != TableModelEvent.HEADER_ROW && e.getLastRow() != Integer.MAX_VALUE) {
			e = new TableModelEvent(this, 0, getRowCount() - 1, e.getColumn());
		}
		fireTableChanged(e);
	}

}
