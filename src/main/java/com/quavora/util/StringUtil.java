/*
 * Converts a value to the text form kept in the tables: 12 becomes "12" and null stays null, so a
 * bound NULL stays NULL.
 */
package com.quavora.util;

/**
 * Gives the text form in which the tables store a value. Values are stored plain.
 */
public class StringUtil {

	/**
	 * The value as text (String.valueOf); null stays null.
	 */
	public String encodeString(Object value) {
		return value == null ? null : String.valueOf(value);
	}
}
