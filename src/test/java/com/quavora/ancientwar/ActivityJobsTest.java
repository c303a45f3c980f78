/*
 * Robolectric tests that drive WarActivity through the StartGame helpers. They cover the exit
 * prompt on the back key, music and editability across pause and resume, state restored after
 * recreation, a thread's uncaught exception landing in crash.log, and the ad banner and
 * interstitial per screen. Each test launches the game itself and tearDown stops it, so no test
 * inherits a running game. Several checks wait with waitFor because the game works on its own
 * threads.
 */
package com.quavora.ancientwar;

import static com.quavora.ancientwar.StartGame.*;
import static org.junit.Assert.*;

import android.app.Instrumentation;
import android.os.Bundle;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.gms.ads.InterstitialAd;
import com.quavora.surfaceview.MainLayout;
import com.quavora.util.UserData;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.security.Permission;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The back key, the lifecycle and the ads. */
@RunWith(RobolectricTestRunner.class)
public class ActivityJobsTest {
	@After
	public void tearDown() {
		// Stops the game's threads so the next test starts from a fresh launch.
		StartGame.stop();
	}

	@Test
	public void backAsksToExitCancelKeepsGameOkEndsIt() {
		launch();
		back();
		// Lets the queued work run before the dialog's text is checked.
		pump(100);
		assertEquals("dialog: Are you sure to exit?", messages());
		// false answers with cancel: the dialog must close and the title screen must stay current.
		dialog(false);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(frame().currentUI instanceof MainLayout);
		back();
		pump(100);
		int[] exit = { -1 };
		SecurityManager old = System.getSecurityManager();
		// The replacement makes System.exit record its status and throw instead of ending the test
		// JVM. checkPermission allows everything else, so the old manager can still be put back
		// afterwards.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				exit[0] = status;
				throw new SecurityException("exit");
			}
		});
		try {
			dialog(true);
		} catch (SecurityException e) {
			// the exit, refused so that the JVM goes on
		} finally {
			System.setSecurityManager(old);
		}
		// The status stays -1 unless the OK answer reached System.exit; 0 is the status expected.
		assertEquals(0, exit[0]);
	}

	@Test
	public void pauseStopHaltMusicResumeRestartsRecreateKeepsScaleCrashIsRecorded() throws Exception {
		WarActivity activity = launch();
		Instrumentation in = InstrumentationRegistry.getInstrumentation();
		in.callActivityOnPause(activity);
		in.callActivityOnStop(activity);
		// Pausing and stopping must halt the title music, and resuming must start it again.
		assertFalse(activity.mediaPlayer.isPlaying());
		in.callActivityOnRestart(activity);
		in.callActivityOnStart(activity);
		in.callActivityOnResume(activity);
		assertTrue(activity.mediaPlayer.isPlaying());

		// recreated from its saved state, as after the process was ended
		Bundle state = new Bundle();
		// Set before saving, then zeroed below, so reading 3 back proves the value came from the
		// saved bundle.
		UserData.userSoldiersNumber = 3;
		in.callActivityOnSaveInstanceState(activity, state);
		// The coefficients and screen size are given wrong values that the new activity must
		// replace with freshly computed ones: 1 and 800x480 on the test screen.
		UserData.x_Coefficient = UserData.y_Coefficient = 2f;
		UserData.screenWidth = UserData.screenHeight = UserData.userSoldiersNumber = 0;
		WarActivity again = Robolectric.buildActivity(WarActivity.class).create(state).get();
		assertEquals(1f, UserData.x_Coefficient, 0);
		assertEquals(1f, UserData.y_Coefficient, 0);
		assertEquals(800, UserData.screenWidth);
		assertEquals(480, UserData.screenHeight);
		assertEquals(3, UserData.userSoldiersNumber);
		assertSame(again, WarActivity.gameActivity);
		// The recreated activity must reach the title screen within 10 s.
		assertTrue(waitFor(() -> again.uiView != null && again.uiView.gameFrame.currentUI instanceof MainLayout, 10000));
		// Points the shared static back at the first activity, which the rest of the test drives.
		WarActivity.gameActivity = activity;

		// An exception escaping a plain thread goes to the default handler, which appends to
		// crash.log. join waits for it, so the file is written before it is read.
		Thread crash = new Thread(() -> {
			throw new IllegalStateException("crash-in-a-thread");
		});
		crash.start();
		crash.join();
		String log = new String(Files.readAllBytes(new File(activity.getFilesDir(), "crash.log").toPath()));
		assertTrue(log.contains("IllegalStateException: crash-in-a-thread"));

		// the surface destroyed while the game runs, then made again: the game's threads go on; an
		// operation that fails (a number past int) does not hold up the next touch
		stop();
		frame().surfaceCreated(frame().getHolder());
		frame().actionThread.doOnTouch("99999999999", null);
		// Enters a battle so that the battle music is the player checked across pause and resume.
		BattleJobsTest.enterFromTitle(1);
		assertTrue(activity.battleMediaPlayer.isPlaying());
		in.callActivityOnPause(activity);
		in.callActivityOnStop(activity);
		assertFalse(activity.battleMediaPlayer.isPlaying());
		// While paused, isEditable must be false, which is what makes the worker threads idle.
		assertFalse(UserData.isEditable);
		in.callActivityOnRestart(activity);
		in.callActivityOnStart(activity);
		in.callActivityOnResume(activity);
		assertTrue(activity.battleMediaPlayer.isPlaying());
		assertTrue(UserData.isEditable);
	}

	@Test
	public void bannerFollowsScreensAndBattleAsksForInterstitial() throws Exception {
		WarActivity activity = launch();
		int[] asked = { 0, 0 };
		// interstitial is private, so reflection swaps in a subclass that counts isLoaded calls
		// and counts show calls without showing anything.
		Field field = WarActivity.class.getDeclaredField("interstitial");
		field.setAccessible(true);
		field.set(activity, new InterstitialAd(activity) {
			@Override
			public boolean isLoaded() {
				asked[0]++;
				return super.isLoaded();
			}

			@Override
			public void show() {
				asked[1]++;
			}
		});
		View banner = activity.uiView.adView;
		// The banner starts hidden on the title screen.
		assertEquals(View.GONE, banner.getVisibility());
		tap(700, 440);
		// After the first tap, the banner must become visible within 5 s.
		assertTrue(waitFor(() -> banner.getVisibility() == View.VISIBLE, 5000));
		tap(700, 443);
		BattleJobsTest.enterFromTitle(1);
		// In battle the banner is hidden again.
		assertEquals(View.GONE, banner.getVisibility());
		// Entering battle must ask exactly once whether an interstitial is loaded. Since no ad is
		// loaded, show is never reached and asked[1] stays 0.
		assertTrue(waitFor(() -> asked[0] == 1, 5000));
		assertEquals(0, asked[1]);
	}
}
