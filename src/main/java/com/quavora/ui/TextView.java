/*
 * Holds what UILayout.drawText needs to draw one line: text, colour, a font size in design units,
 * two alignment codes and an optional typeface. Nothing here draws or measures.
 */
package com.quavora.ui;

import android.graphics.Typeface;

/**
 * A single line of text drawn in its rectangle.
 * gravity -1 puts the text at the left edge, any other value centres it; gravity_vertical -1 puts it
 * at the top, any other value centres it.
 */
public class TextView extends BaseView {
	
	private String text;
	/**
	 * A packed ARGB int, in the form Paint.setColor takes.
	 */
	private int color;
	// design pixels, scaled when drawn
	private int fontSize;
	/**
	 * The default 0 centres the text, since only -1 selects the left edge.
	 */
	private int gravity;
	/**
	 * The default 0 centres vertically, since only -1 selects the top.
	 */
	private int gravity_vertical;
	// null means the default typeface
	private Typeface typeface;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getFontSize() {
		return fontSize;
	}

	/**
	 * The size is scaled through getStandardY, so it follows the vertical coefficient only.
	 * Example: 20 at a y coefficient of 1.5 draws at 30 px.
	 */
	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	public int getGravity() {
		return gravity;
	}

	public void setGravity(int gravity) {
		this.gravity = gravity;
	}

	public int getGravity_vertical() {
		return gravity_vertical;
	}

	public void setGravity_vertical(int gravity_vertical) {
		this.gravity_vertical = gravity_vertical;
	}

	public Typeface getTypeface() {
		return typeface;
	}

	public void setTypeface(Typeface typeface) {
		this.typeface = typeface;
	}
}
