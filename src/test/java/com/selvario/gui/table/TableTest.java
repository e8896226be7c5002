/*
 * Exercises the table layer with map rows. A BaseTableModel of MapColumn and AbstractColumn
 * objects feeds an SKTable, whose header clicks sort the view. Reads and edits go through view
 * indexes back to the same map objects. Number and date cells are edited through a JSpinner text
 * field and committed either by Enter or by stopCellEditing. SKCellRenderer is checked for date
 * format, number alignment, disabled colour and reuse between icon and text cells, and column
 * widths round-trip through SKProperties.
 */
package com.selvario.gui.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selvario.gui.GuiTestSupport;
import com.selvario.res.SKProperties;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

import org.junit.jupiter.api.Test;

/** A BaseTableModel of map rows in a sortable SKTable; number and date editors; the cell renderer. */
class TableTest {

  /**
   * Each row is a fresh HashMap, so a test can keep a reference to it, such as b, and see edits
   * written straight into it.
   */
  static Map<String, Object> row(String name, Object n, Date d) {
    Map<String, Object> m = new HashMap<>();
    m.put("name", name);
    m.put("n", n);
    m.put("date", d);
    return m;
  }

  /**
   * Reads in view order, so after a header sort the list shows the sorted order rather than
   * insertion order.
   */
  static List<Object> column(SKTable t, int c) {
    List<Object> l = new ArrayList<>();
    for (int r = 0; r < t.getRowCount(); r++) l.add(t.getValueAt(r, c));
    return l;
  }

  static void clickHeader(SKTable t, int col, int modifiers) {
    JTableHeader h = t.getTableHeader();
    // Two pixels past the left edge of the header rectangle, so the click lands inside the column
    // rather than on its boundary.
    int x = h.getHeaderRect(col).x + 2;
    // clickCount is 1; modifiers carry the shift mask when a test needs a shift-click.
    h.dispatchEvent(new MouseEvent(h, MouseEvent.MOUSE_CLICKED, 0, modifiers, x, 2, 1, false));
  }

  /** Types text into the editor of a cell and presses Enter, as a user does. */
  static void edit(SKTable t, int row, int col, String text) {
    GuiTestSupport.key(typeInto(t, row, col, text), KeyEvent.VK_ENTER);
  }

  /** Opens the editor of a cell and types text into it. */
  static JFormattedTextField typeInto(SKTable t, int row, int col, String text) {
    // editCellAt must return true, so a false here means the cell refused editing.
    assertTrue(t.editCellAt(row, col));
    // The editor component is expected to be a JSpinner with a default editor, whose formatted
    // text field receives the typed text.
    JFormattedTextField tf = ((JSpinner.DefaultEditor) ((JSpinner) t.getEditorComponent()).getEditor()).getTextField();
    tf.setText(text);
    return tf;
  }

  /** A Date column over the "date" key of map rows. */
  static AbstractColumn dateColumn() {
    return new AbstractColumn("Date") {
      { setColumnClass(Date.class); }
      public Object getValue(Object r) { return ((Map<?, ?>) r).get("date"); }
      public void setValue(Object r, Object v) { ((Map<String, Object>) r).put("date", v); }
    };
  }

  @Test
  void sortEditAndRender() throws Exception {
    SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    Date d1 = f.parse("2020/01/02 03:04:05");
    BaseTableModel model = new BaseTableModel();
    model.addColumn(new MapColumn("name", "Name", false));
    MapColumn n = new MapColumn("n");
    n.setColumnClass(Integer.class);
    model.addColumn(n);
    model.addColumn(dateColumn());
    Map<String, Object> b = row("b", "2", d1);
    model.addRow(row("c", "10", d1));
    model.addRow(b);
    model.addRow(row("a", null, d1));
    SKTable t = new SKTable(model);
    assertEquals("Name", t.getColumnName(0));
    // Unsorted, the view keeps insertion order.
    assertEquals(List.of("c", "b", "a"), column(t, 0));

    // The n values are strings, yet with column class Integer the ascending order is a (null), b
    // (2), c (10), not the string order with 10 before 2.
    clickHeader(t, 1, 0);
    assertEquals(List.of("a", "b", "c"), column(t, 0));
    // Shift-clicking Name yields c, b, a, so this click sorts names descending.
    clickHeader(t, 0, InputEvent.SHIFT_DOWN_MASK | InputEvent.SHIFT_MASK);
    assertEquals(List.of("c", "b", "a"), column(t, 0));
    // Name was added with false as its third argument and is not editable.
    assertFalse(t.isCellEditable(0, 0));

    // In the c, b, a order, view row 1 is b, and the typed text is stored in it as Integer 42, not
    // as a string.
    edit(t, 1, 1, "42");
    assertEquals(42, b.get("n"));
    assertEquals(42, t.getValueAt(1, 1));
    edit(t, 1, 2, "2021/12/31 23:59:58");
    assertEquals(f.parse("2021/12/31 23:59:58"), b.get("date"));
    // A row added after sorting still shows in the view.
    model.addRow(row("d", "1", d1));
    assertEquals(4, t.getRowCount());

    SKCellRenderer r = new SKCellRenderer();
    r.setDisabledColor(Color.GRAY);
    t.setCellRenderer(r);
    // The date cell is formatted with the same pattern as f.
    JLabel date = (JLabel) t.prepareRenderer(t.getCellRenderer(0, 2), 0, 2);
    assertEquals("2020/01/02 03:04:05", date.getText());
    JLabel num = (JLabel) t.prepareRenderer(t.getCellRenderer(0, 1), 0, 1);
    assertEquals(SwingConstants.RIGHT, num.getHorizontalAlignment());
    // The non-editable Name cell takes the disabled colour as its background.
    assertEquals(Color.GRAY, t.prepareRenderer(r, 0, 0).getBackground());

    SKProperties p = new SKProperties();
    // Nothing is stored under w yet, so the given defaults apply and column 2 becomes 170.
    t.setColumnWidths(p, "w", new int[] {50, 60, 170});
    assertEquals(170, t.getColumnModel().getColumn(2).getWidth());
    // Stores the current widths 50, 60 and 170 into p under w.
    t.getColumnWidths(p, "w");
    t.setColumnWidths(new int[] {1, 1, 1});
    // Stored widths win over the defaults: after the reset to 1, column 1 returns to 60, not 9.
    t.setColumnWidths(p, "w", new int[] {9, 9, 9});
    assertEquals(60, t.getColumnModel().getColumn(1).getWidth());
  }

