/*
 * Groups views under a layer id. addView appends each view to the drawing list and, when the view
 * has an id, also indexes it in viewMap for lookup.
 */
package com.quavora.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A named group of views, drawn in the order they were added.
 */
public class Layer {
	
	private String id;
	// every view, in drawing order
	List<BaseView> views = new ArrayList<BaseView>();
	// the views that have an id
	public Map<String, BaseView> viewMap = new HashMap<String, BaseView>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Adds an ImageView or a TextView on top of the views already added.
	 */
	public void addView(BaseView view) {
		views.add(view);
		if (view.getId() != null) {
			// A later view with the same id replaces the earlier one in viewMap, but both stay in
			// views and are both drawn.
			viewMap.put(view.getId(), view);
		}
	}
}
