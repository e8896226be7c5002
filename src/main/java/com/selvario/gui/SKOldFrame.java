/*
 * AWT Frame drawn through a DubbleBuffer and closed according to a Swing WindowConstants value.
 * The buffer is created in an instance initializer, before any constructor body runs. paint and
 * update both hand drawing to the buffer, and paintInternal, the DubbleBufferPainter method, draws
 * the subclass's paintComponent output first and the child components over it.
 */
package com.selvario.gui;

import com.selvario.gui.dubblebuffer.DubbleBuffer;
import com.selvario.gui.dubblebuffer.DubbleBufferPainter;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.WindowConstants;

public class SKOldFrame extends Frame implements Disposable, DubbleBufferPainter, WindowConstants {
  private DubbleBuffer dubbleBuffer;
  {
    this.dubbleBuffer = DubbleBuffer.create(this);
  }
    
    public SKOldFrame() {
			this(null);
    }

    public SKOldFrame(String title) {
			// By default nothing happens on close, since DO_NOTHING_ON_CLOSE and any unknown value
			// add no listener.
			this(title, DO_NOTHING_ON_CLOSE);
    }

    public SKOldFrame(String title, int closeOperation) {
			super(title);
			switch (closeOperation) {
				case HIDE_ON_CLOSE:
					this.addWindowListener(new WindowAdapter() {
						@Override
						public void windowClosing(WindowEvent ev) {
							SKOldFrame.this.setVisible(false);
						}
					});
					break;
				case DISPOSE_ON_CLOSE:
					this.addWindowListener(new WindowAdapter() {
						@Override
						public void windowClosing(WindowEvent ev) {
							SKOldFrame.this.dispose();
						}
					});
					break;
				case EXIT_ON_CLOSE:
					this.addWindowListener(new WindowAdapter() {
						@Override
						public void windowClosing(WindowEvent ev) {
							// EXIT_ON_CLOSE ends the whole JVM with status 0.
							System.exit(0);
						}
					});
					break;
				default:
					break;
			}
    }
    


  @Override
  public void dispose() {
    // The buffer is released before the frame's native resources are torn down.
    this.dubbleBuffer.dispose();
    super.dispose();
  }



  @Override
  public final void paint(Graphics g) {
    this.dubbleBuffer.paint();
  }

  @Override
  public final void paintInternal(Graphics2D g) {
    this.paintComponent(g);
    super.paint(g);
  }

  /**
   * Subclass drawing hook; because paint, update and paintInternal are final, this is the only
   * place to draw.
   */
  protected void paintComponent(Graphics g) {
  }


  @Override
  public final void update(Graphics g) {
    // Skips AWT's default background clearing in update, so every repaint goes through the buffer.
    this.paint(g);
  }


}
