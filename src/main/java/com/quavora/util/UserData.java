/*
 * Static fields that screens, drawing code and worker threads read directly. Each is set
 * elsewhere, so the defaults here hold only until the activity sets them.
 */
package com.quavora.util;

/**
 * Static state shared by every screen: screen size, design-to-screen coefficients and the
 * player's soldier kind.
 */
public class UserData {
	// Screen pixels per design unit (the design screen is 800x480)
	public static float x_Coefficient = 1f;
	/**
	 * Example: a 1280x720 screen gives an x coefficient of 1.6 and a y coefficient of 1.5.
	 */
	public static float y_Coefficient = 1f;
	// Screen size in pixels, width being the longer side
	public static int screenWidth;
	public static int screenHeight;
	// Set in WarActivity.initCoefficient from the intrinsic size of a test drawable
	public static boolean isConvertDipToPx;
	// True while the activity is resumed; the worker threads idle while it is false
	public static boolean isEditable;
	// The soldier kind the player fights with; 1 is the first kind
	public static int userSoldiersNumber = 1;
}
