/*
 * In-container popup panel with OK and optional Cancel buttons. One shared instance, set through
 * setDefaultInstance, is reused by the static alert and confirm. They store the listener and text,
 * show or hide the cancel button, size the panel to its preferred size, centre it in the given
 * container and add it on top. Buttons given to setOkButton and setCancelButton forward clicks to
 * whatever listener is current. INSTANCE and its cancel button must be set before alert or confirm
 * is called, as both dereference them.
 */
package com.selvario.gui.component;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * 警告などを表示するときに使う。
 * 組み立て済みのインスタンスを用いている。
 */
public class PopupPanel extends StretchableImagePanel {
	
	/**
	 * Shared by every alert and confirm, so a second popup reuses the same panel, replacing its
	 * listener and text.
	 */
	static PopupPanel INSTANCE;
	String text;
	
	JButton okButton, cancelButton;

	/**
	 * OK/キャンセル押下時に呼ばれるリスナー。
	 */
	public interface Listener {
		void doOk();
		void doCancel();
	}
	static void setDefaultInstance(PopupPanel p) {
		INSTANCE = p;
	}

	/**
	 * Base for OK-only callers: cancel does nothing, so subclasses implement just doOk.
	 */
	public static abstract class AListener implements Listener {
		public void doCancel() {
			//何もしない。
		}
		
	}
	static void alert(Container container, String text, Listener listener) {
		INSTANCE.setListener(listener);
		INSTANCE.cancelButton.setVisible(false);
		show(container, text);
	}
	static void confirm(Container container, String text, Listener listener) {
		INSTANCE.setListener(listener);
		INSTANCE.cancelButton.setVisible(true);
		show(container, text);
	}
	private static void show(Container container, String text) {
		INSTANCE.setText(text);
		INSTANCE.setSize(INSTANCE.getPreferredSize());
		Dimension pSize = container.getSize();
		Dimension size = INSTANCE.getSize();
		// Centring example: container 400x300 and popup 200x100 give location (100, 100).
		INSTANCE.setLocation(
				(pSize.width  - size.width ) / 2, 
				(pSize.height - size.height) / 2 );
		// Index 0 puts the popup above the container's other children; validate and repaint make
		// it show at once.
		container.add(INSTANCE, 0);
		container.validate();
		container.repaint();
	}
	
	
	Listener listener;
	// -- 
	public PopupPanel(Image backImage) {
		super(backImage);
	}
	public JButton getOkButton() {
		return okButton;
	}
	public void setOkButton(JButton b) {
		// The old button's listener is removed so a replaced button stops forwarding clicks. b
		// must not be null.
		if (okButton != null)
			okButton.removeActionListener(okListener);
		okButton = b;
		b.addActionListener(okListener);
	}
	public JButton getCancelButton() {
		return cancelButton;
	}
	public void setCancelButton(JButton b) {
		if (cancelButton != null)
			cancelButton.removeActionListener(cancelListener);
		cancelButton = b;
		b.addActionListener(cancelListener);
	}
	public Listener getListener() {
		return listener;
	}
	public void setListener(Listener listener) {
		this.listener = listener;
	}
	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	
	/**
	 * Reads the listener field at click time, so the latest setListener call decides which
	 * callback runs.
	 */
	ActionListener okListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			listener.doOk();
		}		
	};
	ActionListener cancelListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			listener.doCancel();
		}		
	};
}
