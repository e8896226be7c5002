/*
 * Base for every object in a game, driven by a PerformerManager in this package. The manager
 * reuses instances by calling init, which resets the alpha composite, binds the manager and its
 * field, and sets position and direction. It then calls initImpl, so subclass setup can use all of
 * these. Subclasses supply motion, hit testing, drawing, z order and reactions to notify events,
 * and attribute holds ATTR_* bit flags tested with is and has.
 */
package com.selvario.gui.framework;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * ゲームをより厳密にモデル化するクラスは、スレッドを継承し走らせることもある
 * ようだが、画面の再描画とそれに伴うクラス内の値の同期などの処理が非常に面倒
 * なので、ゲーム内に登場する全てのものを、「とりあえずPerformer（実行者）」
 * のサブクラスとして実装せよ。
 */
public abstract class Performer
{
	public static final int NOTIFY_DAMAGE = 1;
	public static final int ATTR_NOTHING = 0;
	/** アタリ判定が必要 */
	public static final int ATTR_HITTABLE = 1 << 0;
	/** NOTIFY_DAMAGE を受け取る */
	public static final int ATTR_DAMAGABLE = 1 << 1;

	public static final int ATTR_STATE_DESTROYED = 1 << 2;

	
	/** 通常の透明度 */
	public static AlphaComposite NORMAL_AC
		= AlphaComposite.getInstance(AlphaComposite.SRC_ATOP);

	/**
	   現在の状態にどんな属性があるかを表す値。ATTR_* で指定する。
	*/
	protected long attribute;

	protected abstract boolean nextMotion();
	protected abstract boolean isHit(Rectangle screenSize);
	protected abstract void draw(Graphics2D g);

	/** z順序を決めるのに使用する。値が小さいものから順に書く。
		スコアwindowなどのように画面上方に固定しなければならないものも
		ここの順序で決める。
	*/
	public abstract int getZ();

	/** 各マネージャにあるscreen への参照とは保持しない。毎回参照する */
	protected PerformerManager manager;
	protected Component field;

	/**
	 * These objects are final and updated in place, so a reused instance keeps the same ones.
	 */
	public final Point2 pos = new Point2();
	/** 前フレームからの距離レートx倍を毎フレームで動く */
	public final Point2 direction = new Point2();
	public final Dimension size = new Dimension();
	public final Dimension halfSize = new Dimension();

	/** [PerformerManager] 各Managerにて、行列のList に登録されているかど
	 * うか。アクティブ区画に所属するかどうか。 */
	boolean active;
	public boolean isActive() { return active; }

	/** init で NORMAL_AC に戻される */
	protected AlphaComposite ac;

	final void init(PerformerManager manager, double x, double y,
					double dx, double dy, Object option1, Object option2)
	{
		ac = NORMAL_AC;
		this.manager = manager;
		field = manager.getScreen().getField();
		pos.setLocation(x, y);
		direction.setLocation(dx, dy);
		initImpl(option1, option2);
	}

	/** init処理を記述せよ */
	protected abstract void initImpl(Object option1, Object option2);

	/** free処理を記述せよ */
	protected void dispose() {}

	/**
	 * Performerが他のPerformerからの通知を受け取る場合（アイテム中でSCORE_100
	 * ほしいなど）、いくつかの通知を受け取りそれに反応する場合は、state を参照し処理を変化させろ。
	 */
	public abstract void notify(int event);

	public boolean is(int attrMask)
	{
		// Exact match: with attribute HITTABLE|DAMAGABLE (3), is(ATTR_HITTABLE) is false while
		// has(ATTR_HITTABLE) is true.
		if (attribute == attrMask)
			return true;
		return false;
	}

	public boolean has(int attrMask)
	{
		// True when every bit of the mask is set; a mask of 0 always passes.
		if ((attribute & attrMask) == attrMask)
			return true;
		return false;
	}

	public void setAlphaComposite(AlphaComposite ac) { this.ac = ac; }

	/** マウスカーソルがこのオブジェクト上にある状態で、
		ボタンを押している場合のみtrue */
	public boolean isButton1Pressed()
	{
		// Requires both the cursor to be over this object and the button to be held, as the
		// manager reports them.
		if (manager.isMouseOver(this) && manager.isButton1Pressed())
			return true;
		return false;
	}
	public boolean isButton2Pressed()
	{
		if (manager.isMouseOver(this) && manager.isButton2Pressed())
			return true;
		return false;
	}
	public boolean isButton3Pressed()
	{
		if (manager.isMouseOver(this) && manager.isButton3Pressed())
			return true;
		return false;
	}
}
