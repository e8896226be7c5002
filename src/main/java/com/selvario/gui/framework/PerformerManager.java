/*
 * Keeps performers in a fixed-size array sorted by ascending z, with live entries packed at [0,
 * size) and nulls after them. Performers added at any time wait in a reserve array and are
 * inserted by z only at the end of nextMotion, so the update loop never sees the array shift under
 * it. nextMotion advances each live performer and returns the ones that disappear to
 * ObjectPoolMap. draw paints from largest z to smallest. Mouse state is read and consumed through
 * the shared keyHandler.
 */
package com.selvario.gui.framework;

import com.selvario.util.ObjectPoolMap;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Managing performers. Performers are taken from and released to
 * the object pool.
 *
 */
public class PerformerManager {

	private Screen screen;
	private Performer[] performers;
	private int size; //NOTE use size instead performers.length

	//adding
	private Performer[] reserveOfAdding;
	private int sizeOfReserves;

	//to notice the user action to performers
	public final KeyHandler keyHandler;
	public final SoundManager soundManager;

    public PerformerManager(Screen screen, int maxPerformers, SoundManager soundManager,
    		KeyHandler keyHandler) {
    	this.screen = screen;
        performers = new Performer[maxPerformers];
        reserveOfAdding = new Performer[maxPerformers];
        this.soundManager = soundManager;
        this.keyHandler = keyHandler;
	}

	public Screen getScreen() {
		return this.screen;
	}

    /**
     * One reused 1x1 rectangle is moved to the mouse position, so a hit check allocates nothing.
     */
    private Rectangle mouseRectForHitCheck = new Rectangle(0, 0, 1, 1);
    public boolean isMouseOver(Performer p) {
    	mouseRectForHitCheck.x = keyHandler.mouseX;
    	mouseRectForHitCheck.y = keyHandler.mouseY;
    	return p.isHit(mouseRectForHitCheck);
    }

	public boolean isButton1Pressed() {
		return keyHandler.mousePressed1;
	}
	public boolean isButton2Pressed() {
		return keyHandler.mousePressed2;
	}
	public boolean isButton3Pressed() {
		return keyHandler.mousePressed3;
	}
	/**
	 * Clearing the flag consumes the press, so later checks return false until it is set again.
	 */
	public void consumeButton1Clicked() {
		keyHandler.mousePressed1 = false;
	}
	public void consumeButton2Clicked() {
		keyHandler.mousePressed2 = false;
	}
	public void consumeButton3Clicked() {
		keyHandler.mousePressed3 = false;
	}
	private long tickCount;
	public long getTickCount() {
		return this.tickCount;
	}

	public Performer[] getPerformers() {
		return this.performers;
	}

	/**
	 * Returns the first match in array order, which is the lowest z, among performers that carry
	 * the attribute and overlap rect; null when none.
	 */
	public Performer hit(Rectangle rect, int attribute) {
		for (int i = 0; i < size; i++) {
			if (performers[i] != null && performers[i].has(attribute) && performers[i].isHit(rect))
				return performers[i];
		}
		return null;
	}
	public boolean has(Performer p) {
		for (int i = 0; i < size; i++) {
			if (performers[i] == p) return true;
		}
		return false;
	}

	public void add(Class type, Point2 pos, Point2 direction) {
		add((Performer)ObjectPoolMap.get(type), pos.x, pos.y, direction.x, direction.y, null, null);
	}
	public void add(Performer p, double x, double y, double dx, double dy, Object option1, Object option2) {
		p.init(this, x, y, dx, dy, option1, option2);
		add(p);
	}
	public void add(Performer p) {
		//NOTE p is reserved here and added to the array on the next merge().
		if (size + sizeOfReserves == performers.length - 1) return;
		reserveOfAdding[sizeOfReserves] = p;
		sizeOfReserves++;
	}

	//Orders performers by ascending z; null elements go last.
	Comparator Z_COMPARATOR = new Comparator() {
		public int compare(Object o1, Object o2) {
			// A null first argument gives 1 - 0 = 1 (goes after), a null second argument gives -1,
			// and two nulls give 0.
			if (o1 == null || o2 == null) return (o1 == null ? 1 : 0) - (o2 == null ? 1 : 0);

			Performer p1 = (Performer)o1;
			Performer p2 = (Performer)o2;

			return Integer.compare(p1.getZ(), p2.getZ());
		}
	};

	private void addImpl(Performer p) {
		//search insert position
		int pos = Arrays.binarySearch(performers, p, Z_COMPARATOR);
		if (pos < 0) pos = -pos - 1;

		if (size > pos) System.arraycopy(
				performers, pos, performers, pos + 1, size - pos
		);

		performers[pos] = p;
		p.active = true;
		size++;
	}
	private void merge() {
		for (int i = 0; i < sizeOfReserves; i++) {
			addImpl(reserveOfAdding[i]);
		}
		sizeOfReserves = 0;
	}

	/**
	 * Reserved performers are left queued and are still added by the next merge.
	 */
	public void clear() {
		//dispose performers
		for (int i = 0; i < size; i++) {
			performers[i].dispose();
			performers[i].active = false;
			ObjectPoolMap.release(performers[i]);
			performers[i] = null;
		}
		size = 0;
	}

	/**
	 * Merging after the loop means performers added during this tick get their first nextMotion on
	 * the next tick.
	 */
	public void nextMotion() {
		this.tickCount++;
		//release disappeared performer
		for (int i = 0; i < size; i++) {
			if (performers[i].nextMotion()) {
				//disappeared
				performers[i].dispose();
				performers[i].active = false;
				ObjectPoolMap.release(performers[i]);

				//shift the following elements forward to keep the array packed
				System.arraycopy(performers, i + 1, performers, i, performers.length - 1 - i);

				// i-- makes the loop revisit index i, which now holds the performer that followed
				// the removed one.
				i--;
				size--;
			}
		}

		//add new performer
		merge();
	}

	public void draw(Graphics2D g) {
		//sort by z, then draw from the largest z
		Arrays.sort(performers, Z_COMPARATOR);
		// Sorting again catches z changes since insertion; drawing from largest z down paints the
		// lowest z last, on top.
		for (int i = size - 1; i >= 0; i--) {
			g.setComposite(performers[i].ac);
			performers[i].draw(g);
		}
	}
}
