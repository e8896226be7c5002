/*
 * Button that paints a filled triangle pointing up, down, left or right. The triangle is rebuilt
 * from the new width and height on every setBounds call. paintComponent fills it gray when the
 * button is disabled, black in the MOUSE_RELEASED state and blue otherwise.
 */
package com.selvario.gui.component;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Polygon;

public class ArrowButton extends SKButton {
	public static final int UP    = 1;
	public static final int DOWN  = 2;
	public static final int LEFT  = 3;
	public static final int RIGHT = 4;
		
	private int form;
	private Polygon polygon;
	
	/**
	 * f must be UP, DOWN, LEFT or RIGHT. Any other value is stored here and only rejected with
	 * IllegalArgumentException at the first setBounds.
	 */
	public ArrowButton(int f) {
		super(true);
		form = f;
	}
	
	public void setBounds(int x, int y, int w, int h) {
		super.setBounds(x,y,w,h);
		switch (form) {
		case UP:
			// (w|1) rounds an even width up to odd so the base stays centred on the apex. For
			// w=12, h=12: apex (6,1), base from (2,9) to (10,9), both 4 pixels from x=6.
			polygon = new Polygon(new int[]{w/2,     2, (w|1)-3},
								  new int[]{  1, h-3,   h-3},
								  3);
			break;
		case DOWN:
			polygon = new Polygon(new int[]{2,     (w|1)-3,   w/2},
								  new int[]{2,       2, h-3},
								  3);
			break;
		case LEFT:
			polygon = new Polygon(new int[]{1, w-3,  w-3},
								  new int[]{h/2,  2, (h|1)-3},
								  3);
			break;
		case RIGHT:
			polygon = new Polygon(new int[]{1,    1, w-3},
								  new int[]{2, (h|1)-3,  h/2},
								  3);
			break;
		default:
			throw new IllegalArgumentException("Illegal form:" + form);
		}
	}
	/**
	 * The superclass paints first, then the arrow is filled over it.
	 */
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (!isEnabled()) {
			g.setColor(Color.gray);
		} else if (this.state==MOUSE_RELEASED) {
			g.setColor(Color.black);
		} else {
			g.setColor(Color.blue);
		}
		g.fillPolygon(polygon);
	}

	/**
	 * A fixed 14x12 minimum, whatever the arrow direction.
	 */
	public Dimension getMinimumSize() {
		return new Dimension(14, 12);
	}
	
}
