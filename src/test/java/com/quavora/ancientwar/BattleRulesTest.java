/*
 * Checks the battle's rules one call at a time, on a BattleView and BattleLogic built from the
 * game's data the way the game builds them, while the logic thread never runs. Because nothing
 * moves on its own, each outcome is exact. send makes the logic create a team and lets drawTeam
 * take it into view.teams; attack then applies its arrival at once through dealWithRoundResult.
 * assertRound and counts sum up a round and the round tallies as short strings. Each test launches
 * the game first, since battle() needs the activity's resources and the database.
 */
package com.quavora.ancientwar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.quavora.po.CityRound;
import com.quavora.po.Skill;
import com.quavora.service.SkillService;
import com.quavora.service.UserBaseService;
import com.quavora.surfaceview.BattleLogic;
import com.quavora.surfaceview.BattleView;
import com.quavora.util.UserData;
import com.quavora.vo.Bullet;
import com.quavora.vo.CdVo;
import com.quavora.vo.Team;
import com.quavora.vo.Tower;
import com.quavora.vo.UserBase;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The battle's rules, called one by one on a battle built as GameFrame.initBattleView builds it (BattleView, then
 * BattleLogic.wakeBattleLogic) from the game's data, with its logic thread not started, after the game has started.
 */
@RunWith(RobolectricTestRunner.class)
public class BattleRulesTest {
	/**
	 * An off-screen 800 × 480 target for the draw calls that move teams, skills and cooldowns;
	 * nothing drawn on it is checked.
	 */
	private final Canvas canvas = new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888));
	private final Paint paint = new Paint();
	private final UserBaseService user = new UserBaseService();
	private BattleView view;
	private BattleLogic logic;

	@After
	public void tearDown() {
		StartGame.stop();
	}

	/** The battle of country c, city k for the first soldier kind, out of the guide. */
	private void battle(int c, int k) {
		// The first soldier kind, guide 0 and the fight position must be saved before BattleView
		// is built, and wakeBattleLogic needs the built view.
		UserData.userSoldiersNumber = 1;
		user.updateGuide(0);
		user.updateFightPosition(c, k);
		view = new BattleView(WarActivity.gameActivity.getResources());
		logic = new BattleLogic();
		logic.wakeBattleLogic(view);
	}

	private CityRound round(int n) {
		return view.cityRounds.get(n).getCityRound();
	}

	/** Round from, set to hold soldiers, sends a team to round to; the view takes it in as its next frame does. */
	private Team send(int from, int soldiers, int to) {
		// The new team is found as the key that was absent before; an AssertionError results if
		// createTeam added none.
		Set<String> before = new HashSet<String>(view.teams.keySet());
		round(from).setCurrentQuantity(soldiers);
		logic.createTeam(round(from), to);
		view.drawTeam(canvas, paint);
		for (String key : view.teams.keySet()) {
			if (!before.contains(key)) {
				return view.teams.get(key);
			}
		}
		throw new AssertionError("no team from " + from);
	}

	/** Sends a team that arrives at once. */
	private void attack(int from, int soldiers, int to) {
		// The team is applied to its target at once, as if it had just arrived.
		logic.dealWithRoundResult(to, send(from, soldiers, to));
	}

	/** Owner, soldiers and flag of round n. */
	private void assertRound(String expected, int n) {
		CityRound r = round(n);
		// The result reads as owner, soldiers and flag, for example "1 5 flag1".
		assertEquals("round " + n, expected, r.getBelongToNumber() + " " + r.getCurrentQuantity() + " " + r.getFlagName());
	}

	private String counts() {
		return view.userRemainRounds + "@" + view.npcRemainRounds;
	}

	/**
	 * Country 8 city 5: the player's 1005, NPC kind 2's 1000 and kind 3's 1004 (life 1.35), neutral 1001 and 1006.
	 * Attack (soldiers x life) above the defence takes the round with the surplus; at or below it the defenders lose
	 * that much; a team reaching its own round joins it up to the limit; the last own round lost loses the battle.
	 */
	@Test
	public void captureTakesMoreAttackersThanDefendersAndOwnTeamsReinforce() {
		StartGame.launch();
		battle(8, 5);
		assertEquals("1@2", counts());
		// Half of the 30 soldiers go, and the other half stay.
		Team team = send(1005, 30, 1001);
		assertEquals("half goes", "15 15", team.getCurrentSoldiers() + " " + round(1005).getCurrentQuantity());
		round(1001).setCurrentQuantity(10);
		// 15 attackers × life 1 beat 10 defenders, so the player takes 1001 with 5 left.
		logic.dealWithRoundResult(1001, team);
		assertRound("1 5 flag1", 1001);
		assertEquals("#000000", round(1001).getMsgColor());
		assertEquals("2@2", counts());
		round(1006).setCurrentQuantity(4);
		// Sending 8 means 4 arrive against 4 defenders; that is not above, so the neutral round is
		// left with 0 and stays neutral.
		attack(1005, 8, 1006);
		assertRound("0 0 flag0", 1006);
		round(1006).setCurrentQuantity(13);
		// 4 attackers against 13 defenders leave 9 defenders.
		attack(1005, 8, 1006);
		assertRound("0 9 flag0", 1006);
		round(1001).setCurrentQuantity(5);
		// An own round gains the 10 arrivals: 5 + 10 = 15, and 45 + 10 is capped at the limit of
		// 50.
		attack(1005, 20, 1001);
		assertRound("1 15 flag1", 1001);
		round(1001).setCurrentQuantity(45);
		attack(1005, 20, 1001);
		assertRound("1 50 flag1", 1001);
		round(1004).setCurrentQuantity(17);
		// 20 attackers meet a defence of 17 × 1.35 = 22.95. That is not above it, so the defenders
		// lose 20 / 1.35 ≈ 14.8 and keep 2.
		attack(1005, 40, 1004);
		assertRound("3 2 flag3", 1004);
		round(1004).setCurrentQuantity(17);
		// 30 attackers beat 22.95 with 7.05 over, so the player takes the round with 7.
		attack(1005, 60, 1004);
		assertRound("1 7 flag1", 1004);
		assertEquals("3@1", counts());
		for (int n : new int[] { 1001, 1004, 1005 }) {
			// The battle must not end before the last own round falls.
			assertFalse(view.isShowResult);
			round(n).setCurrentQuantity(0);
			// NPC round 1000 sends 25 of its 50 soldiers to each emptied round.
			attack(1000, 50, n);
			assertRound("2 25 flag2", n);
		}
		assertEquals("0@4", counts());
		assertTrue(view.isShowResult);
		assertFalse(view.isUserWin);
	}

	/**
	 * Country 1 city 5, tower 1003 (soldier limit 20: harm 6, every 2 s): it shoots the nearest team of another owner
	 * in its range; a hit kills harm / life soldiers, 3 a soldier image, only when that is 3 or more; a bullet whose
	 * target leaves the range does nothing; once the player owns the tower it spares the player's teams.
	 */
	@Test
	public void towersShootEnemyTeamsInTheirRange() {
		StartGame.launch();
		battle(1, 5);
		Tower tower = view.towers.get(1003);
		// Sends 24 of 48 toward 1001.
		Team team = send(1005, 48, 1001);
		List<PointF> images = team.getSoldiersPosition();
		for (int i = 0; i < images.size(); i++) {
			// Fixes the soldier images in two columns 39 apart and two rows 30 apart, so the
			// team's area does not depend on how it was drawn.
			images.set(i, new PointF(i % 2 * 39, i / 2 % 2 * 30));
		}
		logic.createBullet(tower);
		assertEquals("out of range", 0, view.bulletList.size());
		// Moves the team 150 to the left, into the tower's range.
		team.getTeamsRange().offset(-150, 0);
		logic.refreshTower();
		// Two refreshes at once give one bullet, since the tower fires every 2 s.
		logic.refreshTower();
		assertEquals("one shot in 2 s", 1, view.bulletList.size());
		assertEquals(team.getTeamNumber(), view.bulletList.get(0).getTargetTeamKey());
		// A hit kills 6 / 1 = 6, so 24 becomes 18.
		assertEquals("hit", 18, fly(team));
		team.setSoldiersLife(2.5f);
		logic.createBullet(tower);
		// At life 2.5, 6 / 2.5 = 2.4 kills none.
		assertEquals("6 / 2.5 kills none", 18, fly(team));
		team.setSoldiersLife(1f);
		logic.createBullet(tower);
		// The bullet is fired while the team is in range, and the team then moves out before the
		// bullet lands.
		team.getTeamsRange().offset(150, 0);
		assertEquals("target gone out of range", 18, fly(team));
		// The player takes the tower, which then spares the player's teams.
		attack(1005, 40, 1003);
		assertEquals(1, tower.getBelongToNumber());
		team.getTeamsRange().offset(-150, 0);
		int shots = view.bulletList.size();
		logic.createBullet(tower);
		assertEquals("own team spared", shots, view.bulletList.size());
		Team enemy = send(1000, 40, 1003);
		// The enemy team is placed at the tower's centre; the new bullet, at index shots, must
		// target it.
		enemy.getTeamsRange().offsetTo(tower.getCenterX(), tower.getCenterY());
		logic.createBullet(tower);
		assertEquals(enemy.getTeamNumber(), view.bulletList.get(shots).getTargetTeamKey());
	}

	/** Flies the last bullet until it is spent; the team's soldiers then. */
	private int fly(Team team) {
		// Only the newest bullet is flown. The 100 steps are a bound so a bullet that never ends
		// cannot loop forever, and the assertion after the loop catches that case.
		Bullet bullet = view.bulletList.get(view.bulletList.size() - 1);
		for (int i = 0; i < 100 && !bullet.isDestroy(); i++) {
			logic.updateBullet(bullet);
		}
		assertTrue(bullet.isDestroy());
		return team.getCurrentSoldiers();
	}

	/**
	 * The six slots need 150, 180, 220, 250, 270 and 300 crystals to be chosen ("Not enough crystal" below); a cast
	 * takes the skill's cost_crystal (never more than its slot needs) and starts its skill_cd cooldown, during which
	 * the slot cannot be chosen; a cooldown ends once its time is up and its animation has played.
	 */
	@Test
	public void skillsCostCrystalsAndCoolDown() {
		StartGame.launch();
		battle(1, 5);
		// Unlocking slots 5 and 6 makes all six slots clickable.
		view.unLockSkill(5, "0");
		view.unLockSkill(6, "0");
		StartGame.messages();
		int[] needs = { 150, 180, 220, 250, 270, 300 };
		for (int i = 0; i < 6; i++) {
			view.userCrystal = needs[i] - 1;
			// Slot i is tapped at y = i × 63 + 30; one crystal short leaves nothing selected,
			// while the exact need selects slot i.
			view.clickSkillLogo(770, i * 63 + 30);
			assertEquals(-1, view.selectSkillNumber);
			view.userCrystal = needs[i];
			view.clickSkillLogo(770, i * 63 + 30);
			assertEquals(i, view.selectSkillNumber);
		}
		StartGame.pump(300);
		// Splitting with limit −1 keeps trailing empty parts, so the part count minus one counts
		// every message, one per slot.
		assertEquals(6, StartGame.messages().split("Not enough crystal", -1).length - 1);
		view.reSetGameState();
		// The targets are: shield and recruit on the player's 1005, the swamp on open ground (0),
		// and fireball, reinforcement and lightning on 1000.
		int[] targets = { 1005, 1005, 0, 1000, 1000, 1000 };
		view.userCrystal = 2000;
		for (int n = 1; n <= 6; n++) {
			Skill skill = new SkillService().querySkill(n);
			long crystal = view.userCrystal;
			logic.configSkillToPlay(n, 300, 440, 1, targets[n - 1]);
			assertEquals("skill " + n, skill.getCostCrystal().longValue(), crystal - view.userCrystal);
			assertTrue(skill.getCostCrystal() <= needs[n - 1]);
			// skill_cd is in seconds; the cooldown's total time is in milliseconds.
			assertEquals(skill.getSkillCd() * 1000L, view.cdVos.get("user" + n).getTotalTime().longValue());
			view.clickSkillLogo(770, (n - 1) * 63 + 30);
			assertEquals("cooling " + n, -1, view.selectSkillNumber);
		}
		for (CdVo cd : view.cdVos.values()) {
			// Moving every start time back by its total time makes every cooldown's time up at
			// once.
			cd.setStartTime(System.currentTimeMillis() - cd.getTotalTime());
		}
		view.refreshSkillCDTime(canvas, paint, null);
		// After that refresh, only user1 and user5 are gone, because the others still wait for
		// their animations.
		assertEquals("shield and reinforce have no animation to wait for", "[user2, user3, user4, user6]",
				new java.util.TreeSet<String>(view.cdVos.keySet()).toString());
		for (int i = 0; i < 16; i++) {
			// 16 frames play the recruit and fireball animations once, and lightning only half of
			// its two plays.
			view.drawSkill(canvas, paint);
		}
		view.refreshSkillCDTime(canvas, paint, null);
		assertTrue("played once: " + view.cdVos.keySet(), view.checkCdTime(2) && view.checkCdTime(4));
		assertFalse("lightning plays twice", view.checkCdTime(6));
		// Slot 1's cooldown is gone and 2000 crystals minus the casts still cover 150, so it is
		// selected with no message.
		view.clickSkillLogo(770, 30);
		assertEquals(0, view.selectSkillNumber);
		StartGame.pump(100);
		assertEquals("", StartGame.messages());
	}

	/** Draws n frames of the skill animations, the logic applying what they trigger after each. */
	private void frames(int n) {
		for (int i = 0; i < n; i++) {
			// drawSkill advances each animation a frame, and checkOnceSkillResult then applies
			// what that frame triggers; frame counts below rely on this order.
			view.drawSkill(canvas, paint);
			logic.checkOnceSkillResult();
		}
	}

	/** Sends an enemy team from 1000 with its soldier images at its centre; casts skill n on that centre. */
	private Team castOnTeam(int n) {
		Team team = send(1000, 40, 1005);
		List<PointF> images = team.getSoldiersPosition();
		for (int i = 0; i < images.size(); i++) {
			// All images sit at one point, so a cast at the team's centre covers every soldier.
			images.set(i, new PointF(20, 15.5f));
		}
		// The target round 0 makes this a cast on open ground.
		logic.configSkillToPlay(n, team.getTeamsRange().centerX(), team.getTeamsRange().centerY(), 1, 0);
		return team;
	}

	/**
	 * Country 1 city 5: a shield halves attacks on its round; a recruit adds its 10 soldiers up to the limit and a
	 * fireball kills 30 at frame 12 of their animations; a fireball on open ground kills the enemy teams there;
	 * lightning hits its round at frames 5, 9 and 13 of two plays; a swamp hurts the enemy team crossing it; a
	 * reinforcement is a team of 20 that comes in from the right.
	 */
	@Test
	public void skillsWorkWhereTheyAreCast() {
		StartGame.launch();
		battle(1, 5);
		view.userCrystal = 5000;
		logic.configSkillToPlay(1, 0, 0, 1, 1005);
		round(1005).setCurrentQuantity(15);
		// 20 arrive, the shield halves them to 10, and 15 − 10 leaves 5.
		attack(1000, 40, 1005);
		assertRound("1 5 flag1", 1005);
		logic.configSkillToPlay(2, 0, 0, 1, 1005);
		// At 11 frames the recruit has not landed; by 16 it has added 10, taking 5 to 15.
		frames(11);
		assertRound("1 5 flag1", 1005);
		frames(5);
		assertRound("1 15 flag1", 1005);
		round(1005).setCurrentQuantity(45);
		logic.configSkillToPlay(2, 0, 0, 1, 1005);
		// 45 + 10 is capped at 50.
		frames(16);
		assertRound("1 50 flag1", 1005);
		round(1000).setCurrentQuantity(40);
		logic.configSkillToPlay(4, 0, 0, 1, 1000);
		frames(16);
		// The fireball kills 30 of 40.
		assertRound("2 10 flag2", 1000);
		Team team = castOnTeam(4);
		frames(16);
		assertTrue("burnt", team.isWaitRemoving());
		round(1000).setCurrentQuantity(100);
		logic.configSkillToPlay(6, 0, 0, 1, 1000);
		// Two plays of lightning take 100 − 40 = 60 in all.
		frames(32);
		assertRound("2 40 flag2", 1000);
		team = castOnTeam(3);
		logic.refreshTeamPosition();
		// The team of 20 loses 6 in a single position update.
		assertEquals("in the swamp", 14, team.getCurrentSoldiers());
		logic.configSkillToPlay(5, 0, 0, 1, 1000);
		assertTrue(view.waitToAddTeams.values().stream().anyMatch(t -> t.getCurrentSoldiers() == 20 && t.getFromRound() == 0
				&& t.getSoldierNumber() == 1 && t.getTeamPointX() == 800 && t.getToRound() == 1000));
	}

	/**
	 * Country 1 city 9: each tick owned barracks grow up to their limit and the player's mine pays 10 crystals (up
	 * to 99999); 5 s in, an NPC round at 75 % of its limit sends half while its owner has fewer teams out than its
	 * fight_team_quantity; the boss lair, after its delay (19 s), sends 20 (or what it has over 20) every 3 s and
	 * leaves the rotation with 20 or fewer.
	 */
	@Test
	public void roundsGrowMinesPayAndTheEnemyAttacksOnItsOwn() {
		StartGame.launch();
		battle(1, 9);
		// This first refresh gives the starting counts: barracks 1005 and 1004, neutral 1001, and
		// no crystals.
		logic.refreshRound();
		assertEquals("31 22 10 0", round(1005).getCurrentQuantity() + " " + round(1004).getCurrentQuantity() + " "
				+ round(1001).getCurrentQuantity() + " " + view.userCrystal);
		// Taking mine 1002 makes it pay on the next tick.
		attack(1005, 40, 1002);
		tick();
		assertEquals(10, view.userCrystal);
		view.userCrystal = 99995;
		round(1005).setCurrentQuantity(50);
		// 99995 + 10 is capped at 99999, and 1005 at 50 does not grow.
		tick();
		assertEquals("99999 50", view.userCrystal + " " + round(1005).getCurrentQuantity());
		int teams = view.teams.size();
		// startTime is set to now; the first call is too early.
		logic.isNPCFight = false;
		logic.startTime = System.currentTimeMillis();
		round(1004).setCurrentQuantity(50);
		logic.npcAILogic(round(1004));
		// Even 10 s in, this call sends nothing; only the third call sends half, 50 → 25, and
		// counts one team out for owner 2.
		logic.startTime -= 10000;
		logic.npcAILogic(round(1004));
		assertEquals("not before 5 s", teams, view.teams.size());
		logic.npcAILogic(round(1004));
		assertEquals("25 1", round(1004).getCurrentQuantity() + " " + view.npcTeamQuantity.get(2));
		round(1004).setCurrentQuantity(50);
		logic.npcAILogic(round(1004));
		assertEquals("one team at a time", 50, round(1004).getCurrentQuantity().intValue());
		view.npcTeamQuantity.put(2, 0);
		round(1004).setCurrentQuantity(37);
		// 37 is below 75 % of the limit and 38 reaches it; 38 sends half and keeps 19.
		logic.npcAILogic(round(1004));
		assertEquals("below 75 %", 37, round(1004).getCurrentQuantity().intValue());
		round(1004).setCurrentQuantity(38);
		logic.npcAILogic(round(1004));
		assertEquals(19, round(1004).getCurrentQuantity().intValue());
		// About 10 s in, the lair's 19 s delay has not passed, so it keeps 65; at about 20 s it
		// sends 20, leaving 45.
		assertEquals("after its delay", "65", boss(2));
		logic.startTime -= 10000;
		assertEquals("45", boss(2));
		assertEquals("one team at a time", "45", boss(1));
		view.npcTeamQuantity.put(6, 0);
		// With no team out, it still waits, as 3 s have not passed since its last attack.
		assertEquals("every 3 s", "45", boss(1));
		logic.bossLastAttackTime = 0;
		round(1000).setCurrentQuantity(33);
		// With 33, it sends the 13 over 20, keeps 20, and leaves the rotation (bossIndex −1).
		assertEquals("20 out of the rotation", "20 -1", boss(1) + " " + view.bossIndex);
		view.npcTeamQuantity.put(6, 0);
		logic.bossLastAttackTime = 0;
		round(1000).setCurrentQuantity(65);
		// Out of the rotation, it sends nothing even with 65.
		assertEquals("65", boss(1));
		// The boss's team of 20 aims at a round with an owner, never a neutral one.
		assertTrue(view.teams.values().stream().anyMatch(t -> t.getSoldierNumber() == 6 && t.getCurrentSoldiers() == 20
				&& round(t.getToRound()).getBelongToNumber() > 0));
	}

	/** A round tick for every round. */
	private void tick() {
		for (com.quavora.vo.CityRoundVo r : view.cityRounds.values()) {
			// A last refresh time of 0 makes every round due on this refresh.
			r.setLastRefreshTime(0);
		}
		logic.refreshRound();
	}

	/** Runs the boss lair's AI n times; its soldiers then. */
	private String boss(int n) {
		for (int i = 0; i < n; i++) {
			logic.npcAILogic(round(1000));
		}
		return round(1000).getCurrentQuantity().toString();
	}

	/**
	 * Progress saved by the result buttons: a win at the latest city moves progress (and, with "next", the fight) to
	 * the next city, after city 9 to the next country; a replay's "next" moves only the fight, within or after the
	 * country fought; the win at country 8 city 9 clears the game; the reward is country x 2 + 8 gold for the latest
	 * city not yet cleared, else 2; a retry after a loss changes nothing.
	 */
	@Test
	public void winsMoveTheProgressOnUntilTheGameIsCleared() {
		StartGame.launch();
		// 3,9 is the latest city: progress and fight move to country 4 city 1, paying 3 × 2 + 8 =
		// 14. "return" moves only the progress, paying 5 × 2 + 8 = 18. Replays pay 2, and their
		// "next" moves the fight within or past the country. A lost retry changes nothing.
		// Clearing 8,9 pays 24 and sets the clearance flag, and its replay pays 2.
		end(3, 9, 3, 9, true, "next", "fight 4 1 progress 4 1 +14 0");
		end(5, 9, 5, 9, true, "return", "fight 5 9 progress 6 1 +18 0");
		end(1, 5, 2, 3, true, "next", "fight 1 6 progress 2 3 +2 0");
		end(1, 9, 2, 3, true, "next", "fight 2 1 progress 2 3 +2 0");
		end(2, 4, 2, 4, false, "retry", "fight 2 4 progress 2 4 +0 0");
		end(8, 9, 8, 9, true, "next", "fight 8 9 progress 8 9 +24 1");
		end(8, 9, 8, 9, true, "next", "fight 8 9 progress 8 9 +2 1");
	}

	private void end(int c, int k, int country, int city, boolean won, String button, String expected) {
		// The saved position is what decides whether c,k is a replay.
		user.saveOrUpdatePosition(country, city);
		battle(c, k);
		// The gold is read after the battle is built, so the difference counts only the result's
		// reward.
		long gold = user.queryUserBase().getUserGold();
		view.showBattleResult(won);
		view.doActionAfterFight(button);
		UserBase u = user.queryUserBase();
		assertEquals(c + "," + k + " " + button, expected, "fight " + u.getFightCountry() + " " + u.getFightCity() + " progress "
				+ u.getCountry() + " " + u.getCity() + " +" + (u.getUserGold() - gold) + " " + u.getIsClearance());
	}
}
