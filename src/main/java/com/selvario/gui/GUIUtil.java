package com.selvario.gui;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;

/**
 * AWT/Swing のコンポーネントとウィンドウに関するユーティリティ
 */
public class GUIUtil {

	/**
	 * c 自身か、その親をたどって最初に見つかる Frame を返す。無ければ null。
	 */
	public static Frame getParentFrame(Component c) {
		while (c != null && !(c instanceof Frame))
			c = c.getParent();
		return (Frame) c;
	}

	/**
	 * c 自身か、その親をたどって最初に見つかる Window を返す。無ければ null。
	 */
	public static Window getParentWindow(Component c) {
		while (c != null && !(c instanceof Window))
			c = c.getParent();
		return (Window) c;
	}

	/**
	 * ウィンドウを画面の中央に置く。
	 */
	public static void toCenter(Window w) {
		toCenter(w, null);
	}

	/**
	 * ウィンドウを parent の中央に置く。parent が null か表示されていなければ画面の中央。
	 */
	public static void toCenter(Window w, Component parent) {
		w.setLocationRelativeTo(parent);
	}

	/**
	 * コンポーネントを再描画要求を待たずにその場で描画する。
	 */
	public static void repaintImmediately(Component c) {
		if (c instanceof JComponent) {
			((JComponent) c).paintImmediately(0, 0, c.getWidth(), c.getHeight());
			return;
		}
		Graphics g = c.getGraphics();
		if (g != null) {
			try {
				c.paint(g);
			} finally {
				g.dispose();
			}
		}
	}

	/**
	 * 文字をそのキーの KeyEvent.VK_xxx コードに変換する。'f' も 'F' も VK_F。
	 */
	public static int convertKeyCode(char c) {
		return KeyEvent.getExtendedKeyCodeForChar(c);
	}
}
