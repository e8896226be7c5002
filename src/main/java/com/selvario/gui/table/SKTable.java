/*
 * JTable that can wrap its model in a SorterTableModel, keeps the unwrapped model for
 * getSourceModel, and installs spinner editors for Date and Number columns. A renderer set with
 * setCellRenderer replaces the per-class renderers for every cell. Column widths can be saved to
 * and restored from SKProperties. A right-click selects the clicked row and shows whatever menu
 * createPopupMenu returns, and focus changes repaint the table so SKCellRenderer can switch its
 * selection colours.
 */
package com.selvario.gui.table;

import com.selvario.res.SKProperties;

import java.awt.AWTEvent;
import java.awt.KeyboardFocusManager;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;

import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class SKTable extends JTable {
    private TableModel origModel;

    private TableCellRenderer renderer;

    public SKTable(TableModel model) {
        this(model, true);
    }

    public SKTable(TableModel model, boolean isSortable) {
        super(isSortable ? new SorterTableModel(model) : model);
        if (isSortable) {
            ((SorterTableModel) super.getModel()).addHeaderClickedListener(this);
        }
        origModel = model;
        // Columns were already built from the model during construction. Turning this off keeps
        // them, and their widths, when the model fires a structure change, so columns added to the
        // model later do not appear by themselves.
        setAutoCreateColumnsFromModel(false);
        setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        setCellSelectionEnabled(false);
        setRowSelectionAllowed(true);
        // Null makes the table inherit its container's traversal keys, normally Tab and Shift+Tab,
        // so those keys move focus out of the table rather than between cells.
        setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, null);
        setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, null);
        initRenderers();
        initPopupTrigger();
        enableEvents(AWTEvent.FOCUS_EVENT_MASK);
    }

    protected void initRenderers() {
        // Editors are found by column class and its superclasses, so Integer and Double columns
        // also use NumberEditor.
        setDefaultEditor(Date.class, new DateEditor());
        setDefaultEditor(Number.class, new NumberEditor());
    }

    public void setCellRenderer(TableCellRenderer r) {
        renderer = r;
    }

    public TableCellRenderer getCellRenderer(int row, int col) {
        if (renderer != null) {
            return renderer;
        } else {
            return super.getCellRenderer(row, col);
        }
    }

    /**
     * Stores each width under the id plus the column index; for example, id "list" writes the keys
     * "list0", "list1" and so on.
     */
    public void getColumnWidths(SKProperties prop, String id) {
        for (int i = 0; i < getModel().getColumnCount(); i++) {
            prop.set(id + i, getColumnModel().getColumn(i).getWidth());
        }
    }

    public void setColumnWidths(SKProperties prop, String id, int[] def) {
        for (int i = 0; i < getModel().getColumnCount(); i++) {
            TableColumn c = getColumnModel().getColumn(i);

            // def needs an entry for every column. The preferred width is set first and then
            // copied to the current width so that it takes effect at once.
            c.setPreferredWidth(prop.getInt(id + i, def[i]));
            c.setWidth(c.getPreferredWidth());
        }
    }

    public void setColumnWidths(int[] widths) {
        for (int j = 0; j < getModel().getColumnCount(); j++) {
            TableColumn c = getColumnModel().getColumn(j);

            c.setPreferredWidth(widths[j]);
            c.setWidth(c.getPreferredWidth());
        }
    }

    protected void initPopupTrigger() {
        addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent ev) {
                // Right button only. A click on an unselected cell selects just that row, while a
                // click inside the current selection keeps it for the menu.
                if ((ev.getModifiers() & MouseEvent.BUTTON3_MASK) != 0) {
                    int r = rowAtPoint(ev.getPoint());
                    int c = columnAtPoint(ev.getPoint());
                    if (!isCellSelected(r, c)) {
                        setRowSelectionInterval(r, r);
                    }
                    JPopupMenu m = createPopupMenu(r, c);
                    if (m != null) {
                        m.show(SKTable.this, ev.getX(), ev.getY());
                    }
                }
            }
        });
    }

    /**
     * Returns null, so no menu shows; subclasses override this to supply a menu for the clicked
     * cell.
     */
    protected JPopupMenu createPopupMenu(int row, int column) {
        return null;
    }

    public TableModel getSourceModel() {
        return origModel;
    }

    /**
     * Repaints on focus gain and loss; enableEvents in the constructor makes these events arrive
     * here even when no focus listener is registered.
     */
    public void processFocusEvent(FocusEvent ev) {
        repaint();
    }

}
