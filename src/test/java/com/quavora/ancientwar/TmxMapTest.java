/*
 * Reads each map from c1c1 to c8c9 through TmxUtil, using the launched activity's resources. Each
 * map is checked against the city_round rows that CityRoundService returns for the same pair of
 * numbers.
 */
package com.quavora.ancientwar;

import static org.junit.Assert.assertEquals;

import com.android.tmx.TileSet;
import com.android.tmx.Tmx;
import com.android.tmx.TmxUtil;
import com.quavora.po.CityRound;
import com.quavora.service.CityRoundService;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The TMX reader that the battle rests on (stubs/com/android/tmx) on the game's own maps (assets/tmx). */
@RunWith(RobolectricTestRunner.class)
public class TmxMapTest {
	@After
	public void tearDown() {
		StartGame.stop();
	}

	/**
	 * Every map c{C}c{K}.tmx reads as BattleView uses it: 25x15 cells of 32 px, the 32-px ground tileset from gid 1,
	 * and a "layer2" [row][col] holding each round number of that battle's city_round rows once, in the cell that
	 * round_x and round_y give (col = x/32, row = (y+logo height)/32 - 1), and no other round number.
	 */
	@Test
	public void readsEveryMapOfTheGame() throws Exception {
		// launch comes first, so the activity's resources and the copied database exist.
		TmxUtil reader = new TmxUtil(StartGame.launch().getResources());
		for (int c = 1; c <= 8; c++) {
			for (int k = 1; k <= 9; k++) {
				String map = "c" + c + "c" + k + ".tmx";
				Tmx tmx = reader.getTmxFile(map);
				assertEquals(map, 32, tmx.getTileWidth());
				assertEquals(map, 32, tmx.getTileHeight());
				TileSet ground = tmx.getTileSets().get(1);
				assertEquals(map, "tile_ground.png 32x32 32x32", ground.getImage().getSource() + " " + ground.getImage().getWidth()
						+ "x" + ground.getImage().getHeight() + " " + ground.getTileWidth() + "x" + ground.getTileHeight());
				int[][] cells = tmx.getLayers().get("layer2").getTiles();
				assertEquals(map, 15, cells.length);
				int placed = 0;
				for (int[] row : cells) {
					assertEquals(map, 25, row.length);
					for (int gid : row) {
						// Round numbers are 1000 or more, so this counts every round cell;
						// matching the count and then each row's own cell rules out any extra.
						placed += gid >= 1000 ? 1 : 0;
					}
				}
				List<CityRound> rounds = new CityRoundService().queryRoundAsMapID(c, k);
				assertEquals(map, rounds.size(), placed);
				for (CityRound r : rounds) {
					// Truncating division; for example round_x 100, round_y 60 and logo height 40
					// give col 100/32 = 3 and row (60+40)/32 - 1 = 2.
					int col = (int) (r.getRoundX() / 32), row = (int) ((r.getRoundY() + r.getRoundLogoHeight()) / 32) - 1;
					assertEquals(map + " round at row " + row + " col " + col, r.getRoundNumber().intValue(), cells[row][col]);
				}
			}
		}
	}
}
