/*
 * Panel that shows a larger target component through its inner area and scrolls it while the mouse
 * rests on edge arrows. The target is placed at offset (x, y), which runs from 0 down to the
 * visible size minus the target size. adjust() places the target and adds only the arrows for
 * directions with hidden content. Entering an arrow starts a 50 ms Timer. Each tick moves the
 * target SPEED pixels until one page, the visible width or height, is covered or an end is
 * reached. After that another page follows while the mouse still rests on an arrow, and
 * nowMouseOver is shared between the mouse listeners and the timer for this.
 */
package com.selvario.gui.component;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * 端の矢印ボタンにマウスをホバーすると中身をスクロールするパネル。
 */
public class HoverScrollPane extends JPanel implements ActionListener {
	private static final int SPEED = 5;

	/** スクロール方向。HORIZONTALなら横スクロール */
	public static final int HORIZONTAL=0;
	/** スクロール方向。VERTICALなら縦スクロール */
	public static final int VERTICAL=1;

	protected Component target;
	protected Component left, right;
	protected Component top, bottom;
	protected int hoverButtonSize;

	/**
	 * Offset of the target from the inner top-left corner: 0 at the start, negative once scrolled.
	 */
	protected int x=0;
	protected int y=0;
	/** 1回のスクロールのpixel数。*/
	protected int dx, dy;

	private static final int TOP=1;
	private static final int BOTTOM=2;
	private static final int LEFT=3;
	private static final int RIGHT=4;

	/**
	 * 既定のボタンサイズでHoverScrollPaneを構築します。
	 *
	 * @param target ホバーでスクロールしたい場所を配置したパネル。
	 */
	public HoverScrollPane(Component target) {
		// Default arrow thickness of 12 pixels.
		this(target, 12);
	}
	public HoverScrollPane(Component target, int hoverButtonSize) {
		this.target = target;
		this.hoverButtonSize = hoverButtonSize;

		this.setLayout(new BorderLayout());
		this.top = new ArrowButton(ArrowButton.UP);
		this.bottom = new ArrowButton(ArrowButton.DOWN);
		this.left = new ArrowButton(ArrowButton.LEFT);
		this.right = new ArrowButton(ArrowButton.RIGHT);

		//listenerの設定
		top.addMouseListener(new MouseAdapter () {
			public void mouseEntered(MouseEvent e) {
				// Positive dy moves the content down, revealing its upper part. The bottom arrow
				// uses the negative step.
				nowMouseOver = TOP;
				scrollV(SPEED);
			}
			public void mouseExited(MouseEvent e) {
				// Cleared only if no other arrow has claimed the hover meanwhile.
				if ( nowMouseOver==TOP)
					nowMouseOver = 0;
			}
		});
		bottom.addMouseListener(new MouseAdapter () {
			public void mouseEntered(MouseEvent e) {
				nowMouseOver = BOTTOM;
				scrollV(-SPEED);
			}
			public void mouseExited(MouseEvent e) {
				if(nowMouseOver== BOTTOM )
					nowMouseOver = 0;
			}
		});
		left.addMouseListener(new MouseAdapter () {
			public void mouseEntered(MouseEvent e) {
				nowMouseOver = LEFT;
				scrollH(SPEED);
			}
			public void mouseExited(MouseEvent e) {
				if ( nowMouseOver==LEFT)
					nowMouseOver = 0;
			}
		});
		right.addMouseListener(new MouseAdapter () {
			public void mouseEntered(MouseEvent e) {
				nowMouseOver = RIGHT;
				scrollH(-SPEED);
			}
			public void mouseExited(MouseEvent e) {
				if ( nowMouseOver==RIGHT)
					nowMouseOver = 0;
			}
		});
		
		// Absolute positioning: adjust places every child. The target is sized once to its
		// preferred size here and not resized later by this class.
		setLayout(null);
		add(target);
		
		target.setSize(target.getPreferredSize());
	}

	public void doLayout() {
		super.doLayout();
		adjust();
	}
	private void adjust() {
		Insets i = getInsets();
		target.setLocation(x + i.left, y + i.top);
		// The left arrow shows only when content is wider than the inner area and x < 0, that is,
		// something is hidden on the left. Index 0 puts an arrow at the top of the z-order, above
		// the target.
		if (getW()<target.getWidth() && x < 0) add(left, 0); else remove(left);
		if (getW()<target.getWidth() && x > getW()-target.getWidth()) add(right, 0); else remove(right);
		if (getH()<target.getHeight()&& y < 0) add(top,   0); else remove(top);
		if (getH()<target.getHeight()&& y > getH()-target.getHeight()) add(bottom, 0); else remove(bottom);
		// Bounds are set even for arrows that were just removed, so they are in place when added
		// again. Top and bottom span the inner width, left and right the inner height.
		top.setBounds(i.left, i.top, getW(), hoverButtonSize);
		bottom.setBounds(i.left, getHeight()-hoverButtonSize-i.bottom+1, getW(), hoverButtonSize);
		left.setBounds(i.left, i.top, hoverButtonSize, getH());
		right.setBounds(getWidth()-hoverButtonSize-i.right+1, i.top, hoverButtonSize, getH());
		repaint();
	}

