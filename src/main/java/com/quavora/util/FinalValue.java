package com.quavora.util;

/**
 * Game constants.
 */
public class FinalValue {
	// Factor of every walking speed (px per logic frame at 800x480). Not final: WarActivity scales
	// it once to the screen and the guided battle doubles and halves it.
	public static int initSpeed = 1;
}
