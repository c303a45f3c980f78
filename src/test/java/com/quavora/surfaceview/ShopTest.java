/*
 * Drives the soldier shop, the skill shop and the gold tab through taps. It checks gold, the
 * soldier and skill rows, and star visibility against fixed prices. toShop brings every shop test
 * to the same starting point. The small helpers read the current UI's layers and the database, and
 * shown reaches into BaseView by reflection.
 */
package com.quavora.surfaceview;

import static com.quavora.ancientwar.StartGame.*;
import static org.junit.Assert.*;

import com.quavora.po.Skill;
import com.quavora.po.Soldier;
import com.quavora.service.SkillService;
import com.quavora.service.SoldierService;
import com.quavora.service.UserBaseService;
import com.quavora.ui.BaseView;
import com.quavora.ui.TextView;
import com.quavora.ui.UILayout;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The soldier shop, the skill shop and the gold tab, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
	final UserBaseService users = new UserBaseService();

	@After
	public void tearDown() {
		stop();
	}

	/** Launches with the guide done, the progress at (country, 1) and the gold given; opens the country's card 1. */
	void toShop(int country, long gold) {
		launch();
		// Guide 0 stops the guide from refusing shop taps; position and gold are written after
		// launch and before the taps that open the map, the country and the card.
		users.updateGuide(0);
		users.saveOrUpdatePosition(country, 1);
		users.saveOrUpdateGold(gold);
		tap(400, 430);
		// Country 1's card and the other country's card sit at different points; the tests use
		// only countries 1 and 2.
		tap(country == 1 ? 217 : 78, country == 1 ? 370 : 276);
		tap(316, 134);
		assertEquals("UpgradeSolderLayout", screen());
	}

	static UILayout ui() {
		return frame().currentUI;
	}

	static long gold() {
		return player().getUserGold();
	}

	/** Whether the view is shown (BaseView keeps this to itself). */
	static boolean shown(String id) throws Exception {
		// visibility is private in BaseView, so it is read by reflection.
		Field field = BaseView.class.getDeclaredField("visibility");
		field.setAccessible(true);
		// Always looks in the initShop layer, whichever tab is open.
		return field.getBoolean(ui().layers.get("initShop").viewMap.get(id));
	}

	static String text(String layer, String id) {
		// The cast is to the game's own ui.TextView, not Android's.
		return ((TextView) ui().layers.get(layer).viewMap.get(id)).getText();
	}

	static Soldier soldier(int n) {
		return new SoldierService().getSoldierAsNumber("" + n);
	}

	static Skill skill(int n) {
		return new SkillService().querySkill(n);
	}

	/**
	 * Not navigation: checks that a return landed on the country's LittleDuplicateLayout with
	 * includeSoldiers "1". Declaring back here hides StartGame's static back inside this class.
	 */
	static void back(int country) {
		assertEquals("LittleDuplicateLayout", screen());
		assertEquals(country, ((LittleDuplicateLayout) ui()).bigDuplicateNumber);
		assertEquals("1", ((LittleDuplicateLayout) ui()).includeSoldiers);
	}

	@Test
	public void soldierShopUnlocksUpgradesSwitchesTabsReturnsAndEnters() throws Exception {
		toShop(2, 320);
		tap(400, 161); // Roman, locked, 100 gold
		tap(480, 386);
		// 320 - 100 = 220; the 50 for Egypt's level 2 then leaves 170.
		assertEquals(220, gold());
		assertEquals(1, (int) soldier(2).getState());
		tap(153, 161); // Egypt, level 1 -> 2 for 50
		tap(374, 386);
		assertEquals(170, gold());
		Soldier egypt = soldier(1);
		assertEquals(2, (int) egypt.getLevel());
		assertEquals(1.1f, egypt.getLife(), 1e-4);
		assertEquals(1.6f, egypt.getSpeed(), 1e-4);
		assertTrue(shown("upgrade_lv21") && !shown("upgrade_lv31")); // two stars
		assertEquals("170", text("initUpgrade", "upgrade_gold_text"));
		tap(96, 49);
		assertEquals("RechargeGoldLayout", screen());
		tap(263, 49);
		tap(431, 49);
		assertEquals("UpgradeSkillLayout", screen());
		tap(263, 49);
		assertEquals("UpgradeSolderLayout", screen());
		assertTrue(shown("upgrade_lv21") && !shown("upgrade_lv31"));
		tap(689, 431);
		back(2);
		tap(316, 134);
		tap(96, 49);
		tap(263, 49);
		tap(689, 371);
		assertTrue(waitFor(() -> "Battle".equals(screen()), 30000));
		// Entering the battle from the soldier shop records the shop's country as fightCountry.
		assertEquals(2, (int) player().getFightCountry());
	}

	@Test
	public void skillShopUnlocksUpgradesSwitchesTabsReturnsAndEnters() throws Exception {
		toShop(1, 320);
		tap(431, 49);
		assertEquals("UpgradeSkillLayout", screen());
		tap(400, 256); // Reinforce, locked, 70 gold
		tap(480, 386);
		// 320 - 70 = 250; the Shield upgrade's 70 then leaves 180, and the next level's price,
		// 100, shows in the upgrade text.
		assertEquals(250, gold());
		assertEquals(1, (int) skill(5).getState());
		tap(153, 161); // Shield, level 1 -> 2 for 70
		tap(374, 386);
		assertEquals(180, gold());
		assertEquals(2, (int) skill(1).getSkillLevel());
		assertEquals(0.45f, skill(1).getEffectValue(), 1e-4);
		assertEquals("Upgrade：100 Gold", text("initShop", "upgrade_solder_gold"));
		tap(96, 49);
		tap(431, 49);
		assertTrue(shown("upgrade_lv21") && !shown("upgrade_lv31"));
		tap(689, 431);
		back(1);
		tap(316, 134);
		tap(431, 49);
		tap(689, 371);
		assertTrue(waitFor(() -> "Battle".equals(screen()), 30000));
		assertEquals(1, (int) player().getFightCity());
	}

	@Test
	public void goldTabSignsInOnceSwitchesTabsAndReturns() {
		toShop(2, 320);
		tap(96, 49);
		assertEquals("RechargeGoldLayout", screen());
		tap(480, 386);
		// The sign-in adds 100, so 320 becomes 420; a second tap on the same day adds nothing.
		assertEquals(420, gold());
		assertEquals("420", text("initGold", "upgrade_gold_text"));
		tap(480, 386);
		assertEquals(420, gold());
		tap(431, 49);
		assertEquals("UpgradeSkillLayout", screen());
		tap(96, 49);
		tap(263, 49);
		assertEquals("UpgradeSolderLayout", screen());
		tap(96, 49);
		tap(689, 406);
		back(2);
	}

	@Test
	public void soldierPricesNeedEnoughGoldAndStopAtLevel5() throws Exception {
		toShop(1, 90);
		tap(400, 161); // Roman: 100 to unlock
		tap(480, 386);
		assertTrue(messages().contains("Not enough gold"));
		// A refused purchase keeps the gold and leaves Roman's state at -1.
		assertEquals(90, gold());
		assertEquals(-1, (int) soldier(2).getState());
		tap(153, 161);
		users.saveOrUpdateGold(40); // Egypt: 50 to level 2
		tap(374, 386);
		assertTrue(messages().contains("Not enough gold"));
		assertEquals(40, gold());
		assertEquals(1, (int) soldier(1).getLevel());
		users.saveOrUpdateGold(1000); // 50 + 100 + 150 + 200 up to level 5
		for (int i = 0; i < 5; i++) {
			tap(374, 386);
		}
		// 1000 - 500 = 500: the fifth tap, at level 5, charges nothing, and the upgrade background
		// is hidden.
		assertEquals(500, gold());
		assertEquals(5, (int) soldier(1).getLevel());
		assertEquals(1.9f, soldier(1).getSpeed(), 1e-4);
		assertTrue(shown("upgrade_lv51"));
		assertFalse(shown("upgrade_upgrade_bg"));
	}

	@Test
	public void skillPricesNeedEnoughGoldAndStopAtLevel5() throws Exception {
		toShop(1, 75);
		tap(431, 49);
		tap(647, 256); // Lightning: 80 to unlock
		tap(480, 386);
		// The skill shop's refusal text differs from the soldier shop's, so each check matches its
		// own wording.
		assertTrue(messages().contains("no enough gold"));
		assertEquals(-1, (int) skill(6).getState());
		tap(400, 256); // Reinforce: 70
		tap(480, 386);
		// 75 - 70 = 5, which then falls short of Shield's 70.
		assertEquals(5, gold());
		assertEquals(1, (int) skill(5).getState());
		tap(153, 161); // Shield: 70 to level 2
		tap(374, 386);
		assertTrue(messages().contains("no enough gold"));
		assertEquals(1, (int) skill(1).getSkillLevel());
		users.saveOrUpdateGold(500); // 70 + 100 + 130 + 160 up to level 5
		for (int i = 0; i < 5; i++) {
			tap(374, 386);
		}
		// 500 - 460 = 40; the fifth tap is again free at the top level.
		assertEquals(40, gold());
		assertEquals(5, (int) skill(1).getSkillLevel());
		assertEquals(0.3f, skill(1).getEffectValue(), 1e-4);
		assertFalse(shown("upgrade_upgrade_bg"));
	}

	@Test
	public void signInGivesGoldOnceADay() {
		launch();
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
		assertTrue(users.checkSign()); // the new player's date is 2014-08-04
		assertEquals(today, player().getSignDate());
		// A second check on the same day refuses.
		assertFalse(users.checkSign());
		users.updateSignDate(yesterday);
		assertTrue(users.checkSign());
		assertFalse(users.checkSign());
		// Any stored date other than today's, even text that is no date, allows a sign-in.
		users.updateSignDate("tomorrow?");
		assertTrue(users.checkSign());
	}
}
