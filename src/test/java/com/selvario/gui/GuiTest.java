package com.selvario.gui;

import static com.selvario.gui.GuiTestSupport.key;
import static com.selvario.gui.GuiTestSupport.pixel;
import static com.selvario.gui.GuiTestSupport.whenShown;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selvario.res.RES;
import com.selvario.res.Resources;
import com.selvario.res.SKProperties;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ListResourceBundle;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

import org.junit.jupiter.api.Test;

class GuiTest {

  /** Each button and Enter/Escape give their result code. */
  @Test
  void dialogsReturnTheChoice() {
    SKDialog d = new SKDialog(null, "t", SKDialog.OKCANCEL);
    JTextField tf = new JTextField(10);
    d.getContentPane().add(tf);
    whenShown(SKDialog.class, w -> key(tf, KeyEvent.VK_ENTER));
    assertEquals(SKDialog.OK, d.showDialog());
    d.dispose();

    d = new SKDialog(null, "t", SKDialog.OKCANCEL);
    JTextField tf2 = new JTextField(10);
    d.getContentPane().add(tf2);
    whenShown(SKDialog.class, w -> key(tf2, KeyEvent.VK_ESCAPE));
    long start = System.currentTimeMillis();
    assertEquals(SKDialog.CANCEL, d.showDialog());
    assertTrue(System.currentTimeMillis() - start < 5000);
    d.dispose();

    SKDialog yn = new SKDialog(null, "t", SKDialog.YESNO);
    assertEquals("Yes", yn.getButton(SKDialog.ID_OK).getText());
    whenShown(SKDialog.class, w -> yn.getButton(SKDialog.ID_NO).doClick());
    assertEquals(SKDialog.NO, yn.showDialog());
    whenShown(SKDialog.class, w -> yn.getButton(SKDialog.ID_OK).doClick());
    assertEquals(SKDialog.YES, yn.showDialog());
    yn.dispose();

    whenShown(MessageBox.class, w -> w.getButton(SKDialog.ID_OK).doClick());
    assertEquals(SKDialog.OK, MessageBox.confirm(null, "title", "sure?"));
    whenShown(MessageBox.class, w -> w.getButton(SKDialog.ID_CANCEL).doClick());
    assertEquals(SKDialog.CANCEL, MessageBox.confirm(null, "title", "sure?"));
  }

  /** Enter presses a Swing OK button even where no default button takes the key. */
  @Test
  void enterPressesOk() {
    JButton ok = new JButton();
    int[] pressed = {0};
    ok.addActionListener(e -> pressed[0]++);
    JTextField tf = new JTextField();
    tf.addKeyListener(new OkCancelKeyListener(ok));
    key(tf, KeyEvent.VK_ENTER);
    assertEquals(1, pressed[0]);
  }

  public static class Keys extends ListResourceBundle {
    protected Object[][] getContents() {
      return new Object[][] {{"file", "File"}, {"file.tip", "Open a file"}, {"file.accelerator", "control O"},
          {"file.mnemonic", "f"}, {"file.icon", "error.png"}, {"really", "Really?"}};
    }
  }

  /** Label, tip, accelerator, mnemonic and icon come from the resource keys. */
  @Test
  void actionFromResources() {
    Resources old = RES.resources;
    RES.init(Keys.class.getName(), null, null);
    try {
      int[] calls = {0};
      SKAction a = new SKAction("file") {
        public void action() { calls[0]++; }
      };
      assertEquals("File(f)", a.getValue(Action.NAME));
      assertEquals("Open a file", a.getValue(Action.SHORT_DESCRIPTION));
      assertEquals(KeyStroke.getKeyStroke("control O"), a.getValue(Action.ACCELERATOR_KEY));
      assertEquals(KeyEvent.VK_F, a.getValue(Action.MNEMONIC_KEY));
      assertNotNull(a.getValue(Action.SMALL_ICON));
      assertEquals("other", new SKAction("other").getValue(Action.NAME));
      a.actionPerformed(new ActionEvent(this, 0, null));
      a.itemStateChanged(new ItemEvent(new javax.swing.JCheckBox(), 0, null, ItemEvent.SELECTED));
      assertEquals(2, calls[0]);
    } finally {
      RES.init(old);
    }
  }

