/*
 * Stores and looks up rectangles in visual_area, keyed by area_key with x, y, width and height
 * columns. A DatabaseHelper built per instance runs the single insert, the wipe and the keyed
 * lookup. batchInsert writes a whole list in one transaction on a connection it closes itself,
 * passing each value through StringUtil.encodeString.
 */
package com.quavora.service;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.quavora.po.VisualArea;
import com.quavora.util.DatabaseHelper;
import com.quavora.util.StringUtil;

import java.util.List;

public class VisualAreaService {
	DatabaseHelper databaseHelper;
	public VisualAreaService(){
		this.databaseHelper = new DatabaseHelper();
	}
	
	/**
	 * 保存战场可视区域
	 * @param visualArea
	 * @return
	 */
	public boolean saveVisualArea(VisualArea visualArea){
		StringBuffer sql = new StringBuffer();
		sql.append("insert into visual_area(");
		sql.append("area_key,");
		sql.append("visual_x,visual_y,visual_width,visual_height)values(?,?,?,?,?)");
		// The five params fill area_key, x, y, width and height in the order the placeholders
		// appear. Unlike batchInsert, the values are bound without encoding.
		Object[] params = {visualArea.getAreaKey(),visualArea.getVisualX(),visualArea.getVisualY(),visualArea.getVisualWidth(),visualArea.getVisualHeight()};
		return this.databaseHelper.excuteAsSQL(sql.toString(), params, -1);
	}
	
	/**
	 * 插入多条数据到可视区域表
	 * 
	 * @return
	 */
	public boolean batchInsert(List<VisualArea> visualAreas) {
		// Returns true only if the loop and the commit complete without an exception. An empty
		// list commits nothing and returns true; a null list throws on size() and returns false,
		// and the open transaction is rolled back in finally.
		boolean flag = false;
		SQLiteDatabase db = null;
		try {
			StringUtil desTool = new StringUtil();
			db = this.databaseHelper.getDataBaseConnection();
			db.beginTransaction();
			for (int i = 0; i < visualAreas.size(); i++) {
				VisualArea visualArea = visualAreas.get(i);
				ContentValues cv = new ContentValues();
				cv.put("area_key", desTool.encodeString(visualArea.getAreaKey()));
				cv.put("visual_x", desTool.encodeString(visualArea.getVisualX()));
				cv.put("visual_y", desTool.encodeString(visualArea.getVisualY()));
				cv.put("visual_width", desTool.encodeString(visualArea.getVisualWidth()));
				cv.put("visual_height", desTool.encodeString(visualArea.getVisualHeight()));
				// A rejected row returns -1 from insert without throwing, so the remaining rows
				// are still committed and the result stays true.
				db.insert("visual_area", null, cv);
			}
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

	/**
	 * 清空可视区域
	 * 
	 * @return
	 */
	public boolean clearVisualArea() {
		StringBuffer sql = new StringBuffer();
		sql.append("delete from visual_area");
		return this.databaseHelper.excuteAsSQL(sql.toString());
	}

	/**
	 * 通过战场的key查找可视区域
	 * @param areaKey
	 * @return
	 */
	public VisualArea getVisualAreaAsAreaKey(String areaKey) {
		StringBuffer sql = new StringBuffer("select ");
		sql.append("id as id,");
		sql.append("area_key as areaKey,");
		sql.append("visual_x as  visualX,");
		sql.append("visual_y as  visualY,");
		sql.append("visual_width as visualWidth,");
		sql.append("visual_height as visualHeight ");
		sql.append(" from visual_area where area_key=?");
		// The aliases map the columns to VisualArea's property names, for example visual_width to
		// visualWidth. The key binds to the single where placeholder.
		VisualArea visualArea = (VisualArea) this.databaseHelper.sqlToVO(
				this.databaseHelper.getDataBaseConnection(),
				sql.toString(), new String[]{areaKey}, VisualArea.class, true, -1);
		if (visualArea != null) {
			return visualArea;
		} else {
			return null;
		}
	}
}
