/*
 * Image view with a current bitmap name and a pending one. UILayout.setImageView moves the pending
 * name into the current one and clears it, and UILayout loads and caches the bitmap under the
 * current name.
 */
package com.quavora.ui;

/**
 * A bitmap drawn into its rectangle. The bitmap is looked up by file name in UILayout.bitmaps.
 */
public class ImageView extends BaseView {
	
	private String bitMapName;
	// name set by updateImageView; UILayout.setImageView switches to it
	private String newBitMapName;
	// set when position or size was changed by updateImageView
	private boolean updateRanage = false;

	public String getBitMapName() {
		return bitMapName;
	}

	public void setBitMapName(String bitMapName) {
		this.bitMapName = bitMapName;
	}

	public String getNewBitMapName() {
		return newBitMapName;
	}

	/**
	 * Leaving this null, or setting it to the current name, keeps the current bitmap when
	 * setImageView runs.
	 */
	public void setNewBitMapName(String newBitMapName) {
		this.newBitMapName = newBitMapName;
	}

	public void setUpdateRanage(boolean updateRanage) {
		this.updateRanage = updateRanage;
	}
}
