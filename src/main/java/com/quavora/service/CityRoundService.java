/*
 * Stores and reads city_round rows, each holding the position, logo size, soldier figures, state
 * and display area of one round in a city. batchInsert writes a whole list in one SQLite
 * transaction on a connection it opens and closes itself, and passes every field through
 * StringUtil.encodeString first. queryRoundAsMapID selects the rows for one country and city pair
 * through DatabaseHelper. Its column aliases are the camelCase names of the CityRound getters.
 */
package com.quavora.service;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.quavora.po.CityRound;
import com.quavora.util.DatabaseHelper;
import com.quavora.util.StringUtil;

import java.util.List;

public class CityRoundService {
	/**
	 * Each service instance builds its own DatabaseHelper, and both methods get their connections
	 * from it.
	 */
	DatabaseHelper databaseHelper = new DatabaseHelper();

	/**
	 * Returns true once the loop finishes and the transaction commits, which includes an empty
	 * list. Any exception, including a NullPointerException from a null list, is printed and
	 * yields false.
	 */
	public boolean batchInsert(List<CityRound> list) {
		SQLiteDatabase database = null;
		try {
			StringUtil desTool=new StringUtil();
			database = databaseHelper.getDataBaseConnection();
			// Putting all inserts in one transaction means an exception discards the whole batch,
			// and it avoids a commit per row.
			database.beginTransaction();
			for (int i = 0; i < list.size(); i++) {
				CityRound cr = list.get(i);
				ContentValues cv = new ContentValues();
				cv.put("country_number", desTool.encodeString(cr.getCountryNumber()));
				cv.put("city_number", desTool.encodeString(cr.getCityNumber()));
				cv.put("round_number",desTool.encodeString(cr.getRoundNumber()));
				cv.put("round_type", desTool.encodeString(cr.getRoundType()));
				cv.put("round_rank", desTool.encodeString(cr.getRoundRank()));
				cv.put("round_logo",desTool.encodeString(cr.getRoundLogo()));
				cv.put("round_logo_width", desTool.encodeString(cr.getRoundLogoWidth()));
				cv.put("round_logo_height",desTool.encodeString(cr.getRoundLogoHeight()));
				cv.put("round_x",desTool.encodeString(cr.getRoundX()));
				cv.put("round_y", desTool.encodeString(cr.getRoundY()));
				cv.put("belong_to_number",desTool.encodeString(cr.getBelongToNumber()));
				cv.put("soldier_life",desTool.encodeString(cr.getSoldierLife()));
				cv.put("soldier_limit", desTool.encodeString(cr.getSoldierLimit()));
				cv.put("soldier_walk_speed",desTool.encodeString(cr.getSoldierWalkSpeed()));
				cv.put("current_quantity",desTool.encodeString(cr.getCurrentQuantity()));
				cv.put("soldiers_add_quantity",desTool.encodeString( cr.getSoldiersAddQuantity() ) );
				cv.put("soldiers_add_delay",desTool.encodeString(cr.getSoldiersAddDelay()));
				cv.put("fight_team_quantity",desTool.encodeString(cr.getFightTeamQuantity()));
				cv.put("round_state",desTool.encodeString(cr.getRoundState()));
				cv.put("flag_name",desTool.encodeString(cr.getFlagName()));
				cv.put("msg_color",desTool.encodeString(cr.getMsgColor()));
				cv.put("visual_x",desTool.encodeString(cr.getVisualX()));
				cv.put("visual_y",desTool.encodeString(cr.getVisualY()));
				cv.put("visual_width",desTool.encodeString(cr.getVisualWidth()));
				cv.put("visual_height",desTool.encodeString(cr.getVisualHeight()));
				// SQLiteDatabase.insert reports a failed row by returning -1 rather than throwing.
				// That result is not read, so such a row neither stops the batch nor changes its
				// result.
				database.insert("city_round", null, cv);
			}
			// Marking the transaction successful before endTransaction makes it commit; afterwards
			// the finally block finds no open transaction and only closes.
			database.setTransactionSuccessful();
			database.endTransaction();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null) {
				// Ends a transaction that an exception left open, rolling it back.
				if (database.inTransaction()) database.endTransaction();
				database.close();
			}
		}
		return false;
	}
	
	

	/**
	 * Both numbers are bound as strings, so 3 and 12 become "3" and "12" for the two placeholders
	 * in order. Returns the list sqlToVOList builds, which may be null.
	 */
	public List<CityRound> queryRoundAsMapID(int counrtryNumber,
			int cityNumber) {
		StringBuffer sql = new StringBuffer("select ");
		sql.append("id as id,");//0
		sql.append("country_number as countryNumber,");//1
		sql.append("city_number as cityNumber,");//2
		sql.append("round_number as  roundNumber,");//3
	    sql.append("round_type as  roundType,");//4
	    sql.append("round_rank as roundRank,");//5
	    sql.append("round_logo as roundLogo,");//6
	    sql.append("round_logo_width as roundLogoWidth,");//7
	    sql.append("round_logo_height as roundLogoHeight,");//8
	    sql.append("round_x as roundX,");//9
	    sql.append("round_y as roundY,");//10
	    sql.append("belong_to_number as belongToNumber,");//11
	    sql.append("soldier_life as soldierLife,");//12
	    sql.append("soldier_limit as soldierLimit,");//13
	    sql.append("soldier_walk_speed as soldierWalkSpeed,");//14
	    sql.append("current_quantity as currentQuantity,");//15
	    sql.append("soldiers_add_quantity as soldiersAddQuantity,");//16
	    sql.append("soldiers_add_delay as soldiersAddDelay,");//17
	    sql.append("fight_team_quantity as fightTeamQuantity,");//18
	    sql.append("round_state as roundState,");//19
	    sql.append("flag_name as flagName,");//20
	    sql.append("visual_x as visualX,");//21
	    sql.append("visual_y as visualY,");//22
	    sql.append("visual_width as visualWidth,");//23
	    sql.append("visual_height as visualHeight,");//24
	    // As the last selected column this entry has no trailing comma, so a column added after it
	    // needs one here.
	    sql.append("msg_color as msgColor ");//25
		sql.append(" from city_round where country_number=? and city_number=?");
		List<CityRound> list = databaseHelper.sqlToVOList(
				databaseHelper.getDataBaseConnection(), sql.toString(),
				new String[] { 
						String.valueOf(counrtryNumber),
						String.valueOf(cityNumber) 
						}, CityRound.class, true,-1);
		if (list == null) {
			list = null;
		}
		return list;
	}
	 
	

}
