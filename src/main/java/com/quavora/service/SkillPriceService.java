/*
 * Manages skill_price rows, which link a skill number, upgrade type and target level to an upgrade
 * value and gold and crystal costs. Single rows are added through a parameterized insert. Lists
 * are added in one transaction after StringUtil.encodeString is applied to each field, and
 * clearSkillPrice deletes the table's contents. The lookup must match skill number, level and type
 * together.
 */
package com.quavora.service;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.quavora.po.SkillPrice;
import com.quavora.util.DatabaseHelper;
import com.quavora.util.StringUtil;

import java.util.List;

public class SkillPriceService {
	DatabaseHelper databaseHelper = new DatabaseHelper();

	/**
	 * The six params fill the six placeholders in column order: skill_number, up_type,
	 * up_to_level, up_to_value, cost_gold, cost_crystal.
	 */
	public boolean saveSkillPrice(SkillPrice skillPrice) {
		StringBuffer sql = new StringBuffer();
		sql.append("insert into skill_price(");
		sql.append("skill_number,up_type,");
		sql.append("up_to_level,up_to_value,cost_gold,cost_crystal)values(?,?,?,?,?,?)");
		Object[] params = new Object[] { skillPrice.getSkillNumber(),
				skillPrice.getUpType(), skillPrice.getUpToLevel(),
				skillPrice.getUpToValue(),skillPrice.getCostGold(),
				skillPrice.getCostCrystal()

		};
		return databaseHelper.excuteAsSQL(sql.toString(), params, -1);
	}

	public boolean clearSkillPrice() {
		String sql = "delete from skill_price";
		return databaseHelper.excuteAsSQL(sql.toString());
	}

	/**
	 * The argument order differs from the column order in the select but matches the placeholders:
	 * skillNumber, upToLevel, upType. Returns null when sqlToVO yields nothing.
	 */
	public SkillPrice getSkillPriceAsNumberAndLvAndType(String skillNumber,
			String upToLevel,String upType) {
		StringBuffer sql = new StringBuffer("select ");
		sql.append("id as id,");
		sql.append("skill_number as skillNumber,");
		sql.append("up_type as upType,");
		sql.append("up_to_level as upToLevel,");
		sql.append("up_to_value as  upToValue,");
		sql.append("cost_gold as  costGold,");
		sql.append("cost_crystal as costCrystal ");
		sql.append(" from skill_price where skill_number=? and up_to_level=? and up_type=?");
		Object obj = databaseHelper
				.sqlToVO(databaseHelper.getDataBaseConnection(), sql.toString(),
						new String[] { skillNumber, upToLevel ,upType}, SkillPrice.class,
						true, -1);
		if (obj != null) {
			return (SkillPrice) obj;
		}
		return null;
	}

	/**
	 * Returns true after commit, also for an empty list. An exception prints its trace and returns
	 * false, and finally rolls back any open transaction and closes the connection.
	 */
	public boolean batchInsert(List<SkillPrice> list) {
		SQLiteDatabase database = null;
		try {
			StringUtil desTool=new StringUtil();
			database = databaseHelper.getDataBaseConnection();
			database.beginTransaction();
			for (int i = 0; i < list.size(); i++) {
				SkillPrice skillPrice = list.get(i);
				ContentValues cv = new ContentValues();
				cv.put("skill_number", desTool.encodeString(skillPrice.getSkillNumber()));
				cv.put("up_type", desTool.encodeString(skillPrice.getUpType()));
				cv.put("up_to_level", desTool.encodeString(skillPrice.getUpToLevel()));
				cv.put("up_to_value", desTool.encodeString(skillPrice.getUpToValue()));
				cv.put("cost_gold", desTool.encodeString(skillPrice.getCostGold()));
				cv.put("cost_crystal", desTool.encodeString(skillPrice.getCostCrystal()));
				// A failed row makes insert return -1 instead of throwing. That value is not read,
				// so such a row does not fail the batch.
				database.insert("skill_price", null, cv);
			}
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

}
