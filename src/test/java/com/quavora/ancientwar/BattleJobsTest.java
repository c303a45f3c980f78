/*
 * Plays the real game under Robolectric with native graphics, reaching a battle the way a player
 * would. Each test first calls enter, which launches the game, writes the saved position and gold
 * through UserBaseService, taps from the title screen to the battle and keeps the frame's
 * BattleView. The tests then check that view's fields, the pixels StartGame last drew, and the
 * database. Every check polls with StartGame.waitFor, because the game's own threads move teams
 * and grow rounds between checks. tearDown stops the game, so the next test launches a fresh one.
 */
package com.quavora.ancientwar;

import static com.quavora.ancientwar.StartGame.tap;
import static com.quavora.ancientwar.StartGame.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.quavora.po.CityRound;
import com.quavora.service.CityRoundService;
import com.quavora.service.UserBaseService;
import com.quavora.surfaceview.BattleView;
import com.quavora.util.FinalValue;
import com.quavora.vo.Team;
import com.quavora.vo.UserBase;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The battle, played through the start like a player past the guide: title, stage map, country 1,
 * a city's card, the soldier shop's enter, then taps on the battle screen (rounds, the skill bar, result buttons).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BattleJobsTest {
	/**
	 * Taken from the running frame by enter; it stays null until enter has run, so every test
	 * calls enter before touching it.
	 */
	private BattleView battle;
	/**
	 * Records whether the progress screen was seen while entering; only the first test asserts it.
	 */
	private boolean sawProgress;

	@After
	public void tearDown() {
		StartGame.stop();
	}

	/** Enters country 1 city k with the saved progress at country, city and that much gold. */
	private void enter(int k, int country, int city, long gold) {
		// The position and gold are written after launch and before any tap, so the map and battle
		// reached by the taps are built from them.
		StartGame.launch();
		UserBaseService user = new UserBaseService();
		user.saveOrUpdatePosition(country, city);
		user.saveOrUpdateGold(gold);
		sawProgress = enterFromTitle(k);
		battle = StartGame.frame().battleView;
	}

	/**
	 * From the title screen, as a player past the guide: stage 1, card k of country 1, the shop's enter.
	 * True when the progress screen showed on the way.
	 */
	static boolean enterFromTitle(int k) {
		// With guide 0 the taps below go through; under a guide step, a tap other than the guided
		// one only brings a toast, as MapJobsTest checks.
		new UserBaseService().updateGuide(0);
		tapTo(400, 430, "BigDuplicateLayout");
		tapTo(217, 370, "LittleDuplicateLayout");
		// Cards sit in three columns 185 apart and rows 130 apart; k = 5 gives 316 + 1 × 185 =
		// 501, 134 + 1 × 130 = 264, and k = 9 gives 686, 394.
		tapTo(316 + (k - 1) % 3 * 185, 134 + (k - 1) / 3 * 130, "UpgradeSolderLayout");
		// There is no wait here, because the next screen may be Progress or Battle; the poll below
		// samples both.
		tap(689, 371);
		// A one-element array lets the lambda record the progress screen, which may show only
		// between two polls; |= keeps a sighting once made.
		boolean[] progress = { false };
		assertTrue(waitFor(() -> {
			progress[0] |= StartGame.screen().equals("Progress");
			return StartGame.screen().equals("Battle");
		}, 60000));
		return progress[0];
	}

	/**
	 * The expected screen name doubles as the failure message, and each step is given 20 s.
	 */
	private static void tapTo(float x, float y, String screen) {
		tap(x, y);
		assertTrue(screen, waitFor(() -> StartGame.screen().equals(screen), 20000));
	}

	private CityRound round(int n) {
		// cityRounds is keyed by round number (1000–1006 in these cities), not by list position.
		return battle.cityRounds.get(n).getCityRound();
	}

	/** Whether a team on the map (or about to join it) matches. */
	private boolean team(Predicate<Team> match) {
		// Copying the live maps can throw while the game's threads add or remove teams, so the
		// copy is simply retried until one goes through. waitToAddTeams is included because a team
		// that has just been sent may not have been moved into teams yet.
		while (true) {
			try {
				List<Team> all = new ArrayList<Team>(battle.teams.values());
				all.addAll(battle.waitToAddTeams.values());
				return all.stream().anyMatch(match);
			} catch (ConcurrentModificationException e) {
				// the game's threads changed the map meanwhile: look again
			}
		}
	}

	/** Waits until the screen at design point (x, y) shows the pixel (ix, iy) of the image img/name. */
	private static void assertShows(String name, int ix, int iy, int x, int y) throws Exception {
		// The expected colour is read from the asset itself. The drawn bitmap is read under
		// screenLock, so it is not swapped mid-read. For example, t1s1c50.png's pixel (40, 88) is
		// expected at 616, 408 when the image's corner is drawn at 576, 320.
		try (InputStream in = WarActivity.gameActivity.getAssets().open("img/" + name)) {
			int want = BitmapFactory.decodeStream(in).getPixel(ix, iy);
			assertTrue(name + " at " + x + "," + y, waitFor(() -> {
				synchronized (StartGame.screenLock) {
					Bitmap shown = StartGame.shown;
					return shown != null && shown.getPixel(x, y) == want;
				}
			}, 10000));
		}
	}

	/** The progress screen, then country 1 city 5 from its map and rows, its counts, gold, crystals, skill bar, music. */
	@Test
	public void enteringLoadsTheBattleOfTheChosenCity() throws Exception {
		// This is city 5 of country 1, with the saved progress at that same city and 320 gold.
		enter(5, 1, 5, 320);
		assertTrue("progress screen", sawProgress);
		List<CityRound> rows = new CityRoundService().queryRoundAsMapID(1, 5);
		// Each round must match its database row by round number; its soldiers may only have grown
		// since the battle began, as rounds regrow.
		assertEquals(rows.size(), battle.cityRounds.size());
		for (CityRound row : rows) {
			CityRound r = round(row.getRoundNumber());
			assertEquals(row.getRoundType() + " " + row.getBelongToNumber() + " " + row.getFlagName(),
					r.getRoundType() + " " + r.getBelongToNumber() + " " + r.getFlagName());
			assertTrue(r.getCurrentQuantity() >= row.getCurrentQuantity());
		}
		assertEquals("layer2", battle.tmx.getLayers().keySet().iterator().next());
		// The expected string reads: 1 player round, 2 NPC rounds, 320 gold, 0 crystals, and slots
		// 5 and 6 still locked.
		assertEquals("1@2 320 0 [user5, user6]", battle.userRemainRounds + "@" + battle.npcRemainRounds + " " + battle.userGold
				+ " " + battle.userCrystal + " " + battle.skillLocked);
		// Each image's expected pixel lies at its drawn corner plus the pixel's offset within it.
		assertShows("t1s1c50.png", 40, 88, 576 + 40, 320 + 88);
		assertShows("flag1.png", 5, 5, 597 + 5, 297 + 5);
		assertShows("flag0.png", 5, 5, 277 + 5, 9 + 5);
		assertShows("battle_skill_logo6.png", 10, 28, 739 + 10, 319 + 28);
		assertTrue(WarActivity.gameActivity.battleMediaPlayer.isPlaying());
		assertTrue(WarActivity.gameActivity.battleMediaPlayer.isLooping());
	}

	/**
	 * Country 1 city 9: half of the player's round walks to the neutral mine and takes it (owner, flag, logo),
	 * which then gives crystals; rounds regrow; the neutral tower shoots at a team sent its way; the NPC round and the
	 * boss lair send teams by themselves.
	 */
	@Test
	public void teamsTakeRoundsTowersShootAndTheEnemyAttacks() throws Exception {
		enter(9, 1, 9, 320);
		// Round 1005 is the player's; its size is taken before anything is sent.
		int before = round(1005).getCurrentQuantity();
		tap(624, 376);
		tap(304, 121);
		// Half of the round leaves, give or take 1 for rounding: with 31 before, the team holds 15
		// and the round keeps 16, which is before / 2 + 1.
		assertTrue(team(t -> t.getToRound() == 1002 && Math.abs(t.getCurrentSoldiers() - before / 2) <= 1));
		assertTrue(round(1005).getCurrentQuantity() <= before / 2 + 1);
		// The round must pass before / 2 + 2, so a growth of at least one more soldier shows.
		assertTrue("regrows", waitFor(() -> round(1005).getCurrentQuantity() > before / 2 + 2, 10000));
		tap(624, 376);
		// This second team goes toward the neutral tower, which should fire at it.
		tap(400, 408);
		assertTrue("tower shoots", waitFor(() -> !battle.bulletList.isEmpty(), 30000));
		assertTrue("mine taken", waitFor(() -> round(1002).getBelongToNumber() == 1, 60000));
		assertEquals("flag1", round(1002).getFlagName());
		assertShows("t2s1c20.png", 48, 89, 256 + 48, 32 + 89);
		assertTrue("crystals", waitFor(() -> battle.userCrystal > 0, 5000));
		// Soldier number 2 marks the NPC's teams and 6 the boss lair's teams, so neither can come
		// from the player.
		assertTrue("NPC attacks", waitFor(() -> team(t -> t.getSoldierNumber() == 2), 60000));
		assertTrue("boss attacks", waitFor(() -> team(t -> t.getSoldierNumber() == 6), 60000));
	}

	/**
	 * Country 1 city 5 with 100 gold: "Not enough crystal" without crystals; with them a shield on the own
	 * round (its animation plays, the slot cools down) and a fireball on the enemy's 1004; slot 5 unlocks for 70 gold
	 * and sends its team; slot 6 (80 gold) then says "Not enough gold" and stays locked, the battle going on.
	 */
	@Test
	public void skillsCostCrystalsAndLockedSlotsUnlockForGold() throws Exception {
		enter(5, 1, 5, 100);
		// Drains earlier messages, so the check below sees only this tap's.
		StartGame.messages();
		// The skill bar's slots are 63 apart from y 32: 32 is slot 1 (shield), 221 slot 4
		// (fireball), 284 slot 5 and 347 slot 6.
		tap(769, 32);
		StartGame.pump(300);
		assertTrue(StartGame.messages().contains("Not enough crystal"));
		StartGame.dialog(true);
		// Crystals are set directly, since earning 2000 by mining would take too long.
		battle.userCrystal = 2000;
		tap(769, 32);
		tap(624, 376);
		assertTrue(battle.skillsSpx.get("city1005").isPlay);
		assertEquals(1, round(1005).getRoundState().intValue());
		tap(769, 32);
		// A second tap on slot 1 during its cooldown leaves nothing selected.
		assertEquals("cooling down", -1, battle.selectSkillNumber);
		tap(769, 221);
		tap(560, 184);
		assertTrue("fireball", waitFor(() -> round(1004).getCurrentQuantity() <= 3, 10000));
		// Slot 5 is locked, so a tap asks to unlock it; after the dialog is confirmed, 100 − 70
		// leaves 30 gold, both saved and shown.
		tap(769, 284);
		StartGame.pump(300);
		assertTrue(StartGame.messages().contains("Unlock reinforcement?"));
		StartGame.dialog(true);
		assertEquals("30 30 [user6]", new UserBaseService().queryUserBase().getUserGold() + " " + battle.userGold + " "
				+ battle.skillLocked);
		tap(769, 284);
		tap(144, 184);
		assertTrue("reinforcement", team(t -> t.getFromRound() == 0 && t.getToRound() == 1000));
		// The crystals spent are the slot needs of shield, fireball and reinforcement: 2000 − 670
		// = 1330.
		assertEquals(2000 - 150 - 250 - 270, battle.userCrystal);
		// Slot 6 costs 80 gold and only 30 are left: confirming its unlock brings "Not enough
		// gold", and the slot stays locked.
		tap(769, 347);
		StartGame.pump(300);
		StartGame.dialog(true);
		StartGame.pump(300);
		assertTrue(StartGame.messages().contains("Not enough gold"));
		StartGame.dialog(true);
		assertEquals("30 [user6]", new UserBaseService().queryUserBase().getUserGold() + " " + battle.skillLocked);
		// The dialogs must not leave the battle paused.
		assertFalse(StartGame.frame().battleLogic.isPause);
	}

	/**
	 * Replaying country 1 city 5 with progress at country 2 city 3: taking both enemy rounds wins (victory
	 * panel, 2 gold), and "next" goes on to country 1 city 6, the progress kept.
	 */
	@Test
	public void winningAReplayGoesOnToTheNextCityOfThatCountry() {
		// With the progress at country 2 city 3, country 1 city 5 is a replay.
		enter(5, 2, 3, 320);
		int speed = FinalValue.initSpeed;
		// Soldiers march four times faster, to shorten the waits. The static speed is restored in
		// finally, so later tests in the same JVM march at the normal rate.
		FinalValue.initSpeed = speed * 4;
		try {
			for (int enemy : new int[] { 1004, 1000 }) {
				assertFalse(battle.isShowResult);
				// With 40 soldiers against an emptied enemy round, the half that is sent takes it.
				round(1005).setCurrentQuantity(40);
				round(enemy).setCurrentQuantity(0);
				tap(624, 376);
				tap(enemy == 1000 ? 144 : 560, 184);
				assertTrue("took " + enemy, waitFor(() -> round(enemy).getBelongToNumber() == 1, 30000));
			}
		} finally {
			FinalValue.initSpeed = speed;
		}
		assertTrue(waitFor(() -> battle.isShowResult, 5000));
		assertTrue(battle.isUserWin);
		// A replay pays 2 gold, so 320 becomes 322.
		assertEquals("322", battle.userGold);
		// Gives the result panel time to show its buttons before "next" is tapped.
		StartGame.pump(1500);
		tapTo(494, 342, "UpgradeSolderLayout");
		UserBase u = new UserBaseService().queryUserBase();
		assertEquals("fight 1 6 progress 2 3 gold 322", "fight " + u.getFightCountry() + " " + u.getFightCity() + " progress "
				+ u.getCountry() + " " + u.getCity() + " gold " + u.getUserGold());
	}
}
