/*
 * Transparent window that paints a copy of a component and follows the cursor during a drag,
 * keeping the cursor at the same spot on the copy.
 */
package com.selvario.gui.dnd;

import com.sun.awt.AWTUtilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Window;

class RubberBand extends Window
{
	Component c;
	Point startPoint, offset;
	public RubberBand(Frame parent, Component c, Point offset)
	{
		super(parent);
		this.c = c;
		this.offset = offset;
		startPoint = c.getLocationOnScreen();
		AWTUtilities.setWindowOpaque(this, false);
		setBackground(new Color(0, true));
		setSize(c.getSize());
		setLocation(startPoint);
		setVisible(true);
	}

	public void setDragLocation(Point point)
	{
		// Moves the window by how far the cursor has moved since the first drag event: startPoint
		// (100,50), offset (10,10) and point (30,20) give (120,60).
		point.translate(startPoint.x - offset.x, startPoint.y - offset.y);
		setLocation(point);
	}

	public Point getDropPoint()
	{
		// Adding offset back gives the cursor's screen position, which is (130,70) in that
		// example.
		Point p = getLocation();
		p.translate(offset.x, offset.y);
		return p;
	}

	public void update(Graphics g)
	{
	}

	public void paint(Graphics g)
	{
		c.paint(g);
	}
}
