/*
 * JFrame that saves and restores its extended state and normal bounds in an SKProperties under a
 * caller's prefix, as prefix.state, prefix.X, .Y, .W and .H. It exits the application on close
 * unless another close operation is given.
 */
package com.selvario.gui;

import com.selvario.res.SKProperties;

import java.awt.Frame;
import java.awt.Rectangle;

import javax.swing.JFrame;

public class SKFrame extends JFrame {
    
    public SKFrame() {
			this(null);
    }

    public SKFrame(String title) {
			this(title, javax.swing.WindowConstants.EXIT_ON_CLOSE);
    }

    public SKFrame(String title, int closeOperation) {
			super(title);
			super.setDefaultCloseOperation(closeOperation);
    }
    
    
    public void getBounds(SKProperties prop, String prefix) {
			// The state is stored first and the frame is then reset to NORMAL, so the saved X, Y,
			// W and H are those of the normal window rather than a maximized one.
			prop.set(prefix+".state", this.getExtendedState());
			this.setExtendedState(Frame.NORMAL);
			try { Thread.sleep(1000); } catch (Exception eat) { }
      System.out.println(this.getX());
			prop.set(prefix+".X", this.getX());
			prop.set(prefix+".Y", this.getY());
			prop.set(prefix+".W", this.getWidth());
			prop.set(prefix+".H", this.getHeight());
			try { Thread.sleep(1000); } catch (Exception eat) { }
    }
    
    public void setBounds(SKProperties prop, String prefix, Rectangle defaultBounds) {
			// Missing entries fall back to NORMAL and to defaultBounds, field by field.
			this.setExtendedState(prop.getInt(prefix+".state", Frame.NORMAL));
      this.setBounds(
				prop.getInt(prefix+".X", defaultBounds.x),
				prop.getInt(prefix+".Y", defaultBounds.y),
				prop.getInt(prefix+".W", defaultBounds.width),
				prop.getInt(prefix+".H", defaultBounds.height)
			);
    }
}
