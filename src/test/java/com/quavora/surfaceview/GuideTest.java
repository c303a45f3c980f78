/*
 * Plays the guide end to end through taps on the real screens; a second test checks the guided
 * battle's step order and what a loss does. Both tests rely on tapUntil and battle to wait for the
 * guide's finger and the battle logic, because taps take effect only when those are ready.
 */
package com.quavora.surfaceview;

import static com.quavora.ancientwar.StartGame.*;
import static org.junit.Assert.*;

import com.quavora.ancientwar.WarActivity;
import com.quavora.util.FinalValue;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The new player's guide, gold tab -> soldier upgrade -> guided battle -> skill upgrade (guide 1 -> 2 -> 0). */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {
	/**
	 * Saved per test instance so tearDown can restore the static FinalValue.initSpeed.
	 */
	final int speed = FinalValue.initSpeed;

	@After
	public void tearDown() {
		stop();
		FinalValue.initSpeed = speed; // a guided battle doubles it until it is won
	}

	/** Taps (x, y) until done holds: the guide's finger refuses taps while it moves. */
	static void tapUntil(float x, float y, BooleanSupplier done) {
		// The tap sits inside the condition, so waitFor taps again on each poll until done holds
		// or 20 seconds pass.
		assertTrue(waitFor(() -> {
			tap(x, y);
			return done.getAsBoolean();
		}, 20000));
	}

	static long gold() {
		return player().getUserGold();
	}

	static int guide() {
		return player().getGuide();
	}

	static BattleView battle() {
		BattleLogic logic = frame().battleLogic; // awake once wakeBattleLogic has set the guide
		// The logic object is read once before waiting; the wait needs the Battle screen with that
		// logic neither sleeping nor paused.
		assertTrue(waitFor(() -> "Battle".equals(screen()) && !logic.isSleeping && !logic.isPause, 30000));
		return frame().battleView;
	}

	@Test
	public void guideLeadsThroughSoldierUpgradeGuidedBattleAndSkillUpgrade() {
		launch();
		tap(400, 430);
		tap(217, 370);
		tap(316, 134);
		assertEquals("RechargeGoldLayout", screen());
		tap(480, 386); // the sign-in is not the guide's step
		assertTrue(messages().contains("Please operate according to guidance"));
		tap(263, 49);
		assertEquals("UpgradeSolderLayout", screen());
		// From the new player's 320 gold: 320 - 50 = 270.
		tapUntil(370, 385, () -> gold() == 270); // the guided upgrade: 50 gold
		assertEquals(2, (int) new com.quavora.service.SoldierService().getSoldierAsNumber("1").getLevel());
		tapUntil(720, 356, () -> !"UpgradeSolderLayout".equals(screen()));
		BattleView b = battle();
		// The finger's rounds in c1c1: 1005 own, 1003 ruin, 1004 mine, skill slot 1, 1000 the enemy's
		float[][] at = { { 619, 346 }, { 390, 379 }, { 619, 346 }, { 556, 185 }, { 769, 35 }, { 390, 379 }, { 619, 346 }, { 141, 150 } };
		// Each entry pairs with the tap point at the same index; step 5 takes no tap, because the
		// guide goes from 4 to 6.
		int[] step = { 1, 2, 3, 4, 6, 7, 8, 9 };
		for (int i = 0; i < at.length; i++) {
			int s = step[i];
			assertTrue("step " + s, waitFor(() -> b.guide == s && !b.isGuideWaitting, 30000));
			// A short pump, then a wait until the finger stops, because a moving finger refuses
			// taps.
			pump(100);
			assertTrue(waitFor(() -> !b.isFingerMoving, 10000));
			tap(at[i][0], at[i][1]);
		}
		assertTrue(waitFor(() -> b.isShowResult, 60000));
		assertTrue(b.isUserWin);
		assertEquals(2, guide());
		// The won battle adds 10 to the 270 left after the upgrade.
		assertEquals(280, gold());
		tap(494, 342); // next
		assertTrue(waitFor(() -> "RechargeGoldLayout".equals(screen()), 30000));
		tap(263, 49); // now the skills tab is the step
		assertTrue(messages().contains("Please operate according to guidance"));
		tap(431, 49);
		assertEquals("UpgradeSkillLayout", screen());
		// 280 - 70 = 210.
		tapUntil(370, 385, () -> gold() == 210); // the guided skill upgrade: 70 gold
		tapUntil(720, 356, () -> !"UpgradeSkillLayout".equals(screen()));
		assertEquals(0, guide());
		assertFalse(battle().isGuide);
		assertEquals(2, (int) player().getFightCity());
	}

	@Test
	public void guidedBattleRefusesOtherTapsStepsInOrderAndALossKeepsTheGuide() {
		launch();
		// Opens the guided battle directly, without the shop steps.
		WarActivity.gameActivity.sceneProgress(1, null);
		BattleView b = battle();
		assertTrue(b.isGuide);
		assertTrue(waitFor(() -> !b.isFingerMoving, 10000));
		tap(141, 150); // 1000, while the finger shows 1005
		assertEquals("Please operate according to guidance", b.message);
		assertEquals(1, b.guide);
		int[] steps = new int[8];
		for (int i = 0; i < steps.length; i++) {
			// refreshGuide is called by hand so the order can be read without taps.
			b.refreshGuide();
			steps[i] = b.guide;
		}
		assertArrayEquals(new int[] { 2, 3, 4, 6, 7, 8, 9, 0 }, steps);
		// With one own round left, the single capture below leaves the player none, so the battle
		// is lost.
		b.userRemainRounds = 1;
		frame().battleLogic.checkFightResult(2, b.cityRounds.get(1005).getCityRound(), 1); // the enemy takes the last own round
		assertTrue(b.isShowResult);
		assertFalse(b.isUserWin);
		// A loss leaves guide at 1, so the guide's rules still apply on the retry.
		assertEquals(1, guide());
		tap(494, 342); // retry: the guide starts again at the gold tab
		assertTrue(waitFor(() -> "RechargeGoldLayout".equals(screen()), 30000));
		// At guide 1 the skills tab is refused and only the soldier tab opens.
		tap(431, 49);
		assertTrue(messages().contains("Please operate according to guidance"));
		tap(263, 49);
		assertEquals("UpgradeSolderLayout", screen());
	}
}
