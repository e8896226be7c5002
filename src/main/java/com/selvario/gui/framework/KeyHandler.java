/*
 * Polled input state fed by handle(), which routes key, mouse and focus-lost events to the
 * matching update method. Game code reads the public fields and isTyped instead of using
 * listeners.
 */
package com.selvario.gui.framework;

import java.awt.AWTEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

public class KeyHandler
{
	public void handle(AWTEvent ev)
	{
		switch (ev.getID())
		{
		case KeyEvent.KEY_PRESSED:
			keyPressed((KeyEvent) ev);
			break;
		case KeyEvent.KEY_RELEASED:
			keyReleased((KeyEvent) ev);
			break;
		case MouseEvent.MOUSE_PRESSED:
			mousePressed((MouseEvent) ev);
			break;
		case MouseEvent.MOUSE_RELEASED:
			mouseReleased((MouseEvent) ev);
			break;
		case MouseEvent.MOUSE_MOVED:
			mouseMoved((MouseEvent) ev);
			break;
		case MouseEvent.MOUSE_DRAGGED:
			mouseDragged((MouseEvent) ev);
			break;
		case FocusEvent.FOCUS_LOST:
			focusLost((FocusEvent) ev);
			break;
		default:
			break;
		}
	}
	
	/**
	 * state holds keys currently down; push holds presses not yet read by isTyped. Both are
	 * indexed by key code (every VK_ code is below 0x10000).
	 */
	public boolean[] state = new boolean[0x10000];
	private boolean[] push = new boolean[0x10000];

	public boolean isTyped(int keyCode)
	{
		// Reads and clears the press flag, so each press is reported once: after pressing A,
		// isTyped(VK_A) is true and the next call is false until another KEY_PRESSED for A
		// arrives.
		boolean b = push[keyCode];
		push[keyCode] = false;
		return b;
	}

	public void clear()
	{
		// Only unread presses are dropped; keys held down stay in state.
		for (int i = 0; i < state.length; i++)
		{
			push[i] = false;
		}
	}
		
	public void keyPressed(KeyEvent ev)
	{
		state[ev.getKeyCode()] = true;
		push[ev.getKeyCode()] = true;
	}
	
	public void keyReleased(KeyEvent ev)
	{
		state[ev.getKeyCode()] = false;
	}
	
	public void focusLost(FocusEvent ev)
	{
		// キーが押しっぱなしのまま、alt + tab をした時に、keyRelease
		// が呼ばれずキーが効きっぱなしになる
		for (int i = 0; i < state.length; i++)
		{
			state[i] = false;
		}
	}

	// mouse handling
	public boolean mousePressed1, mousePressed2, mousePressed3;	
	public int mouseX, mouseY;
	
	public void mousePressed(MouseEvent ev)
	{
		// Only the first three buttons are tracked; other buttons are ignored.
		switch (ev.getButton())
		{
		case MouseEvent.BUTTON1:
			mousePressed1 = true;
			break;
		case MouseEvent.BUTTON2:
			mousePressed2 = true;
			break;
		case MouseEvent.BUTTON3:
			mousePressed3 = true;
			break;
		default:
		}
	}
	
	public void mouseReleased(MouseEvent ev)
	{
		switch (ev.getButton())
		{
		case MouseEvent.BUTTON1:
			mousePressed1 = false;
			break;
		case MouseEvent.BUTTON2:
			mousePressed2 = false;
			break;
		case MouseEvent.BUTTON3:
			mousePressed3 = false;
			break;
		default:
		}
	}

	public void mouseMoved(MouseEvent ev)
	{
		// Coordinates are relative to the component the event came from, and drags update them
		// too.
		mouseX = ev.getX();
		mouseY = ev.getY();
	}
	
	public void mouseDragged(MouseEvent ev)
	{
		mouseX = ev.getX();
		mouseY = ev.getY();
	}
}
