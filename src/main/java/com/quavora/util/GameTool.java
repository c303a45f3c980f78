/*
 * Checks whether a string is made only of digits: "123" gives true, while null, "", "-1" and "1.5"
 * give false.
 */
package com.quavora.util;

/**
 * Small helpers for the game.
 */
public class GameTool {

	/**
	 * True when the text is a non-empty run of decimal digits.
	 */
	public static boolean isNumeric(String str) {
		if (str == null || str.length() == 0) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			// Character.isDigit also accepts the digits of other scripts, not only 0 to 9.
			if (!Character.isDigit(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}
}
