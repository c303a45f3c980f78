/*
 * Taps through the stage map, the country screen and the change of corps with StartGame, checking
 * which view id a tap reaches, texts, soldier states, music and messages. Between steps, set
 * rewrites the saved user row with SQL, so a screen is reopened with a new country, city, guide
 * step or gold. hit and text read from whatever frame().currentUI holds, so each must come after
 * the tap that opens its screen.
 */
package com.quavora.ancientwar;

import static com.quavora.ancientwar.StartGame.*;
import static org.junit.Assert.*;

import com.quavora.po.City;
import com.quavora.service.CityService;
import com.quavora.service.SoldierService;
import com.quavora.service.UserBaseService;
import com.quavora.surfaceview.BigDuplicateLayout;
import com.quavora.surfaceview.ChangeCorpsLayout;
import com.quavora.surfaceview.LittleDuplicateLayout;
import com.quavora.ui.ImageView;
import com.quavora.ui.TextView;
import com.quavora.ui.ViewIdData;
import com.quavora.util.DatabaseHelper;
import com.quavora.util.UserData;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The stage map, the country screen and the change of corps. */
@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {
	/**
	 * Indexed by soldier kind number; index 0 is an empty placeholder.
	 */
	static final String[] NAMES = { "", "Egypt", "Roma", "China", "Indian", "Orcs" };

	@After
	public void tearDown() {
		StartGame.stop();
	}

	/** The id of the view a tap at design point (x, y) reaches, or null. */
	static String hit(float x, float y) {
		// Design points are scaled by the screen coefficients before the hit test, as the layout
		// tests screen pixels.
		ViewIdData data = frame().currentUI.returnClickedId(x * UserData.x_Coefficient, y * UserData.y_Coefficient);
		return data == null ? null : data.getId();
	}

	static void set(String set) {
		// The text is appended unchecked to the update, which has no WHERE clause, so it rewrites
		// every userbase row.
		assertTrue(new DatabaseHelper().excuteAsSQL("update userbase set " + set));
	}

	static String text(String id) {
		// Casts without checking, so it works only while the country screen's layer is shown.
		return ((TextView) frame().currentUI.layers.get("LittleDuplicateLayout").viewMap.get(id)).getText();
	}

	@Test
	public void stageMapShowsReachedStagesGuidesToStageOneAndUnlocksSoldierFour() {
		launch();
		set("country=3");
		tap(400, 430);
		assertEquals("duplicate_2", hit(78, 276));
		assertEquals("duplicate_3", hit(145, 60));
		assertNull(hit(327, 156));
		assertNull(hit(642, 214));
		// guide 1: the finger blinks over stage 1 and any other stage only shows the hint
		Set<String> fingers = new HashSet<String>();
		// Polls stage 1's spot until two different finger ids have been seen, which shows the
		// blinking.
		assertTrue(waitFor(() -> fingers.add(hit(240, 400)) && fingers.size() == 2, 5000));
		assertTrue(fingers.contains("finger1") && fingers.contains("finger3"));
		messages();
		tap(78, 276);
		pump(100);
		assertEquals("toast: Click stone giant", messages());
		assertTrue(frame().currentUI instanceof BigDuplicateLayout);

		set("guide=0, country=8");
		tap(240, 400);
		assertEquals(1, ((LittleDuplicateLayout) frame().currentUI).bigDuplicateNumber);
		tap(100, 330);
		assertTrue(frame().currentUI instanceof BigDuplicateLayout);
		assertEquals("duplicate_1", hit(240, 400));
		for (String stage : new String[] { "2 78 276", "3 145 60", "4 327 156", "5 498 80", "6 738 98", "7 642 214", "8 754 342" }) {
			String[] s = stage.split(" ");
			assertEquals("duplicate_" + s[0], hit(Float.parseFloat(s[1]), Float.parseFloat(s[2])));
		}
		SoldierService soldiers = new SoldierService();
		// Entering stage 7 unlocks soldier 4, and soldier 5 stays locked.
		assertEquals(-1, soldiers.getSoldierAsNumber("4").getState().intValue());
		tap(642, 214);
		assertEquals(7, ((LittleDuplicateLayout) frame().currentUI).bigDuplicateNumber);
		assertEquals(1, soldiers.getSoldierAsNumber("4").getState().intValue());
		assertEquals(-1, soldiers.getSoldierAsNumber("5").getState().intValue());
	}

	@Test
	public void countryScreenShowsCardsByProgressCorpsAndReturnsToMapWithMusic() {
		WarActivity activity = launch();
		set("guide=0, country=2, city=4");
		tap(400, 430);
		tap(78, 276);
		assertEquals(2, ((LittleDuplicateLayout) frame().currentUI).bigDuplicateNumber);
		assertFalse(activity.mediaPlayer.isPlaying());
		List<City> cities = new CityService().getCityAsCountryNumber("2");
		for (int i = 1; i <= 9; i++) {
			// For card 5, for example: 235 + 185 + 81 = 501 and 85 + 130 + 40 = 255. With city 4,
			// cards 1–4 are open and 5–9 locked.
			float x = 235 + (i - 1) % 3 * 185 + 81, y = 85 + (i - 1) / 3 * 130 + 40;
			assertEquals("duplicate_2_" + i + (i <= 4 ? "_text_id" : "_lock_id"), hit(x, y));
			assertEquals(cities.get(i - 1).getCityName(), text("duplicate_name_" + i));
		}
		assertEquals("Egypt", text("soldier_name"));
		assertEquals("corps_picture1.png",
				((ImageView) frame().currentUI.layers.get("LittleDuplicateLayout").viewMap.get("soldier_picture")).getBitMapName());
		tap(100, 330);
		assertTrue(frame().currentUI instanceof BigDuplicateLayout);
		// Returning to the map restarts its music, looping, with mediaSate 1.
		assertEquals(1, activity.mediaSate);
		assertTrue(activity.mediaPlayer.isPlaying() && activity.mediaPlayer.isLooping());

		// a guide step refuses other taps with a toast
		set("guide=2");
		tap(240, 400);
		assertTrue(frame().currentUI instanceof LittleDuplicateLayout);
		messages();
		tap(100, 330);
		pump(100);
		assertEquals("toast: Please operate according to guidance", messages());
		assertTrue(frame().currentUI instanceof LittleDuplicateLayout);
	}

	@Test
	public void changeCorpsUnlocksForGoldSelectsAndCarriesTheChoiceBack() {
		launch();
		set("guide=0, userGold=10");
		tap(400, 430);
		tap(240, 400);
		tap(100, 260);
		ChangeCorpsLayout corps = (ChangeCorpsLayout) frame().currentUI;
		// The second and third slots hold two different kinds numbered 3 or more, and slot 2 shows
		// kind type4's name.
		int second = corps.type4;
		assertEquals("1", corps.soldiersType);
		assertTrue(second >= 3 && corps.type5 >= 3 && second != corps.type5);
		assertEquals(NAMES[second], ((TextView) corps.layers.get("ChangeCorpsLayout").viewMap.get("name2")).getText());
		SoldierService soldiers = new SoldierService();
		int price = soldiers.getSoldierAsNumber("" + second).getGold();

		messages();
		// With 10 gold, unlocking slot 2 brings a dialog and leaves its kind locked.
		tap(400, 430);
		pump(100);
		assertEquals("dialog: Not enough gold", messages());
		assertEquals(-1, soldiers.getSoldierAsNumber("" + second).getState().intValue());
		dialog(true);

		new UserBaseService().saveOrUpdateGold(500);
		tap(400, 430);
		// With 500 gold, the unlock takes its price and sets the kind's state to 1.
		assertEquals(500 - price, player().getUserGold());
		assertEquals(1, soldiers.getSoldierAsNumber("" + second).getState().intValue());
		// slot 1 chosen again: the bought slot keeps its check box instead of the unlock button
		tap(130, 420);
		assertEquals("1", corps.soldiersType);
		tap(400, 425);
		assertEquals("" + second, corps.soldiersType);

		// Closing the screen carries the choice back: the country screen shows its name, and
		// entering card 1 fights with it.
		tap(730, 30);
		assertTrue(frame().currentUI instanceof LittleDuplicateLayout);
		assertEquals(NAMES[second], text("soldier_name"));
		tap(316, 125);
		assertEquals(second, UserData.userSoldiersNumber);
	}
}
