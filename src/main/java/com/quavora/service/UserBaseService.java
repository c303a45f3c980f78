/*
 * Reads and writes the player record in userbase: gold, country and city, fight country and city,
 * guide, clearance flag, version code and sign date. None of the update statements has a where
 * clause, so each one rewrites its columns in every row of the table. saveUserBase inserts a row
 * and clearUserMessage deletes them all. checkSign chains queryUserBase, getDateMS and
 * updateSignDate to decide, at most once per calendar day, whether signing is due.
 */
package com.quavora.service;

import android.annotation.SuppressLint;

import com.quavora.util.DatabaseHelper;
import com.quavora.vo.UserBase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 玩家基础信息数据库操作类
 */
public class UserBaseService {
	DatabaseHelper databaseHelper;
	public UserBaseService() {
		this.databaseHelper = new DatabaseHelper();
	}

	/**
	 * 更新通关状态
	 * @param isClearance
	 * @return
	 */
	public boolean updateClearanceState(int isClearance) {
		StringBuffer sql = new StringBuffer();
		sql.append("update userbase set " + "isClearance =?");
		Object[] params = { isClearance };
		return this.databaseHelper.excuteAsSQL(sql.toString(), params, -1);
	}
	
	/**
	 * 保存或更新国家和城市信息
	 * @param country
	 * @param city
	 * @return
	 */
	public boolean saveOrUpdatePosition(int country, int city) {
		StringBuffer sql = new StringBuffer();
		sql.append("update userbase set " + "country =?,city=?");
		Object[] params = { country, city };
		return this.databaseHelper.excuteAsSQL(sql.toString(), params, -1);
	}

	/**
	 * 更新出征城市和国家信息
	 * @param fightCountry
	 * @param fightCity
	 * @return
	 */
	public boolean updateFightPosition(int fightCountry, int fightCity) {
		StringBuffer sql = new StringBuffer();
		sql.append("update userbase set " + "fightCountry =?,fightCity=?");
		Object[] params = { fightCountry, fightCity };
		return this.databaseHelper.excuteAsSQL(sql.toString(), params, -1);
	}
	
	/**
	 * 保存或更新金钱
	 *  @param gold
	 *  @return
	 */
	public boolean saveOrUpdateGold(long gold) {
		StringBuffer sql = new StringBuffer();
		sql.append("update userbase set " + "userGold =?");
		Object[] params = { gold };
		return this.databaseHelper.excuteAsSQL(sql.toString(), params, -1);
	}
	
	/**
	 * 更新新手引导
	 * @param guide
	 */
	public void updateGuide(int guide) {
		StringBuffer sql = new StringBuffer();
		sql.append("update userbase set " + "guide =?");
		Object[] params = { guide };
		// The helper's boolean result is dropped here, so callers get no signal of whether the
		// write happened.
		this.databaseHelper.excuteAsSQL(sql.toString(), params, -1);
	}
	
	/**
	 * 清空用户信息表
	 * @return
	 */
	public boolean clearUserMessage(){
		StringBuffer sql = new StringBuffer();
		sql.append("delete from userbase");
		return this.databaseHelper.excuteAsSQL(sql.toString());
	}
	
	/**
	 * 保存用户基本信息
	 * @param userBase
	 * @return
	 */
	public boolean saveUserBase(UserBase userBase){
		StringBuffer sql = new StringBuffer();
		sql.append("insert into userbase(");
		sql.append("userGold,");
		sql.append("country,city,fightCountry,fightCity,guide,isClearance,versionCode,signDate");
		sql.append(")values(?,?,?,?,?,?,?,?,?)");
		// The nine params follow the nine listed columns in order. No id is supplied, and
		// queryUserBase does not read one back.
		Object[] params = {userBase.getUserGold(),userBase.getCountry(),userBase.getCity(),userBase.getFightCountry(),userBase.getFightCity(),userBase.getGuide(),userBase.getIsClearance(),userBase.getVersionCode(),userBase.getSignDate()};
		return this.databaseHelper.excuteAsSQL(sql.toString(), params, -1);
	}
	
	/**
	 * 更新签到日期
	 * @param newDate
	 */
	public void updateSignDate(String newDate) {
		StringBuffer sql = new StringBuffer();
		sql.append("update userbase set signDate=?");
		Object[] params = { newDate};
		this.databaseHelper.excuteAsSQL(sql.toString(), params, -1);
	}
	
	/**
	 * 检查是否要签到
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public boolean checkSign(){
		Date date = new Date();// 取时间
		// Today is formatted with the same yyyy-MM-dd pattern that getDateMS parses and
		// updateSignDate stores, so both sides of the comparison reduce to midnight of a calendar
		// day.
		SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
		boolean flag = false;
		String newDate = formater.format(date);
		UserBase userBase = this.queryUserBase();
		// Requires a row in userbase, because the result of queryUserBase is dereferenced without
		// a check.
		String oldDate = userBase.getSignDate();
		// When the stored date equals today, the millis are equal, so the method returns false
		// without writing. An earlier stored day returns true and stores today, so a second call
		// on the same day returns false. A stored date that cannot be parsed becomes 0 and always
		// counts as earlier.
		if ((this.getDateMS(newDate) > this.getDateMS(oldDate))) {
			flag = true;
			this.updateSignDate(newDate);
		}
		return flag;
	}
	
	/**
	 * 把日期转化为毫秒
	 * @param dateTime
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public long getDateMS(String dateTime) {
		long dTimestamp = 0;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Calendar calendar = Calendar.getInstance();
			// Parsing yields local midnight of the given day; the Calendar step only reads that
			// instant's millis.
			calendar.setTime(sdf.parse(dateTime));
			dTimestamp = calendar.getTimeInMillis();
		} catch (ParseException eq) {
			// Only ParseException is caught. On that path the method returns the initial 0.
			eq.printStackTrace();
		}
		return dTimestamp;
	}

	/**
	 * 查询玩家基本信息
	 * @return
	 */
	public UserBase queryUserBase() {
		StringBuffer sql = new StringBuffer("select ");
		sql.append("userGold as userGold,");
		sql.append("country as country,");
		sql.append("city as  city,");
		sql.append("fightCountry as  fightCountry,");
		sql.append("fightCity as fightCity,");
		sql.append("guide as guide,");
		sql.append("isClearance as isClearance,");
		sql.append("versionCode as versionCode,");
		sql.append("signDate as signDate ");
		sql.append(" from userbase");

		UserBase userBase = (UserBase) this.databaseHelper.sqlToVO(
				this.databaseHelper.getDataBaseConnection(), sql.toString(),
				new String[] {}, UserBase.class, false, -1);
		if (userBase != null) {
			return userBase;
		} else {
			return null;
		}
	}
}
