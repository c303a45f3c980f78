/*
 * Records every uncaught exception and then lets the previous default handler act on it. init
 * stores the context and the handler it replaces, then registers the single shared instance as the
 * default handler. On a crash, uncaughtException builds one record of the time, the thread name
 * and the stack trace. It logs that record, appends it to crash.log in the context's files folder
 * and finally passes the same thread and exception on. init must run before the first crash,
 * because the stored context is what locates the files folder.
 */
package com.quavora.exception;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

/**
 * Records uncaught exceptions in the log and in crash.log, then hands them on to the previous
 * default handler.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "CrashHandler";
	/**
	 * Created eagerly, so getInstance always returns this one object. That is also what lets init
	 * recognise itself as the current default handler.
	 */
	private static final CrashHandler instance = new CrashHandler();
	// The default handler found by init
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	/**
	 * Installs this handler as the default one, keeping the one it replaces.
	 */
	public void init(Context context) {
		this.context = context;
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		// A second init must not keep this handler as its own successor
		if (previous != this) {
			defaultHandler = previous;
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter stack = new StringWriter();
		ex.printStackTrace(new PrintWriter(stack));
		String record = new Date() + " thread " + thread.getName() + "\n" + stack;
		Log.e(TAG, record);
		FileWriter writer = null;
		try {
			// The true argument opens the file in append mode, so each crash adds its record after
			// the earlier ones instead of replacing them.
			writer = new FileWriter(new File(context.getFilesDir(), "crash.log"), true);
			writer.write(record);
			writer.write("\n");
		} catch (IOException e) {
			Log.e(TAG, "cannot write crash.log", e);
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					Log.e(TAG, "cannot close crash.log", e);
				}
			}
		}
		// Handing on comes last, so the record is already on disk when the earlier handler runs.
		// When init found no earlier handler, nothing follows the record.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
