/*
 * Maps query rows into beans through DatabaseHelper, using throwaway in-memory SQLite databases.
 * The tests cover conversion for each property type, null handling, row order, empty and failing
 * queries, and the helper closing the database it is given. The last test runs against the game's
 * own database after launch.
 */
package com.quavora.util;

import static org.junit.Assert.*;

import android.database.sqlite.SQLiteDatabase;

import com.quavora.ancientwar.StartGame;
import com.quavora.po.City;
import com.quavora.po.CityRound;
import com.quavora.po.Soldier;
import com.quavora.po.VisualArea;
import com.quavora.service.CityRoundService;
import com.quavora.service.CityService;
import com.quavora.service.VisualAreaService;
import com.quavora.vo.UserBase;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** DatabaseHelper's row mapping (each column alias to the bean property of that name, by its type) and the services' writes. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {
	final DatabaseHelper helper = new DatabaseHelper();

	@After
	public void tearDown() {
		StartGame.stop();
	}

	@Test
	public void aliasesFillPropertiesOfEachType() {
		// SQLiteDatabase.create(null) gives an in-memory database; each later call uses a fresh
		// one, because the helper closes what it is given.
		SQLiteDatabase db = SQLiteDatabase.create(null);
		// primitives long and int (also from text), String; a NULL leaves a primitive as it is
		UserBase user = (UserBase) helper.sqlToVO(db, "select 5000000000 as userGold, '7' as country, null as city,"
				+ " 2 as  guide, 'v9' as versionCode, 1 as noSuchProperty", new String[] {}, UserBase.class, false, -1);
		assertFalse(db.isOpen());
		// 5000000000 exceeds int range, so this shows userGold keeps the full long; noSuchProperty
		// matches no property and is ignored without error.
		assertEquals(5000000000L, user.getUserGold());
		assertEquals(7, user.getCountry());
		assertEquals(0, user.getCity());
		assertEquals(2, user.getGuide());
		assertEquals("v9", user.getVersionCode());

		// wrappers Long, Integer, Float, String; a NULL sets null; every row in order
		List<Soldier> list = helper.sqlToVOList(SQLiteDatabase.create(null),
				"select 9 as id, 4 as number, 1.25 as life, 2 as speed, -1 as state, 'x' as logo, null as gold"
						+ " union all select ?, 5, '0.5', 1.5, 1, 'y', 150",
				new String[] { "10" }, Soldier.class, true, -1);
		assertEquals(2, list.size());
		Soldier first = list.get(0), second = list.get(1);
		assertEquals(Long.valueOf(9), first.getId());
		assertEquals(Integer.valueOf(4), first.getNumber());
		assertEquals(1.25f, first.getLife(), 0);
		assertEquals(2f, first.getSpeed(), 0);
		assertEquals(Integer.valueOf(-1), first.getState());
		assertEquals("x", first.getLogo());
		assertNull(first.getGold());
		// The ? is bound to "10", which gives the second row id 10.
		assertEquals(Long.valueOf(10), second.getId());
		// The text '0.5' is converted to the float 0.5.
		assertEquals(0.5f, second.getLife(), 0);
		assertEquals(Integer.valueOf(150), second.getGold());
	}

	@Test
	public void noRowOrFailedQueryAnswersNull() {
		SQLiteDatabase db = SQLiteDatabase.create(null);
		// No row gives null rather than an empty bean.
		assertNull(helper.sqlToVO(db, "select 1 as number where 0", new String[] {}, Soldier.class, true, -1));
		assertFalse(db.isOpen());
		// The list version also gives null rather than an empty list.
		assertNull(helper.sqlToVOList(SQLiteDatabase.create(null), "select 1 as number where 0", Soldier.class, true));
		// A query on a missing table gives null instead of throwing.
		assertNull(helper.sqlToVO(SQLiteDatabase.create(null), "select number from nowhere", null, Soldier.class, true, -1));
	}

	/** The services' writes: a saved visual area reads back; a batch that fails part way stores none of its rows and leaves the database writable. */
	@Test
	public void savedVisualAreaReadsBackAndAFailedBatchLeavesTheDatabaseWritable() {
		StartGame.launch();
		VisualAreaService areas = new VisualAreaService();
		// The saved row is read back by its area key.
		assertTrue(areas.saveVisualArea(new VisualArea("t9s9c9", 1, 2, 3, 4)));
		VisualArea area = areas.getVisualAreaAsAreaKey("t9s9c9");
		assertEquals("1 2 3 4", area.getVisualX() + " " + area.getVisualY() + " " + area.getVisualWidth() + " " + area.getVisualHeight());

		CityService cities = new CityService();
		// The null element makes the batch fail.
		assertFalse(cities.batchInsert(Arrays.asList(new City(1, 10, "Tenth", "1", "2"), null)));
		assertFalse(new CityRoundService().batchInsert(Arrays.asList(new CityRound(), null)));
		// A later write still succeeds, so the database accepts writes after the failed batches.
		assertTrue(helper.excuteAsSQL("update userbase set userGold=1"));
		// Country 1 still lists nine cities after the failed batch.
		assertEquals(9, cities.getCityAsCountryNumber("1").size());
	}
}
