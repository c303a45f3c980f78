/*
 * Persists soldier rows in the soldier table: single inserts, an update keyed on id, a full wipe,
 * lookups by number or by type, a full listing and a batch insert. Each instance builds its own
 * DatabaseHelper, and most methods pass it SQL with ? placeholders plus an argument array.
 * batchInsert instead takes the connection directly and runs every insert in one transaction, with
 * values passed through StringUtil.encodeString. It closes that connection in finally.
 */
package com.quavora.service;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.quavora.po.Soldier;
import com.quavora.util.DatabaseHelper;
import com.quavora.util.StringUtil;

import java.util.List;

/**
 * 小兵数据库操作类
 */
public class SoldierService {
	
	DatabaseHelper databaseHelper;
	public SoldierService(){
		this.databaseHelper = new DatabaseHelper();
	}
	
	/**
	 * 保存小兵
	 * @param soldier
	 * @return
	 */
	public boolean saveSoldier(Soldier soldier){
		StringBuffer sql = new StringBuffer();
		sql.append("insert into soldier(");
		sql.append("number,");
		sql.append("type,logo,level,life,speed,state,gold");
		sql.append(")values(?,?,?,?,?,?,?,?)");
		Object[] params = {soldier.getNumber(),soldier.getType(),soldier.getLogo(),soldier.getLevel(),soldier.getLife(),soldier.getSpeed(),soldier.getState(),soldier.getGold()};
		// The eight params match the eight columns and eight placeholders in the same order; no id
		// is supplied here.
		return this.databaseHelper.excuteAsSQL(sql.toString(), params, -1);
	}
	
	/**
	 * 清空小兵表
	 * @return
	 */
	public boolean clearSoldier(){
		StringBuffer sql = new StringBuffer();
		sql.append("delete from soldier");
		return this.databaseHelper.excuteAsSQL(sql.toString());
	}

	/**
	 * 通过小兵number查找小兵信息
	 * @param number
	 * @return
	 */
	public Soldier getSoldierAsNumber(String number) {
		StringBuffer sql = new StringBuffer("select ");
		sql.append("id as id,");
		sql.append("number as number,");
		sql.append("type as type,");
		sql.append("logo as  logo,");
		sql.append("level as  level,");
		sql.append("life as life,");
		sql.append("speed as speed,");
		sql.append("state as state,");
		sql.append("gold as gold ");
		sql.append(" from soldier where number=?");
		
		// Looks up by number alone and maps one result to Soldier through the aliased column
		// names. Because id is selected too, a soldier read here carries the id that updateSoldier
		// matches on.
		Soldier soldier = (Soldier) this.databaseHelper.sqlToVO(
				this.databaseHelper.getDataBaseConnection(),
				sql.toString(), new String[]{number}, Soldier.class, true, -1);
		if (soldier != null) {
			return soldier;
		} else {
			return null;
		}
	}
	
	/**
	 * 通过小兵类型查找小兵信息列表
	 * @param type
	 * @return
	 */
	public List<Soldier> getSoldierAsType(String type) {
		StringBuffer sql = new StringBuffer("select ");
		sql.append("id as id,");
		sql.append("number as number,");
		sql.append("type as type,");
		sql.append("logo as  logo,");
		sql.append("level as  level,");
		sql.append("life as life,");
		sql.append("speed as speed,");
		sql.append("state as state,");
		sql.append("gold as gold ");
		sql.append(" from soldier where type=?");
		
		// Uses the same column list as getSoldierAsNumber but filters on type and maps to a list,
		// so all soldiers of one type come back together.
		List<Soldier> soldiers = this.databaseHelper.sqlToVOList(
				this.databaseHelper.getDataBaseConnection(),
				sql.toString(), new String[]{type}, Soldier.class, true, -1);
		if (soldiers != null) {
			return soldiers;
		} else {
			return null;
		}
	}
	
	
	/**
	 * 通过id 更新小兵
	 * @param soldier
	 * @return
	 */
	public boolean updateSoldier(Soldier soldier){
		StringBuffer sql = new StringBuffer();
		// Every column except id is overwritten from the object, so any field left unset on the
		// soldier is written as it stands. An id that matches no row changes nothing.
		sql.append("update soldier set "+"number = ?,"+"type=? ,logo=?,level=?,life=?,speed=?,state=?,gold=?"+" where id=? ");
		// The id sits last, at index 8, so it binds to the trailing where id=? placeholder.
		Object[] params = {soldier.getNumber(),soldier.getType(),soldier.getLogo(),soldier.getLevel(),soldier.getLife(),soldier.getSpeed(),soldier.getState(),soldier.getGold(),soldier.getId()};
		return this.databaseHelper.excuteAsSQL(sql.toString(), params, 8);
	}
	
	/**
	 * 查询所有小兵
	 * @return
	 */
	public List<Soldier> querySoldier(){
		StringBuffer querySql = new StringBuffer();
		querySql.append("select ");
		querySql.append("id as id,");
		querySql.append("number as number,");
		querySql.append("type as type,");
		querySql.append("logo as  logo,");
		querySql.append("level as  level,");
		querySql.append("life as life,");
		querySql.append("speed as speed,");
		querySql.append("state as state,");
		querySql.append("gold as gold ");
		querySql.append(" from soldier");
		// Uses the overload without an argument array, since this statement has no placeholders.
		List<Soldier> list = this.databaseHelper.sqlToVOList(this.databaseHelper.getDataBaseConnection(), querySql.toString(), Soldier.class, true);
		if (list!=null) {
			return list;
		}else {
			return null;
		}
	}
	
	/**
	 * 插入多条数据到小兵表
	 * 
	 * @return
	 */
	public boolean batchInsert(List<Soldier> soldiers) {
		// Returns true only when the loop and the commit finish without an exception. An empty
		// list still commits and returns true; a null list throws on size() and returns false.
		boolean flag = false;
		SQLiteDatabase db = null;
		try {
			StringUtil desTool = new StringUtil();
			db = this.databaseHelper.getDataBaseConnection();
			db.beginTransaction();
			for (int i = 0; i < soldiers.size(); i++) {
				Soldier s = soldiers.get(i);
				ContentValues cv = new ContentValues();
				cv.put("number", desTool.encodeString(s.getNumber()));
				cv.put("type", desTool.encodeString(s.getType()));
				cv.put("logo", desTool.encodeString(s.getLogo()));
				cv.put("level", desTool.encodeString(s.getLevel()));
				cv.put("life", desTool.encodeString(s.getLife()));
				cv.put("speed", desTool.encodeString(s.getSpeed()));
				cv.put("state", desTool.encodeString(s.getState()));
				cv.put("gold", desTool.encodeString(s.getGold()));
				// A row that insert rejects comes back as -1 instead of an exception, so it does
				// not roll back the batch or change the result.
				db.insert("soldier", null, cv);
			}
			// Without this mark, the endTransaction that follows would discard every insert
			// instead of committing them.
			db.setTransactionSuccessful();
			db.endTransaction();
			flag = true;
		} catch (Exception e) {
			flag = false;
			e.printStackTrace();
		} finally {
			if (db != null) {
				// Ends a transaction that an exception left open, rolling it back.
				if (db.inTransaction()) db.endTransaction();
				// The connection taken from the helper is closed on every path where it was
				// obtained, so each batch call gets a fresh one from getDataBaseConnection.
				db.close();
			}
		}

		return flag;
	}
}
