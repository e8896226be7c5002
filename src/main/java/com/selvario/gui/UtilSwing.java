/*
 * Static Swing helpers in two groups. The first installs a look and feel and then overrides
 * UIManager defaults for fonts, the "text" colour and a set of background keys. The second shows
 * modal JOptionPane dialogs. Each dialog message comes from RES.get(id, id), with the id also
 * passed as the second argument, and error, warn and confirm take their captions from RES under
 * fixed keys. setLookAndFeel calls setUIFonts itself, so a desktop font is spread over the newly
 * installed defaults.
 */
package com.selvario.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Toolkit;
import java.util.Iterator;

import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;

/**
 * Swingに関するユーティリティ
 */
public class UtilSwing {

	/**
	 * Fully qualified look-and-feel class names, ready to pass to setLookAndFeel(String).
	 */
	public static final String LF_MAC     = "com.sun.java.swing.plaf.mac.MacLookAndFeel";
	public static final String LF_MEAL    = "javax.swing.plaf.metal.MetalLookAndFeel";
	public static final String LF_MOTIF   = "com.sun.java.swing.plaf.motif.MotifLookAndFeel";
	public static final String LF_WINDOWS = "com.sun.java.swing.plaf.windows.WindowsLookAndFeel";
	public static final String LF_GTK = "com.sun.java.swing.plaf.gtk.GTKLookAndFeel";
	public static final String LF_NIMBUS = "javax.swing.plaf.nimbus.NimbusLookAndFeel";

	/**
	 * フォントを全てfontに変更します。
	 */
	public static void setUIFonts(Font font) {
		// Wrapping as FontUIResource marks the font as a look-and-feel default, which UI delegates
		// may replace, rather than a font the application set on a component.
		font = new FontUIResource(font);
		// Walks the keys of the current look and feel's defaults. Any String key ending in "font"
		// in any case, e.g. "Label.font" or "TextField.font", is overridden through UIManager.put.
		// Non-String keys are skipped.
		for (Iterator<Object> ix = UIManager.getLookAndFeelDefaults().keySet().iterator(); ix.hasNext(); ) {
			Object key = ix.next();
			if (key instanceof String) {
				String s = (String) key;
				if (s.toLowerCase().endsWith("font"))
					UIManager.put(s, font);
			}
		}
	}

	/**
	 * Only the single key "text" is set, wrapped as ColorUIResource.
	 */
	public static void setUIColor(Color color) {
		color = new ColorUIResource(color);
		UIManager.put("text", color);
	}


	/**
	 * The colour is stored under exactly these keys as given, so components whose background comes
	 * from other keys keep their look-and-feel colours.
	 */
	public static void setUIBackground(Color color) {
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

	/**
	 * (static)システムのLookAndFeelを設定します。
	 */
	public static void setSystemLookAndFeel() {
		// Routed through setLookAndFeel so the desktop message-box font step runs for the system
		// look and feel too.
		setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
	}


	/**
	 * (static)LookAndFeelを設定します。
	 */
	public static void setLookAndFeel(String lfClass) {
		try {
			UIManager.setLookAndFeel(lfClass);

			//メッセージボックスのフォントが取得できれば全体に適用する。
			{
				// This runs after setLookAndFeel because setUIFonts walks the keys of the new look
				// and feel's defaults. The Windows desktop property "win.messagebox.font" is null
				// where the toolkit does not provide it, and then fonts are left unchanged.
				Toolkit toolkit = Toolkit.getDefaultToolkit();
				Font font =  (Font)( toolkit.getDesktopProperty( "win.messagebox.font" ) );
				if ( font != null )
					setUIFonts(font);
			}
		} catch (Exception e) {
			// Any failure, such as an unknown class name or an unsupported look and feel, is
			// rethrown unchecked. Only e.toString() is kept as the message.
			throw new RuntimeException(e.toString());
		}
	}


	/**
	 * 引数idを持つリソースを表示ないし、idをそのまま表示する。
	 */
	public static void info(Component parent, String id) {
		// A null title leaves the dialog without a caption.
		JOptionPane.showMessageDialog(
				parent,
				com.selvario.res.RES.get(id, id),
				null,
				JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * 引数idを持つリソースを表示ないし、idをそのまま表示する。
	 * caption.errorを用いる。
	 */
	public static void error(Component parent, String id) {
		JOptionPane.showMessageDialog(
				parent,
				com.selvario.res.RES.get(id, id),
				com.selvario.res.RES.get("caption.error"),
				JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Prints the stack trace to standard error, then appends "The cause is," and the throwable's
	 * toString() under the looked-up message.
	 */
	public static void error(Component parent, String id, Throwable e) {
		e.printStackTrace();
		JOptionPane.showMessageDialog(
				parent,
				com.selvario.res.RES.get(id, id) + "\nThe cause is,\n" + e,
				com.selvario.res.RES.get("caption.error"),
				JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * 警告メッセージを表示する。
	 * 引数idを使用する。
	 */
	public static void warn(Component parent, String id) {
		JOptionPane.showMessageDialog(
				parent,
				com.selvario.res.RES.get(id, id),
				com.selvario.res.RES.get("caption.warning"),
				JOptionPane.WARNING_MESSAGE);
	}
	/**
	 * Same as the two-argument warn, plus a printed stack trace and the throwable's text appended
	 * to the message.
	 */
	public static void warn(Component parent, String id, Throwable e) {
		e.printStackTrace();
		JOptionPane.showMessageDialog(
				parent,
				com.selvario.res.RES.get(id, id) + "\nThe cause is,\n" + e,
				com.selvario.res.RES.get("caption.warning"),
				JOptionPane.WARNING_MESSAGE);
	}


	/**
	 * 確認ダイアログを表示する。
	 * @return はい押下時true
	 */
	public static boolean confirm(Component parent, String id) {
		// No or closing the dialog gives another value than YES_OPTION and so false.
		if (JOptionPane.YES_OPTION==JOptionPane.showConfirmDialog(
				parent,
				com.selvario.res.RES.get(id, id),
				com.selvario.res.RES.get("caption.confirm"),
				JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE))
			return true;
		else
			return false;
	}

	/**
	 * 未実装である旨の警告を表示する。
	 */
	public static void notimpl(Component parent) {
		 // The message is a fixed English text; only the caption is looked up.
		 JOptionPane.showMessageDialog(parent, "This function is not implement.", com.selvario.res.RES.get("caption.warning"), JOptionPane.WARNING_MESSAGE);
	}
}