	//-- スクロール関連の処理。
	/** 現在マウスが乗っている場所。Top, Bottom, Left, Right or 0(なし)のどれか*/
	protected int nowMouseOver;
	/** 目標までのスクロール回数(すなわちTimerの発火回数) */
	protected int scrollCount;

	/**
	 * The panel itself handles the ticks through actionPerformed.
	 */
	private Timer timer = new Timer(50, this);
	/**
	 * Ignored while a page is still running. Example: inner width 200 with step 5 plans 40 ticks,
	 * about 2 seconds.
	 */
	void scrollH(int dx) {
		if (scrollCount>0)
			return;
		this.dx = dx;
		scrollCount = getW() / Math.abs(dx); //paneの幅分スクロールする
		timer.start();
	}
	void scrollV(int dy) {
		if (scrollCount > 0)
			return;
		this.dy = dy;
		scrollCount = getH() / Math.abs(dy);
		timer.start();
	}
	public void actionPerformed(ActionEvent e) {
		Insets i = this.getInsets();

		// maxX is zero or negative, the smallest allowed x.
		int maxX = getW()-target.getWidth();
		// At either end the visible arrows change once movement starts, so layout is refreshed
		// after the first step.
		x += dx;
		if (dx!=0 && (x-dx==0 || x-dx==maxX)) adjust();
		// Reaching an end clamps x there and stops the scroll. The arrow of that end is removed under
		// the mouse and gets no mouseExited, so it no longer counts as hovered.
		if (dx!=0 && x >= 0   ) {scrollCount=0; x=0;    dx=0; adjust(); if (nowMouseOver==LEFT) nowMouseOver=0;}
		// Example: maxX=-100, x=-98, dx=-5 gives -103 < -100, so x is clamped to -100 and the
		// scroll stops.
		if (dx!=0 && x  < maxX) {scrollCount=0; x=maxX; dx=0; adjust(); if (nowMouseOver==RIGHT) nowMouseOver=0;}

		int maxY = getH()-target.getHeight();
		y += dy;
		if (dy!=0 && (y-dy==0 || y-dy==maxY)) adjust();
		if (dy!=0 && y >= 0   ) {scrollCount=0; y=0;    dy=0; adjust(); if (nowMouseOver==TOP) nowMouseOver=0;}
		if (dy!=0 && y  < maxY) {scrollCount=0; y=maxY; dy=0; adjust(); if (nowMouseOver==BOTTOM) nowMouseOver=0;}

		// Applied after both axes are clamped, so the target never rests beyond an end.
		target.setLocation(this.x+i.left, this.y+i.top);
		repaint();
		// When the planned ticks run out or an end is reached, the page ends: another page is
		// scheduled if the mouse still rests on an arrow; otherwise the timer stops.
		if ( --scrollCount <= 0) {
			// Both steps are cleared because scrollH and scrollV set only their own step, so the
			// next page moves along one axis only. A clamped scroll has scrollCount -1 here, which
			// passes the >0 check in scrollH and scrollV.
			dx = dy = 0;
			switch (nowMouseOver) {
			case TOP:    scrollV( SPEED); break;
			case BOTTOM: scrollV(-SPEED); break;
			case LEFT:   scrollH( SPEED); break;
			case RIGHT:  scrollH(-SPEED); break;
			default: timer.stop();break;
			}
		}
	}

	/**
	 * Preferred size is the target's preferred size plus this panel's insets, so with enough room
	 * no arrows appear.
	 */
	public Dimension getPreferredSize() {
		Dimension d = target.getPreferredSize();
		Insets i = getInsets();
		return new Dimension(d.width + i.left + i.right,
							 d.height+ i.top + i.bottom);
	}
	/**
	 * Inner width after the left and right insets; getH is the vertical counterpart.
	 */
	private int getW() {
		return getWidth()  - getInsets().left - getInsets().right;
	}
	private int getH() {
		return getHeight() - getInsets().top - getInsets().bottom;
	}

	//内側を区切って、その外側は描画出来ないようにする。
	protected void paintChildren(Graphics g) {
		Insets i = getInsets();
		// Clips children to the inner area so the scrolled target and the arrows never paint over
		// the border.
		g.clipRect(i.left, i.top, getW(), getH());
		super.paintChildren(g);
	}


}
