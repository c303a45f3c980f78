/*
 * Carries the id that returnClickedId found under a touch. returnClickedId creates one only for a
 * view whose id is not null.
 */
package com.quavora.ui;

/**
 * Result of a hit test: the id of the view that was touched.
 */
public class ViewIdData {
	
	private String id;
	
	public ViewIdData(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