  /** Empty number and date cells open their editors; typed text is kept when a click elsewhere stops editing. */
  @Test
  void editEmptyCells() throws Exception {
    BaseTableModel model = new BaseTableModel();
    MapColumn n = new MapColumn("n");
    n.setColumnClass(Integer.class);
    model.addColumn(n);
    model.addColumn(dateColumn());
    // Both cells start null, so the editors must open with no value to format.
    Map<String, Object> r = row("a", null, null);
    model.addRow(r);
    SKTable t = new SKTable(model);
    SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    edit(t, 0, 0, "5");
    assertEquals(5, r.get("n"));
    edit(t, 0, 1, "2021/12/31 23:59:58");
    assertEquals(f.parse("2021/12/31 23:59:58"), r.get("date"));
    // No Enter is pressed here: stopCellEditing alone must commit the typed 7 to the map.
    typeInto(t, 0, 0, "7");
    assertTrue(t.getCellEditor().stopCellEditing());
    assertEquals(7, r.get("n"));
    typeInto(t, 0, 1, "2022/01/02 03:04:05");
    assertTrue(t.getCellEditor().stopCellEditing());
    assertEquals(f.parse("2022/01/02 03:04:05"), r.get("date"));
  }

  /** One renderer for every cell: an icon cell shows no text, and a later text cell no icon. */
  @Test
  void rendererClearsIconAndText() {
    JTable t = new JTable(new DefaultTableModel(1, 1));
    SKCellRenderer r = new SKCellRenderer();
    ImageIcon icon = new ImageIcon(new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB));
    // The first call leaves text on the shared label, and each later call must reset whatever the
    // previous value set.
    r.getTableCellRendererComponent(t, "text", false, false, 0, 0);
    JLabel l = (JLabel) r.getTableCellRendererComponent(t, icon, false, false, 0, 0);
    assertEquals(icon, l.getIcon());
    assertEquals("", l.getText());
    // A plain Integer clears the icon left by the previous call.
    r.getTableCellRendererComponent(t, 3, false, false, 0, 0);
    assertNull(l.getIcon());
    assertEquals("3", l.getText());
  }

  /** Column changes of the model reach a table built before them; a sorted view redraws the view row of a changed model row. */
  @Test
  void modelChangesReachTheView() {
    BaseTableModel m = new BaseTableModel();
    m.addColumn(new MapColumn("a"));
    m.addRow(new HashMap<>(Map.of("a", "1", "b", "2")));
    // The JTable is built before column b exists, so the SorterTableModel has to pass the
    // structure change on.
    JTable plain = new JTable(new SorterTableModel(m));
    m.addColumn(new MapColumn("b"));
    assertEquals(2, plain.getColumnCount());
    // The row map already held b, so the new column reads 2 at once.
    assertEquals("2", plain.getValueAt(0, 1));
    m.removeColumn(0);
    assertEquals(1, plain.getColumnCount());

    DefaultTableModel d = new DefaultTableModel(new Object[][] {{"c"}, {"b"}, {"a"}}, new Object[] {"x"});
    SKTable t = new SKTable(d);
    // Sorted ascending, view row 0 is model row 2, whose value is a.
    clickHeader(t, 0, 0);
    List<TableModelEvent> events = new ArrayList<>();
    t.getModel().addTableModelListener(events::add);
    d.setValueAt("z", 2, 0);
    // The changed value stays at view row 0, so the update does not re-sort the view.
    assertEquals("z", t.getValueAt(0, 0));
    // The event fired by the table's model covers view row 0, the row that changed.
    assertTrue(events.get(0).getFirstRow() <= 0 && events.get(0).getLastRow() >= 0);
  }
}
