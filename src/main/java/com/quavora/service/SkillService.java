/*
 * Reads and writes skill rows: number, name, level, attack type, effect target, position and
 * value, cooldown, crystal cost, description and state. Single skills are inserted, or updated by
 * id, with bound parameters through DatabaseHelper.excuteAsSQL. A list is inserted in one
 * transaction after StringUtil.encodeString is applied to every field, and clearSkill empties the
 * table. querySkill fetches one skill by number and queryAllSkill fetches every row; both alias
 * columns to the Skill getter names so DatabaseHelper can build Skill objects.
 */
package com.quavora.service;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.quavora.po.Skill;
import com.quavora.util.DatabaseHelper;
import com.quavora.util.StringUtil;

import java.util.List;

public class SkillService {
	DatabaseHelper databaseHelper = new DatabaseHelper();

	/**
	 * There are eleven columns, eleven placeholders and eleven params, matched by position. All
	 * three must stay in step when the column list changes.
	 */
	public boolean saveSkill(Skill skill) {
		StringBuffer sql = new StringBuffer();
		sql.append("insert into skill(");
		sql.append("skill_number,");
		sql.append("name,skill_level,attack_type,effect_goal,effect_position,effect_value,skill_cd,cost_crystal,description,state)");
		sql.append("values(?,?,?,?,?,?,?,?,?,?,?)");
		Object[] params = new Object[] {
				skill.getSkillNumber(),skill.getName(),skill.getSkillLevel(),
				skill.getAttackType(),skill.getEffectGoal(),skill.getEffectPosition(),
				skill.getEffectValue(),skill.getSkillCd(),skill.getCostCrystal(),
				skill.getDescription(),skill.getState()
				
		};
		return databaseHelper.excuteAsSQL(sql.toString(), params, -1);
	}

	public boolean clearSkill() {
		String sql = "delete from skill";
		return databaseHelper.excuteAsSQL(sql.toString());
	}

	/**
	 * The int is bound as its decimal string, so 7 is sent as "7". Returns null when sqlToVO
	 * yields nothing.
	 */
	public Skill querySkill(int skillnumber) {
		StringBuffer sql = new StringBuffer("select ");
		sql.append("id as id,");//0
		sql.append("skill_number as skillNumber,");//1
		sql.append("name as name,");//2
		sql.append("skill_level as  skillLevel,");//3
	    sql.append("attack_type as  attackType,");//4
	    sql.append("effect_goal as  effectGoal,");//5
	    sql.append("effect_position as effectPosition,");//6
	    sql.append("effect_value as effectValue,");//7
	    sql.append("skill_cd as skillCd,");//8
	    sql.append("cost_crystal as costCrystal,");//9
	    sql.append("description as description,");//10
	    sql.append("state as state ");//11
		sql.append(" from skill where skill_number=?");
		Object obj = databaseHelper
				.sqlToVO(databaseHelper.getDataBaseConnection(), sql.toString(),
						new String[] { String.valueOf(skillnumber) }, Skill.class,
						true, -1);
		if (obj != null) {
			return (Skill) obj;
		}
		return null;
	}

	/**
	 * Uses the sqlToVOList overload without bind arguments because this query has no where clause.
	 * Rows come in the order SQLite returns them, and the list is returned as built, which may be
	 * null.
	 */
	public List<Skill> queryAllSkill() {
		StringBuffer querySql  = new StringBuffer();
		querySql.append("select ");
		querySql.append("id as id,");//0
		querySql.append("skill_number as skillNumber,");//1
		querySql.append("name as name,");//2
		querySql.append("skill_level as  skillLevel,");//3
	    querySql.append("attack_type as  attackType,");//4
	    querySql.append("effect_goal as  effectGoal,");//5
	    querySql.append("effect_position as effectPosition,");//6
	    querySql.append("effect_value as effectValue,");//7
	    querySql.append("skill_cd as skillCd,");//8
	    querySql.append("cost_crystal as costCrystal,");//9
	    querySql.append("description as description,");//10
	    querySql.append("state as state ");//11
		querySql.append(" from skill");
		List<Skill> list = databaseHelper.sqlToVOList(databaseHelper.getDataBaseConnection(),querySql.toString(),Skill.class, true);
		if (list == null) {
			list = null;
		}
		return list;
	}

	/**
	 * Rewrites every column, skill_number included, of the row whose id equals skill.getId().
	 */
	public boolean updateSkill(Skill skill) {
		StringBuffer sql = new StringBuffer();
		sql.append("update skill set skill_number = ?,");
		sql.append("name=?,skill_level=?,attack_type=?,effect_goal=?,effect_position=?,effect_value=?,skill_cd=?,cost_crystal=?,description=?,state=? where id=? ");
		Object[] params = new Object[]{
				skill.getSkillNumber(),skill.getName(),skill.getSkillLevel(),
				skill.getAttackType(),skill.getEffectGoal(),skill.getEffectPosition(),
				skill.getEffectValue(),skill.getSkillCd(),skill.getCostCrystal(),
				skill.getDescription(),skill.getState(),skill.getId()
		};
		// Passes 11 where the inserts pass -1; position 11 in params holds the id bound to the
		// where clause.
		return databaseHelper.excuteAsSQL(sql.toString(), params, 11);
	}

	/**
	 * Commits and returns true once every insert call has returned, an empty list included. Any
	 * exception prints its trace and returns false, and finally rolls back and closes the
	 * connection.
	 */
	public boolean batchInsert(List<Skill> list) {
		SQLiteDatabase database = null;
		try {
			StringUtil desTool=new StringUtil();
			database = databaseHelper.getDataBaseConnection();
			database.beginTransaction();
			for (int i = 0; i < list.size(); i++) {
				Skill skill = list.get(i);
				ContentValues cv = new ContentValues();
				cv.put("skill_number", desTool.encodeString(skill.getSkillNumber()));
				cv.put("name", desTool.encodeString(skill.getName()));
				cv.put("skill_level", desTool.encodeString(skill.getSkillLevel()));
				cv.put("attack_type", desTool.encodeString(skill.getAttackType()));
				cv.put("effect_goal", desTool.encodeString(skill.getEffectGoal()));
				cv.put("effect_position", desTool.encodeString(skill.getEffectPosition()));
				cv.put("effect_value", desTool.encodeString(skill.getEffectValue()));
				cv.put("skill_cd", desTool.encodeString(skill.getSkillCd()));
				cv.put("cost_crystal", desTool.encodeString(skill.getCostCrystal()));
				cv.put("description", desTool.encodeString(skill.getDescription()));
				cv.put("state", desTool.encodeString(skill.getState()));
				// A rejected row makes insert return -1 rather than throw. That value is unread,
				// so the batch carries on.
				database.insert("skill", null, cv);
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