  /** SKFrame keeps its bounds in SKProperties; SKOldFrame paints through its buffer and closes. */
  @Test
  void frames() throws Exception {
    SKFrame f = new SKFrame("a", WindowConstants.DISPOSE_ON_CLOSE);
    f.setBounds(40, 50, 320, 240);
    f.setVisible(true);
    SKProperties props = new SKProperties();
    f.getBounds(props, "win");
    f.dispose();
    SKFrame g = new SKFrame("b", WindowConstants.DISPOSE_ON_CLOSE);
    g.setBounds(props, "win", new Rectangle(0, 0, 10, 10));
    assertEquals(new Rectangle(40, 50, 320, 240), g.getBounds());
    g.setBounds(new SKProperties(), "win", new Rectangle(1, 2, 30, 40));
    assertEquals(new Rectangle(1, 2, 30, 40), g.getBounds());
    g.dispose();

    SKOldFrame old = new SKOldFrame("c", WindowConstants.DISPOSE_ON_CLOSE) {
      protected void paintComponent(Graphics gr) {
        gr.setColor(Color.RED);
        gr.fillRect(0, 0, getWidth(), getHeight());
      }
    };
    old.setBounds(100, 100, 200, 150);
    old.setVisible(true);
    assertEquals(Color.RED, pixel(old, 100, 75));
    old.dispatchEvent(new WindowEvent(old, WindowEvent.WINDOW_CLOSING));
    assertFalse(old.isDisplayable());
  }

  /** Look and feel, UI fonts and colours, resource-keyed message dialogs. */
  @Test
  void swingUtilities() throws Exception {
    Resources old = RES.resources;
    RES.init(Keys.class.getName(), null, null);
    try {
      UtilSwing.setLookAndFeel(UtilSwing.LF_NIMBUS);
      assertEquals("Nimbus", UIManager.getLookAndFeel().getName());
      SwingUtil.setLookAndFeel(SwingUtil.LF_NIMBUS);
      UtilSwing.setLookAndFeel(UtilSwing.LF_MEAL);
      assertThrows(RuntimeException.class, () -> SwingUtil.setLookAndFeel("no.such.LookAndFeel"));
      Font font = new Font(Font.SERIF, Font.BOLD, 17);
      UtilSwing.setUIFonts(font);
      SwingUtil.setUIBackground(Color.PINK);
      assertEquals(font, new JLabel().getFont());
      assertEquals(Color.PINK, new JPanel().getBackground());
      UtilSwing.setUIColor(Color.BLUE);
      assertEquals(Color.BLUE, UIManager.getColor("text"));

      String[] seen = new String[2];
      whenShown(JDialog.class, w -> {
        JOptionPane pane = (JOptionPane) w.getContentPane().getComponent(0);
        seen[0] = w.getTitle() + "|" + pane.getMessage();
        pane.setValue(JOptionPane.YES_OPTION);
      });
      assertTrue(UtilSwing.confirm(null, "really"));
      whenShown(JDialog.class, w -> {
        JOptionPane pane = (JOptionPane) w.getContentPane().getComponent(0);
        seen[1] = w.getTitle() + "|" + pane.getMessage();
        pane.setValue(JOptionPane.NO_OPTION);
      });
      assertFalse(SwingUtil.confirm(null, "plain text"));
      assertEquals("Confirmation|Really?", seen[0]);
      assertEquals("Confirmation|plain text", seen[1]);
      whenShown(JDialog.class, w -> {
        seen[0] = w.getTitle();
        w.setVisible(false);
      });
      SwingUtil.error(null, "really");
      assertEquals("Error", seen[0]);
    } finally {
      RES.init(old);
      for (Object k : UIManager.getLookAndFeelDefaults().keySet()) {
        if (k.toString().toLowerCase().endsWith("font") || k.toString().endsWith("background") || k.equals("text")) UIManager.put(k, null);
      }
    }
  }

  /** The URL goes to the platform launcher (stubs/bin/netscape here, which logs it). */
  @Test
  void browserLaunchesUrl() throws Exception {
    Path log = Path.of(System.getenv("NETSCAPE_LOG"));
    Files.deleteIfExists(log);
    Browser.showDocument("http://127.0.0.1:1/page?q=1");
    Browser.showDocument("file:/tmp/a.html", "_blank");
    long end = System.currentTimeMillis() + 5000;
    while ((!Files.exists(log) || Files.readAllLines(log).size() < 2) && System.currentTimeMillis() < end) Thread.sleep(50);
    assertEquals(java.util.Set.of("http://127.0.0.1:1/page?q=1", "file:///tmp/a.html"), java.util.Set.copyOf(Files.readAllLines(log)));
  }
}
