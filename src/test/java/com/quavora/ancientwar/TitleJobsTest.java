/*
 * Drives the activity's lifecycle by hand to check what a first start leaves behind: the loading
 * text, a copied database, a new player and looping title music. It also checks that a relaunch
 * keeps saved progress. A second test follows the title's guide button, the return to the title
 * and the way on to the stage map.
 */
package com.quavora.ancientwar;

import static com.quavora.ancientwar.StartGame.*;
import static org.junit.Assert.*;

import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.quavora.service.UserBaseService;
import com.quavora.surfaceview.BigDuplicateLayout;
import com.quavora.surfaceview.MainLayout;
import com.quavora.surfaceview.NewbieGuideView;
import com.quavora.util.DBTool;
import com.quavora.vo.UserBase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The start and the title screen. */
@RunWith(RobolectricTestRunner.class)
public class TitleJobsTest {
	@After
	public void tearDown() {
		StartGame.stop();
	}

	@Test
	public void startShowsLoadingCopiesDatabaseMakesPlayerAndPlaysTitleMusic() {
		// A one-second track is enough here; the launch further down sets its own provider.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Only create runs, so the screen before start can be checked.
		ActivityController<WarActivity> start = Robolectric.buildActivity(WarActivity.class).create();
		WarActivity activity = start.get();
		assertNull(activity.uiView);
		assertEquals("正在加载数据...", textOf(activity.findViewById(android.R.id.content)));
		// The rest of what setup would run.
		start.start().postCreate(null).resume().visible();
		assertTrue(waitFor(() -> frame() != null && frame().currentUI instanceof MainLayout, 30000));
		// A file above 10000 bytes shows the asset database was copied in.
		assertTrue(new DBTool().getDBFile().length() > 10000);
		UserBase player = player();
		assertEquals(320, player.getUserGold());
		assertEquals(1, player.getCountry());
		assertEquals(1, player.getCity());
		assertEquals(1, player.getGuide());
		assertEquals("1", player.getVersionCode());
		assertTrue(activity.mediaPlayer.isPlaying());
		assertTrue(activity.mediaPlayer.isLooping());

		// a relaunch of the same version keeps the progress
		new UserBaseService().saveOrUpdateGold(777);
		new UserBaseService().saveOrUpdatePosition(3, 4);
		// Both values are written before stop, so the relaunch has to read them back from the
		// database.
		StartGame.stop();
		launch();
		// The relaunch builds a new activity instead of reusing the first one.
		assertNotSame(activity, WarActivity.gameActivity);
		assertEquals(777, player().getUserGold());
		assertEquals(3, player().getCountry());
		assertEquals(4, player().getCity());
	}

	@Test
	public void titleOpensGuideWithStripAndBackAndStageMap() {
		WarActivity activity = launch();
		tap(700, 440);
		assertTrue(frame().currentUI instanceof NewbieGuideView);
		HorizontalScrollView strip = activity.uiView.guideScrollView;
		// The guide's strip is attached to uiView while the guide shows and detached on return.
		assertSame(activity.uiView, strip.getParent());
		assertEquals(View.VISIBLE, strip.getVisibility());
		// Its first item has a background image set.
		assertNotNull(((ViewGroup) strip.getChildAt(0)).getChildAt(0).getBackground());
		MediaPlayer music = activity.mediaPlayer;
		assertTrue(music.isPlaying());

		tap(700, 443);
		assertTrue(frame().currentUI instanceof MainLayout);
		assertNull(strip.getParent());
		// one title music, not the old one still playing under the new one
		assertFalse(music.isPlaying());
		assertTrue(activity.mediaPlayer.isPlaying());

		tap(400, 430);
		assertTrue(frame().currentUI instanceof BigDuplicateLayout);
	}
}
