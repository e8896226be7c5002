/*
 * Runs a scene on its own thread. Each pass calls makeNextFrame unless paused, draws through
 * drawInternal and resets the sound manager unless the pass runs late, then sleeps on a TimeKeeper
 * for refreshInterval. start sets the scene before the thread begins. stop ends the loop by
 * clearing thread. suspend and resume hand control back and forth through wait and notify on this
 * object.
 */
package com.selvario.gui.framework;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics2D;

public abstract class Screen implements Runnable {

	protected Frame      parent;
	protected Component  field;
	protected SoundManager soundManager;
    protected Background background;

	protected Scene scene;
    private volatile boolean suspend;
    private volatile boolean pause;
    private volatile Thread thread;

    public Screen(Component field, SoundManager soundManager) {
    	this.soundManager = soundManager;
    	this.field        = field;
        // The default background only clears its area when drawn.
        background = new Background(this.field) {
            protected void draw(Graphics2D g) {
                //clear
                g.clearRect(0, 0, width, height);
            }
        };
	}
    public void setField(Component field) {
        this.field = field;
        resized();
    }
    public Component getField() {
        return this.field;
    }

	private long      refreshInterval = 50;
    private long      elapsedSinceDraw, time;

    public void setRefreshInterval(long ms) {
    	this.refreshInterval = ms;
    }
    public void setBackground(Background background) {
    	this.background = background;
    }

	//control
    public void start(Scene initialScene) {
        changeScene(initialScene);
    	thread = new Thread(this);
    	thread.start();
    }
    public void stop() {
    	thread = null;
    	resume(); //NOTE wake a suspended thread
    }

	public void changeScene(Scene scene) {
		if (scene == null) {
			// A null scene becomes an empty one, so the loop can call it without null checks.
			scene = new Scene(this) {
				protected void init() {
				}
				protected void makeNextFrame() {
				}
				protected void draw(Graphics2D g) {
				}
			};
		}
        this.scene = scene;
        this.scene.init();
	}

    /**
     * Suspends the running thread and waits until it has stopped.<br>
     * @see #resume()
     */
    public synchronized void suspend() {
    	// Returns at once when already suspended or not running, so it does not wait for a loop
    	// that would not answer.
    	if (suspend || thread == null) return;
        suspend = true;
        notify();
        try { wait(); } catch (Exception e) {}
    }
    public synchronized void resume() {
        suspend = false;
        notify();
    }
    public boolean isPaused() {
    	return pause;
    }
    public void pause(boolean b) {
    	pause = b;
    }
    public long getNowRefreshTime() {
    	return elapsedSinceDraw;
    }

    protected void drawPause(Graphics2D g) {
        g.drawString("PAUSE", 100, 100);
    }

    public void run() {
    	TimeKeeper tk = new TimeKeeper(false);

    	while(thread == Thread.currentThread()) {
            try {
            	if (pause == false) {
	                scene.makeNextFrame();
            	}
            	//skip drawing while the frames are running late
            	if (time < refreshInterval + 20 || elapsedSinceDraw > time) {
	            	drawInternal();
	                elapsedSinceDraw = 0;
                    soundManager.reset();
            	}
                time = tk.sleep(refreshInterval);
                elapsedSinceDraw += time;

                // The flag is checked again after each wake, so the loop goes on only once resume,
                // or stop through resume, has cleared it.
                while (suspend) {
                    //tell suspend() this thread stopped, then wait for resume()
                    synchronized (this) {
                        notify();
                		try { wait();  } catch (Exception e) {}
                	}

                }

            //NOTE errors are only logged so the loop keeps running.
            } catch (Throwable e) {
                e.printStackTrace();
            }
    	}
    }

    protected abstract void drawInternal();

    protected void resized() {
    	if (scene != null) scene.resized();
    }
}
