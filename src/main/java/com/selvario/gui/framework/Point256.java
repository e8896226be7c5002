/*
 * Fixed-point point with 8 fractional bits: the stored ints are 256 times the value, so the real
 * methods work in 1/256 units and x(), y(), setX(), setY() and setLocation(int, int) convert by
 * shifting.
 */
package com.selvario.gui.framework;

/**
 * Mutable Point whose real value is 256x.
 *
 */
public class Point256 {
	private int x, y;

	public Point256() {
	}
	public Point256(int x, int y) {
		setLocation(x, y);
	}
	//copy
	public Point256(Point256 p) {
		setLocation(p);
	}

	//To get true value
	public int x() {
		// The arithmetic shift floors: real 384 gives 1, real -384 gives -2.
		return x >> 8;
	}
	public int y() {
		return y >> 8;
	}
	public void setX(int x) {
		// Whole values must stay within about ±8388607 for the shifted result to fit in an int.
		this.x = x << 8;
	}
	public void setY(int y) {
		this.y = y << 8;
	}
	public void setLocation(int x, int y) {
		setRealLocation(x << 8, y << 8);
	}
	//To get 256x value
	public int realX() {
		return x;
	}
	public int realY() {
		return y;
	}
	public void setRealX(int x) {
		this.x = x;
	}
	public void setRealY(int y) {
		this.y = y;
	}
	public void setRealLocation(int x, int y) {
		this.x = x;
		this.y = y;
	}
	public void setLocation(Point256 p) {
		x = p.x;
		y = p.y;
	}

	//instance method
	public void translate(int dx, int dy) {
		x += dx;
		y += dy;
	}
	public void translate(Point256 p) {
		x += p.x;
		y += p.y;
	}
	public void setReal(double radian, int distance) {
		x = (int)(Math.cos(radian) * distance);
		y = (int)(Math.sin(radian) * distance);
	}
	public int realDistance() {
		// Squares are taken in double so large coordinates cannot overflow int.
		return (int)Math.sqrt((double)x * (double)x + (double)y * (double)y);
	}
	public void setRealDistance(int distance) {
		int orgDistance = realDistance();
		// Products go through long before dividing; real (768,1024) with setRealDistance(2560)
		// becomes (1536,2048).
		x = (int)((long)x * (long)distance / orgDistance);
		y = (int)((long)y * (long)distance / orgDistance);
	}
	public void translateDistance(int distance) {
		int orgDistance = realDistance();
		x = (int)((long)x * (long)(orgDistance + distance) / orgDistance);
		y = (int)((long)y * (long)(orgDistance + distance) / orgDistance);
	}
	/**
	 * Result is in (-PI/2, 3PI/2), as Point2.radian.
	 */
	public double radian() {
		if (x == 0) return y > 0 ? Math.PI / 2.0D : Math.PI * 3.0D / 2.0D;
		if (x < 0) {
			return Math.PI + Math.atan((double)y / (double)x);
		} else {
			return        Math.atan((double)y / (double)x);
		}
	}
	public void turn(double radian) {
		if (radian == 0) return;
		double cos = Math.cos(radian);
		double sin = Math.sin(radian);
		// Casts truncate toward zero, so each turn can lose up to one real unit per component.
		int xBack = (int)(x * cos - y * sin);
		y = (int)(x * sin + y * cos);
		x = xBack;
	}
}
