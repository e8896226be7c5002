/*
 * Mutable double point used as a 2D vector, with in-place translate, polar set, length scaling and
 * rotation on top of Point2D.Double.
 */
package com.selvario.gui.framework;

import java.awt.geom.Point2D;

/**
 * Mutable Point(double).
 *
 * <p>double用のPoint。元データを変更するメソッドも用意。
 *
 */
public class Point2 extends Point2D.Double {
	public Point2() {
	}
	public Point2(double x, double y) {
		setLocation(x, y);
	}
	//copy
	public Point2(Point2 p) {
		setLocation(p);
	}
	public int x() {
		return (int)x;
	}
	public int y() {
		return (int)y;
	}
	public void setX(int x) {
		this.x = x;
	}
	public void setY(int y) {
		this.y = y;
	}

	//instance method
	public void translate(double dx, double dy) {
		x += dx;
		y += dy;
	}
	public void translate(Point2 p2) {
		x += p2.x;
		y += p2.y;
	}
	public void setVector(double radian, double distance) {
		x = Math.cos(radian) * distance;
		y = Math.sin(radian) * distance;
	}
	public double distance() {
		return Math.sqrt(x * x + y * y);
	}
	public void setDistance(double distance) {
		double orgDistance = distance();
		// Both parts scale by the same ratio, keeping direction: (3,4) with setDistance(10)
		// becomes (6,8).
		x = x * distance / orgDistance;
		y = y * distance / orgDistance;
	}
	public void translateDistance(double distance) {
		double orgDistance = distance();
		x = x * (orgDistance + distance) / orgDistance;
		y = y * (orgDistance + distance) / orgDistance;
	}
	public double radian() {
		if (x == 0) {
			if (y > 0) {
				return Math.PI / 2.0D;
			} else {
				return Math.PI * 3.0D / 2.0D;
			}
		}
		if (x < 0) {
			// Adding PI moves the atan result into the left half-plane: (-1,1) gives -PI/4 + PI =
			// 3PI/4.
			return Math.PI + Math.atan(y / x);
		} else {
			return        Math.atan(y / x);
		}
	}
	public void turn(double radian) {
		if (radian == 0) return;
		double cos = Math.cos(radian);
		double sin = Math.sin(radian);
		// xBack holds the new x so that y is still computed from the old x.
		double xBack = x * cos - y * sin;
		y            = x * sin + y * cos;
		x = xBack;
	}
}
