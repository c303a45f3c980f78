/*
 * Stores and reads soldier upgrade price rows in the soldier_price table through a DatabaseHelper
 * that each instance builds for itself. The single insert, the wipe and both queries hand SQL with
 * ? placeholders to the helper. batchInsert is different: it takes the connection itself, writes
 * the whole list inside one transaction with every value passed through StringUtil.encodeString,
 * and then closes the connection.
 */
package com.quavora.service;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.quavora.po.SoldierPrice;
import com.quavora.util.DatabaseHelper;
import com.quavora.util.StringUtil;

import java.util.List;

/**
 * 小兵升级价格数据库操作类
 */
public class SoldierPriceService {
	DatabaseHelper databaseHelper;
	public SoldierPriceService(){
		this.databaseHelper = new DatabaseHelper();
	}
	
	/**
	 * 保存小兵升级价格
	 * @param soldierPrice
	 * @return
	 */
	public boolean saveSoldierPricePrice(SoldierPrice soldierPrice) {
		StringBuffer sql = new StringBuffer();
		sql.append("insert into soldier_price(");
		sql.append("number,up_type,up_to_level,up_life,up_speed,cost_gold");
		sql.append(")values(?,?,?,?,?,?)");
		Object[] params = { soldierPrice.getNumber(),
				soldierPrice.getUpType(), soldierPrice.getUpToLevel(),
				soldierPrice.getUpLife(), soldierPrice.getUpSpeed(),
				soldierPrice.getCostGold() };
		// The six params bind in order to the six columns named above. Adding a column means
		// changing the column list, the placeholder count and this array together.
		return this.databaseHelper.excuteAsSQL(sql.toString(), params, -1);
	}
	
	/**
	 * 清空小兵升级价格表
	 * @return
	 */
	public boolean clearSoldierPrice(){
		StringBuffer sql = new StringBuffer();
		sql.append("delete from soldier_price");
		return this.databaseHelper.excuteAsSQL(sql.toString());
	}
	
	/**
	 * 通过小兵的number和要升到的等级和升级类型查找升级所需消耗
	 * @param number
	 * @param toLv
	 * @param upType
	 * @return
	 */
	public SoldierPrice getSoldierPriceAsNumberAndLvAndType(String number,String toLv,String upType){
		StringBuffer sql = new StringBuffer("select ");
		sql.append("id as id,");
		sql.append("number as number,");
		sql.append("up_type as upType,");
		sql.append("up_to_level as upToLevel,");
		sql.append("up_life as  upLife,");
		sql.append("up_speed as  upSpeed,");
		sql.append("cost_gold as costGold");
		sql.append(" from soldier_price where number=? and up_to_level=? and up_type=?");
		// The aliases rename the snake_case columns to the camelCase names of SoldierPrice's
		// getters, for example up_to_level to upToLevel. The three lookup strings bind to the
		// where placeholders in the same order as the method arguments.
		SoldierPrice soldierPrice = (SoldierPrice) this.databaseHelper.sqlToVO(
				this.databaseHelper.getDataBaseConnection(),
				sql.toString(), new String[]{number,toLv,upType}, SoldierPrice.class, true, -1);
		if (soldierPrice != null) {
			return soldierPrice;
		} else {
			return null;
		}
	}
	
	/**
	 * 查询所有小兵升级价格
	 * @return
	 */
	public List<SoldierPrice> querySoldierPrice(){
		StringBuffer querySql = new StringBuffer();
		querySql.append("select ");
		querySql.append("id as id,");
		querySql.append("number as number,");
		querySql.append("up_type as upType,");
		querySql.append("up_to_level as upToLevel,");
		querySql.append("up_life as  upLife,");
		querySql.append("up_speed as  upSpeed,");
		querySql.append("cost_gold as costGold");
		querySql.append(" from soldier_price");
		List<SoldierPrice> list = this.databaseHelper.sqlToVOList(this.databaseHelper.getDataBaseConnection(), querySql.toString(), SoldierPrice.class, true);
		if (list!=null) {
			return list;
		}else {
			return null;
		}
	}
	
	/**
	 * 插入多条数据到小兵升级价格表
	 * 
	 * @return
	 */
	public boolean batchInsert(List<SoldierPrice> soldierPrices) {
		// Stays false unless the loop and the commit finish without an exception. An empty list
		// commits an empty transaction and returns true; a null list throws on size() and returns
		// false.
		boolean flag = false;
		SQLiteDatabase db = null;
		try {
			StringUtil desTool = new StringUtil();
			db = this.databaseHelper.getDataBaseConnection();
			db.beginTransaction();
			for (int i = 0; i < soldierPrices.size(); i++) {
				SoldierPrice sp = soldierPrices.get(i);
				ContentValues cv = new ContentValues();
				// Values here go through encodeString, whereas saveSoldierPricePrice binds the
				// getters' values unchanged.
				cv.put("number", desTool.encodeString(sp.getNumber()));
				cv.put("up_type", desTool.encodeString(sp.getUpType()));
				cv.put("up_to_level", desTool.encodeString(sp.getUpToLevel()));
				cv.put("up_life", desTool.encodeString(sp.getUpLife()));
				cv.put("up_speed", desTool.encodeString(sp.getUpSpeed()));
				cv.put("cost_gold", desTool.encodeString(sp.getCostGold()));
				// SQLiteDatabase.insert reports a rejected row by returning -1 rather than
				// throwing, so such a row neither stops the loop nor makes the result false.
				db.insert("soldier_price", null, cv);
			}
			// endTransaction commits only after this call. An exception before this line leaves
			// the transaction to be rolled back in finally.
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
				db.close();
			}
		}

		return flag;
	}
}
