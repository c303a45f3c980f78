/*
 * Returns the Euclidean distance in double precision; from (0, 0) to (3, 4) it is 5.
 */
package com.quavora.util;

/**
 * Geometry helpers.
 */
public class Calculate {

	/**
	 * Distance between the points (x1, y1) and (x2, y2).
	 */
	public static double getDistance(double x1, double y1, double x2, double y2) {
		double dx = x2 - x1;
		double dy = y2 - y1;
		return Math.sqrt(dx * dx + dy * dy);
	}
}
