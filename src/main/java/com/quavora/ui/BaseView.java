/*
 * Base of the drawable views, holding an optional id, a rectangle and a visibility flag. setX and
 * setY convert design units to screen pixels through WarActivity.gameActivity at the moment they
 * are called. width and height stay in design units and are scaled only where they are used, as in
 * contains and UILayout.onDraw. The activity's scale must therefore be ready before any view is
 * positioned.
 */
package com.quavora.ui;

import com.quavora.ancientwar.WarActivity;

/**
 * Common part of ImageView and TextView: id, rectangle and visibility.
 * x and y are given in design units and kept in screen pixels; width and height stay in design units.
 */
public abstract class BaseView {
	
	// null means the view is only drawn, never looked up or touched
	String id;
	float x;
	float y;
	int width;
	int height;
	boolean visibility = true;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Screen x in pixels.
	 */
	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = WarActivity.gameActivity.getStandardX(x);
	}

	/**
	 * Screen y in pixels.
	 */
	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = WarActivity.gameActivity.getStandardY(y);
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setVisibility(boolean visibility) {
		this.visibility = visibility;
	}
	
	/**
	 * Whether the screen point lies inside the view's scaled rectangle.
	 */
	boolean contains(float rawX, float rawY) {
		// The edges count as inside. Example: x = 100 px and width 50 at a coefficient of 2 span
		// 100 to 200 px, so rawX 200 still hits.
		return rawX >= x && rawX <= x + WarActivity.gameActivity.getStandardX(width)
				&& rawY >= y && rawY <= y + WarActivity.gameActivity.getStandardY(height);
	}
}
