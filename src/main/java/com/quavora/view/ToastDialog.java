/*
 * Turns a toast request into a handler message so that only the handler's thread touches the UI.
 */
package com.quavora.view;

import android.os.Bundle;
import android.os.Message;

import com.quavora.ancientwar.WarActivity;

/**
 * The game's toast.
 */
public class ToastDialog {

	/**
	 * Posts a what=2 message for gameHandler, which shows the toast on the UI thread, so it may be
	 * called from any thread.
	 */
	public static void show(String message) {
		// A fresh Message is made for each call. The handler reads the text back under the key
		// "message", so the key must match there.
		Message msg = new Message();
		msg.what = 2;
		Bundle bundle = new Bundle();
		bundle.putString("message", message);
		msg.setData(bundle);
		WarActivity.gameActivity.gameHandler.sendMessage(msg);
	}
}
