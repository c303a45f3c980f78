/*
 * Hosts the real WarActivity under Robolectric and gives the other test classes static helpers,
 * which they import to drive it. The ScreenSurface shadow swaps every SurfaceView's holder for a
 * ScreenHolder, so the game draws into a bitmap, and each posted frame is copied into shown under
 * screenLock for shot to save. All state is static and shared by every test in one JVM. Call
 * launch first: it resets the counters that messages reads and waits for the title. Then tap,
 * back, dialog, pump and waitFor step the main looper from the test thread, and stop ends the
 * game's threads.
 */
package com.quavora.ancientwar;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.quavora.service.UserBaseService;
import com.quavora.surfaceview.MainLayout;
import com.quavora.ui.GameFrame;
import com.quavora.util.UserData;
import com.quavora.view.ConfirmDialogView;
import com.quavora.vo.UserBase;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: runs the game the way a device does, with Robolectric as its host. Not a test (surefire's
 * default includes skip it); run it with `mvn -q test -Dtest=StartGame [-Dplay=FILE]`. It builds WarActivity
 * at 800x480 landscape (robolectric.properties), gives GameFrame a surface that draws into a screen bitmap,
 * keeps the main looper and its clock going with real time, and plays the script FILE one step a line:
 * tap X Y | wait MS | back | dialog ok | dialog cancel | shot NAME. Without a script it runs until the title
 * screen shows and saves target/screens/title.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartGame {
	/**
	 * Guards shown, which unlockCanvasAndPost writes on whatever thread draws and shot reads on
	 * the test thread.
	 */
	static final Object screenLock = new Object();
	/**
	 * The last posted frame, or null until the first post; shot needs one to exist.
	 */
	static Bitmap shown;
	/**
	 * How many toasts and dialogs messages has already reported; launch sets them to the counts at
	 * that moment, so earlier ones never show up.
	 */
	static int toastsSeen, dialogsSeen;

	/** The device's surface: lockCanvas draws into a screen bitmap, and surfaceCreated fires on attach. */
	@Implements(SurfaceView.class)
	public static class ScreenSurface extends ShadowSurfaceView {
		/**
		 * One holder per shadowed view, so getHolder always returns the object the view's
		 * callbacks were added to and onAttachedToWindow fires.
		 */
		final ScreenHolder holder = new ScreenHolder();

		@Implementation
		protected SurfaceHolder getHolder() {
			return holder;
		}

		/**
		 * Calls surfaceCreated on every registered callback, so work a SurfaceHolder.Callback
		 * starts on creation begins as soon as the view joins the window.
		 */
		@Implementation
		protected void onAttachedToWindow() {
			for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
				callback.surfaceCreated(holder);
			}
		}
	}

	static class ScreenHolder extends ShadowSurfaceView.FakeSurfaceHolder {
		/**
		 * The back buffer, made at the first lock and reused for every later frame, so each frame
		 * draws over the previous one.
		 */
		Bitmap back;

		@Override
		public Canvas lockCanvas() {
			return lockCanvas(null);
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			// Sized from UserData.screenWidth and screenHeight as they are at the first lock;
			// later changes to them never resize it.
			if (back == null) {
				back = Bitmap.createBitmap(UserData.screenWidth, UserData.screenHeight, Bitmap.Config.ARGB_8888);
			}
			// The dirty rectangle is ignored: every lock hands out the whole bitmap.
			return new Canvas(back);
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			synchronized (screenLock) {
				// An immutable copy, so the next frame drawn into back cannot alter what shot
				// saves.
				shown = back.copy(Bitmap.Config.ARGB_8888, false);
			}
		}
	}

	/** Starts the game and waits for the title screen. */
	public static WarActivity launch() {
		// An hour long: each end of a looping track doubles ShadowMediaPlayer's queued events, which
		// with a short track fill the main looper within a minute and slow every pump.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		// Baselines for messages, so it reports only toasts and dialogs raised from here on.
		toastsSeen = ShadowToast.shownToastCount();
		dialogsSeen = ShadowDialog.getShownDialogs().size();
		// setup runs create, start, postCreate, resume and visible in one call.
		WarActivity activity = Robolectric.buildActivity(WarActivity.class).setup().get();
		// The title counts as shown once currentUI is a MainLayout; waitFor polls for up to 30
		// seconds.
		waitFor(() -> frame() != null && frame().currentUI instanceof MainLayout, 30000);
		pump(300);
		return activity;
	}

	/** Stops the game's threads as a destroyed surface does. */
	public static void stop() {
		if (frame() != null) {
			UserData.isEditable = true;
			frame().surfaceDestroyed(frame().getHolder());
		}
	}

	public static GameFrame frame() {
		WarActivity activity = WarActivity.gameActivity;
		// Null until the activity exists and has built uiView; screen reports that state as
		// Loading.
		return activity == null || activity.uiView == null ? null : activity.uiView.gameFrame;
	}

	/** Runs the main looper, its clock following real time, for ms milliseconds. */
	public static void pump(long ms) {
		// The deadline is in nanoTime; the do-while still runs one step when ms is 0.
		long end = System.nanoTime() + ms * 1000000L;
		long last = System.nanoTime();
		do {
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			long now = System.nanoTime();
			// Advances the looper's clock by exactly the real time that passed and runs, on this
			// thread, everything due in that span, so delayed messages fire on schedule; if the
			// sleep took 7 ms, tasks due within those 7 ms run now.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - last));
			last = now;
		} while (System.nanoTime() < end);
	}

	public static boolean waitFor(BooleanSupplier condition, long ms) {
		long end = System.nanoTime() + ms * 1000000L;
		// The condition is checked before any pumping, so one that already holds returns true at
		// once; otherwise it is rechecked after each 20 ms pump, and false is returned once the
		// deadline passes.
		while (!condition.getAsBoolean()) {
			if (System.nanoTime() > end) {
				return false;
			}
			pump(20);
		}
		return true;
	}

	/** A finger at design point (x, y): down, then up, through the window. */
	public static void tap(float x, float y) {
		View root = WarActivity.gameActivity.getWindow().getDecorView();
		// The activity's getStandardX and getStandardY turn the design point into screen
		// coordinates.
		float sx = WarActivity.gameActivity.getStandardX(x), sy = WarActivity.gameActivity.getStandardY(y);
		// Both events share this down time so they form one gesture; each carries its own event
		// time.
		long t = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			MotionEvent event = MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, sx, sy, 0);
			root.dispatchTouchEvent(event);
			event.recycle();
			// 30 ms of looper time after each event lets work posted by the down run before the up
			// arrives.
			pump(30);
		}
	}

	public static void back() {
		WarActivity.gameActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		WarActivity.gameActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** Presses OK (or Cancel) of the dialog showing. */
	public static void dialog(boolean ok) {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		// Newest first, skipping dismissed dialogs; only the first dialog still showing is acted
		// on, and nothing happens when none is showing.
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			Dialog dialog = dialogs.get(i);
			if (!dialog.isShowing()) {
				continue;
			}
			if (dialog instanceof AlertDialog) {
				((AlertDialog) dialog).getButton(ok ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
			} else if (dialog instanceof ConfirmDialogView && ok) {
				// A ConfirmDialogView gets a raw down and up on its view with id 2, at (1, 1) in
				// that view's own coordinates; Cancel on it presses nothing but still pumps and
				// returns.
				View button = dialog.findViewById(2);
				long t = SystemClock.uptimeMillis();
				button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
				button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
			}
			pump(50);
			return;
		}
	}

	/** The screen showing: the current UI's class, or Progress / Battle. */
	public static String screen() {
		GameFrame frame = frame();
		if (frame == null) {
			return "Loading";
		}
		// drawModel is checked before currentUI, so a battle or progress screen takes precedence
		// over whatever UI is still set.
		if (frame.drawModel == 1) {
			return "Battle";
		}
		if (frame.drawModel == 2) {
			return "Progress";
		}
		return frame.currentUI == null ? "none" : frame.currentUI.getClass().getSimpleName();
	}

	/** The texts of the toast and the dialogs that appeared since the last call. */
	public static String messages() {
		StringBuilder text = new StringBuilder();
		// Only the latest toast is reported, however many appeared since the last call.
		if (ShadowToast.shownToastCount() > toastsSeen) {
			toastsSeen = ShadowToast.shownToastCount();
			Toast toast = ShadowToast.getLatestToast();
			// A toast with a custom view is read through textOf; a plain toast through its text.
			text.append("toast: ").append(toast.getView() != null ? textOf(toast.getView()) : ShadowToast.getTextOfLatestToast());
		}
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		// dialogsSeen moves past each new dialog as it is read, so the next call starts after it;
		// dialogs are reported oldest first, as in "toast: A; dialog: B".
		for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
			Dialog dialog = dialogs.get(dialogsSeen);
			CharSequence message = dialog instanceof AlertDialog ? shadowOf((AlertDialog) dialog).getMessage()
					: textOf(dialog.getWindow().getDecorView());
			text.append(text.length() > 0 ? "; " : "").append("dialog: ").append(message);
		}
		return text.toString();
	}

	/**
	 * Joins, depth first and without separators, the text of every TextView under view; any other
	 * leaf adds an empty string.
	 */
	static String textOf(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		StringBuilder text = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				text.append(textOf(((ViewGroup) view).getChildAt(i)));
			}
		}
		return text.toString();
	}

	public static UserBase player() {
		return new UserBaseService().queryUserBase();
	}

	public static String line() {
		UserBase u = player();
		// Calls messages, so printing a line also marks those toasts and dialogs as seen.
		return screen() + " | " + messages() + " | gold=" + u.getUserGold() + " country=" + u.getCountry()
				+ " city=" + u.getCity() + " fightCountry=" + u.getFightCountry() + " fightCity="
				+ u.getFightCity() + " guide=" + u.getGuide();
	}

	/** Writes target/screens/NAME.png of the screen as shown. */
	public static File shot(String name) throws Exception {
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		synchronized (screenLock) {
			try (FileOutputStream out = new FileOutputStream(file)) {
				// PNG is lossless, so the quality argument has no effect; holding the lock keeps
				// unlockCanvasAndPost from replacing shown during the write.
				shown.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
		return file;
	}

	@Test
	public void run() throws Exception {
		launch();
		String play = System.getProperty("play");
		// Without a play property, only the title is captured and reported.
		if (play == null) {
			shot("title");
			System.out.println(line());
			return;
		}
		System.out.println(line());
		for (String step : Files.readAllLines(new File(play).toPath())) {
			// The line is trimmed and split on runs of whitespace; a blank line gives an empty
			// first word.
			String[] word = step.trim().split("\\s+");
			switch (word[0]) {
			case "tap":
				tap(Float.parseFloat(word[1]), Float.parseFloat(word[2]));
				break;
			case "wait":
				pump(Long.parseLong(word[1]));
				break;
			case "back":
				back();
				break;
			case "dialog":
				// Any word other than ok presses Cancel.
				dialog(word[1].equals("ok"));
				break;
			case "shot":
				shot(word[1]);
				break;
			default:
				// Blank lines and unknown commands skip both the settling pump and the printout.
				continue;
			}
			// 200 ms of looper time after each step, so its effects show in the printed line.
			pump(200);
			System.out.println(step.trim() + " -> " + line());
		}
	}
}
