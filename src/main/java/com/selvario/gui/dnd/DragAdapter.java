/*
 * Lets a component be dragged as a floating copy and reports where it was dropped. The first
 * mouseDragged creates a RubberBand over the event's source component, and later drags move it.
 * mouseReleased then reports that component and the drop point to the Listener and disposes the
 * window, so rubberBand is non-null only during a drag.
 */
package com.selvario.gui.dnd;

import com.selvario.gui.GUIUtil;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

public class DragAdapter extends MouseAdapter implements MouseMotionListener
{
	private final Listener listener;
	private RubberBand rubberBand;

	public DragAdapter(Listener l)
	{
		listener = l;
	}

	public boolean isDragging()
	{
		if (rubberBand != null)
			return true;
		return false;
	}

	public void mouseDragged(MouseEvent ev)
	{
		if (rubberBand == null)
		{
			Component c = (Component) ev.getSource();
			rubberBand = new RubberBand(GUIUtil.getParentFrame(c), c, ev.getPoint());
		}
		rubberBand.setDragLocation(ev.getPoint());
	}

	public void mouseReleased(MouseEvent ev)
	{
		// A click with no drag reports nothing.
		if (rubberBand == null)
			return;

		Component c = rubberBand.c;
		Point p = rubberBand.getDropPoint();
		listener.dropped(c, p);
		rubberBand.dispose();
		rubberBand = null;
	}

	public void mouseMoved(MouseEvent ev)
	{
	}

	public static interface Listener
	{
		public void dropped(Component c, Point dropPoint);
	}
}
