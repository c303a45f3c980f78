/*
 * Checks DBTool.loadDBFile after a launch. A same-version database is kept, while a wrong version,
 * a truncated file or a missing player row each bring back the asset copy with 320 gold.
 */
package com.quavora.util;

import static org.junit.Assert.*;

import com.quavora.ancientwar.StartGame;
import com.quavora.ancientwar.WarActivity;
import com.quavora.service.UserBaseService;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** DBTool.loadDBFile: keeps the player's database of this version, copies the asset anew otherwise. */
@RunWith(RobolectricTestRunner.class)
public class DBToolTest {
	@After
	public void tearDown() {
		StartGame.stop();
	}

	/** Loads as a launch does (without letting its message 5 build the screens again). */
	static long load() {
		new DBTool().loadDBFile();
		// Removed from the handler right after loading, before the looper can run it.
		WarActivity.gameActivity.gameHandler.removeMessages(5);
		return StartGame.player().getUserGold();
	}

	@Test
	public void sameVersionKeepsProgressShortFileOrOtherVersionCopiesAnew() throws Exception {
		StartGame.launch();
		StartGame.stop();
		UserBaseService users = new UserBaseService();
		File db = new DBTool().getDBFile();
		// The size of the freshly copied asset, compared again after the truncated file is
		// replaced.
		long asset = db.length();

		users.saveOrUpdateGold(999);
		assertEquals(999, load());

		users.saveOrUpdateGold(999);
		// Marks the stored database as another version.
		assertTrue(new DatabaseHelper().excuteAsSQL("update userbase set versionCode='0'"));
		assertEquals(320, load());
		assertEquals("1", StartGame.player().getVersionCode());

		// a file too short to be the database
		users.saveOrUpdateGold(999);
		Files.write(db.toPath(), new byte[5]);
		assertEquals(320, load());
		assertEquals(asset, db.length());
		assertEquals(1, StartGame.player().getGuide());

		// a database without the player row
		users.clearUserMessage();
		assertEquals(320, load());
	}
}
