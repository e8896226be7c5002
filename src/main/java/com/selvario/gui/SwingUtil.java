/*
 * Static helpers for the Swing look and feel, default fonts and colors, and resource-based message
 * boxes. setLookAndFeel installs the look and then, when the desktop reports a
 * "win.messagebox.font", applies that font to every font default through setUIFonts. Each message
 * helper looks up its text by resource name, passing the name itself as the fallback, and shows a
 * JOptionPane parented to the given component.
 */
package com.selvario.gui;

import com.selvario.res.RES;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Toolkit;
import java.util.Iterator;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

@Deprecated
public class SwingUtil {

  /**
   * Class names of look-and-feel implementations for setLookAndFeel; a class missing from the
   * running JVM makes it throw.
   */
  public static final String LF_MAC = "com.sun.java.swing.plaf.mac.MacLookAndFeel";
  public static final String LF_MEAL = "javax.swing.plaf.metal.MetalLookAndFeel";
  public static final String LF_MOTIF = "com.sun.java.swing.plaf.motif.MotifLookAndFeel";
  public static final String LF_WINDOWS = "com.sun.java.swing.plaf.windows.WindowsLookAndFeel";
  public static final String LF_GTK = "com.sun.java.swing.plaf.gtk.GTKLookAndFeel";
	public static final String LF_NIMBUS = "javax.swing.plaf.nimbus.NimbusLookAndFeel";

  public static void setUIFonts(final Font font) {
    // Keys come from the current look and feel's defaults, so this must run after setLookAndFeel
    // to reach that look's font keys.
    for (Iterator<Object> it=UIManager.getLookAndFeelDefaults().keySet().iterator(); it.hasNext(); ) {
      Object key = it.next();
      if (key instanceof String) {
        String s = (String)key;
        if (s.endsWith("font") || s.endsWith("Font")) {
          // UIManager.put stores into the developer defaults, which take precedence over the look
          // and feel's own values.
          UIManager.put(s, font);
        }
      }
    }
  }

  /**
   * Only the listed keys change, so buttons, text fields and other components keep their look's
   * backgrounds.
   */
  public static void setUIBackground(final Color color) {
    UIManager.put("Panel.background", color);
    UIManager.put("Label.background", color);
    UIManager.put("ScrollPane.background", color);
    UIManager.put("Viewport.background", color);
    UIManager.put("ToolBar.background", color);
    UIManager.put("ToolBar.floatingBackground", color);
    UIManager.put("ToolBar.dockingBackground", color);
    UIManager.put("SplitPane.background", color);
    UIManager.put("Slider.background", color);
    UIManager.put("OptionPane.background", color);
    UIManager.put("ColorChooser.background", color);
    UIManager.put("TabbedPane.background", color);
    UIManager.put("TabbedPane.tabAreaBackground", color);
    UIManager.put("TabbedPane.unselectedBackground", color);
    UIManager.put("Tree.background", color);
  }

  public static void setSystemLookAndFeel() {
    SwingUtil.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
  }

  public static void setLookAndFeel(final String lfClass) {
    try {
      UIManager.setLookAndFeel(lfClass);
      final Toolkit toolkit = Toolkit.getDefaultToolkit();
      // This desktop property is typically present only on Windows; elsewhere the call returns
      // null and the fonts stay as the look sets them.
      final Font font = (Font)toolkit.getDesktopProperty("win.messagebox.font");
      if (font != null) {
        SwingUtil.setUIFonts(font);
      }
    } catch (Exception e) {
      // Any failure, including an unknown class name, is rethrown unchecked, carrying only the
      // original exception's text.
      throw new RuntimeException(e.toString());
    }
  }

  public static void info(Component parent, final String resName) {
		JOptionPane.showMessageDialog(parent, RES.get(resName, resName), null, JOptionPane.INFORMATION_MESSAGE);
  }

  public static void error(Component parent, final String resName) {
		JOptionPane.showMessageDialog(parent, RES.get(resName, resName), RES.get("caption.error"), JOptionPane.ERROR_MESSAGE);
  }
  /**
   * Prints the stack trace to standard error and appends the throwable's toString to the message
   * after "The cause is,".
   */
  public static void error(Component parent, final String resName, Throwable e) {
    e.printStackTrace();
		JOptionPane.showMessageDialog(parent, RES.get(resName, resName) + "\nThe cause is,\n" + e,
        RES.get("caption.error"), JOptionPane.ERROR_MESSAGE);
  }
  public static void warn(Component parent, final String resName) {
		JOptionPane.showMessageDialog(parent, RES.get(resName, resName), RES.get("caption.warning"), JOptionPane.WARNING_MESSAGE);
  }
  public static void warn(Component parent, final String resName, Throwable e) {
    e.printStackTrace();
		JOptionPane.showMessageDialog(parent, RES.get(resName, resName) + "\nThe cause is,\n" + e,
        RES.get("caption.warning"), JOptionPane.WARNING_MESSAGE);
  }
  /**
   * Only an explicit Yes returns true; No or closing the box returns false.
   */
  public static boolean confirm(Component parent, final String resName) {
    if (JOptionPane.showConfirmDialog(parent, RES.get(resName, resName), RES.get("caption.confirm"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * The message is fixed English text rather than a resource lookup.
   */
  public static void notimpl(Component parent) {
    JOptionPane.showMessageDialog(parent, "This function is not implement.",
        RES.get("caption.warning"), JOptionPane.WARNING_MESSAGE);
  }
}
