package com.selvario.gui.component;

import java.awt.Graphics;
import java.awt.Image;
import java.util.ArrayList;
import java.util.List;

/**
 * XYPanelの背景に画像を置けるようにしたもの。
 * 背景は複数張れる。
 */
public class ImagePanel extends XYPanel {

	public static class BackImage {
		Image image;
		int x, y;
		
		public BackImage(Image image, int x, int y) {
			this.image = image;
			this.x     = x;
			this.y     = y;
		}
	}
	
	protected List<BackImage> backImages = new ArrayList<BackImage>();
	
	public void clearBackImages() {
		backImages.clear();
		repaint();
	}
	public void setBackImage(BackImage o) {
		clearBackImages(); //clear existing images.
		addBackImage(o);
	}
	public void addBackImage(BackImage o) {
		backImages.add(o);
		repaint();
	}
	public void changeBackImage(Image image, int index) {
		// index must name an existing entry, or IndexOutOfBoundsException is thrown.
		backImages.get(index).image = image;
		repaint();
	}
	
	protected void paintComponent(Graphics g) {
		// The superclass goes first, as its opaque background fill would cover the images. Images are
		// drawn in list order, later ones over earlier ones, before paintBackground.
		super.paintComponent(g);
		for (BackImage i : backImages) {
			// Entries with a null image are kept but skipped, so changeBackImage can fill them
			// later.
			if (i.image != null) {
				g.drawImage(i.image, i.x, i.y, this);
			}			
		}
		paintBackground(g);
	}
	protected void paintBackground(Graphics g) { 
	}	
}
