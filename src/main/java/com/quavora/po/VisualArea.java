/*
 * Holds a named display rectangle as a serializable bean: a string key plus integer x, y, width
 * and height. Its rectangle fields mirror the visual fields of CityRound, but nothing here
 * connects the two types. The five-argument constructor leaves id null.
 */
package com.quavora.po;

import java.io.Serializable;

public class VisualArea implements Serializable {
	private Long id;
	/**
	 * The key is a String, unlike the Integer numbers that identify rows in the other beans; this
	 * class does not enforce uniqueness.
	 */
	private String areaKey; // 可视区编号
	private Integer visualX;// 可视区显示X坐标
	private Integer visualY;// 可视区显示Y坐标
	private Integer visualWidth;// 可视区显示宽度
	private Integer visualHeight;// 可视区显示高度

	public VisualArea() {
	}

	public VisualArea(String areaKey, Integer visualX, Integer visualY, Integer visualWidth, Integer visualHeight) {
		this.areaKey = areaKey;
		this.visualX = visualX;
		this.visualY = visualY;
		this.visualWidth = visualWidth;
		this.visualHeight = visualHeight;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getAreaKey() {
		return areaKey;
	}

	public void setAreaKey(String areaKey) {
		this.areaKey = areaKey;
	}

	public Integer getVisualX() {
		return visualX;
	}

	public void setVisualX(Integer visualX) {
		this.visualX = visualX;
	}

	public Integer getVisualY() {
		return visualY;
	}

	public void setVisualY(Integer visualY) {
		this.visualY = visualY;
	}

	public Integer getVisualWidth() {
		return visualWidth;
	}

	public void setVisualWidth(Integer visualWidth) {
		this.visualWidth = visualWidth;
	}

	public Integer getVisualHeight() {
		return visualHeight;
	}

	public void setVisualHeight(Integer visualHeight) {
		this.visualHeight = visualHeight;
	}

}
