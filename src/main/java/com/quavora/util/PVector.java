/*
 * 2D vector stored as floats; add and normalize return new vectors and never change this one.
 */
package com.quavora.util;

/**
 * A 2D vector for the flight of bullets.
 */
public class PVector {
	public float x;
	public float y;

	public PVector(double x, double y) {
		this.x = (float) x;
		this.y = (float) y;
	}

	/**
	 * Returns the sum of this vector and v as a new vector.
	 */
	public PVector add(PVector v) {
		return new PVector(x + v.x, y + v.y);
	}

	/**
	 * Returns a new vector of length 1 in the same direction; a zero vector stays zero.
	 */
	public PVector normalize() {
		double mag = Math.sqrt(x * x + y * y);
		// Guards the division below; without it, a zero vector would turn into NaN components.
		if (mag == 0) {
			return new PVector(0, 0);
		}
		// Example: (3, 4) has length 5 and becomes (0.6, 0.8).
		return new PVector(x / mag, y / mag);
	}
}
