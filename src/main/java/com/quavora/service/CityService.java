/*
 * Persists city rows, each holding a country number, city number, name, soldier count and round
 * quantity. saveCity inserts one row with bound parameters. batchInsert inserts a list in a single
 * transaction after passing each field through StringUtil.encodeString, and clearCity empties the
 * table. Two lookups select either by country and city number or by country alone, aliasing
 * columns to the City getter names so DatabaseHelper can fill City objects.
 */
package com.quavora.service;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.quavora.po.City;
import com.quavora.util.DatabaseHelper;
import com.quavora.util.StringUtil;

import java.util.List;

public class CityService {
	DatabaseHelper databaseHelper = new DatabaseHelper();

	/**
	 * The five params fill the five placeholders by position. A new column needs a placeholder and
	 * a param at the same place.
	 */
	public boolean saveCity(City city) {
		StringBuffer sql = new StringBuffer();
		sql.append("insert into city(");
		sql.append("country_number,");
		sql.append("city_number,city_name,include_soldiers,round_quantity)values(?,?,?,?,?)");
		Object[] params = new Object[] {
				city.getCountryNumber(),city.getCityNumber(),city.getCityName(),
				city.getIncludeSoldiers(),
				city.getRoundQuantity()

		};
		return databaseHelper.excuteAsSQL(sql.toString(), params, -1);
	}

	/**
	 * Commits and returns true when the loop finishes, an empty list included. Any exception is
	 * printed and returns false after the finally block rolls back and closes.
	 */
	public boolean batchInsert(List<City> list) {
		SQLiteDatabase database = null;
		try {
			StringUtil desTool = new StringUtil();
			database = databaseHelper.getDataBaseConnection();
			database.beginTransaction();
			for (int i = 0; i < list.size(); i++) {
				City city = list.get(i);
				ContentValues cv = new ContentValues();
				cv.put("country_number",
						desTool.encodeString(city.getCountryNumber()));
				cv.put("city_number", desTool.encodeString(city
						.getCityNumber()));
				cv.put("city_name", desTool.encodeString(city
						.getCityName()));
				cv.put("include_soldiers", desTool.encodeString(city
						.getIncludeSoldiers()));
				cv.put("round_quantity", desTool.encodeString(city
						.getRoundQuantity()));

				database.insert("city", null, cv);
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

	/**
	 * Deletes every city row, since there is no where clause; the result is whatever excuteAsSQL
	 * reports.
	 */
	public boolean clearCity() {
		String sql = "delete from city";
		return databaseHelper.excuteAsSQL(sql.toString());
	}


	/**
	 * Returns the single City that sqlToVO builds for the country and city pair, or null when it
	 * yields nothing.
	 */
	public City getCityAsCityNumber(String countrynumber,
			String citynumber) {
		StringBuffer sql = new StringBuffer("select ");
		sql.append("id as id,");
		sql.append("country_number as countryNumber,");
		sql.append("city_number as  cityNumber,");
		sql.append("city_name as  cityName,");
		sql.append("include_soldiers as includeSoldiers,");
		sql.append("round_quantity as roundQuantity ");
		sql.append(" from city where country_number=? and city_number=?");
		Object obj = databaseHelper
				.sqlToVO(databaseHelper.getDataBaseConnection(), sql.toString(),
						new String[] { countrynumber, citynumber}, City.class,
						true, -1);
		if (obj != null) {
			return (City) obj;
		}
		return null;
	}

	public List<City> getCityAsCountryNumber(String countrynumber) {
		StringBuffer sql = new StringBuffer("select ");
		sql.append("id as id,");
		sql.append("country_number as countryNumber,");
		sql.append("city_number as  cityNumber,");
		sql.append("city_name as  cityName,");
		sql.append("include_soldiers as includeSoldiers,");
		sql.append("round_quantity as roundQuantity ");
		// Rows come back sorted by city_number, so callers get the country's cities in that order.
		sql.append(" from city where country_number=? order by city_number");
		List<City> list = databaseHelper
				.sqlToVOList(databaseHelper.getDataBaseConnection(),
						sql.toString(), new String[] { countrynumber },
						City.class, true, -1);
		if (list == null) {
			list = null;
		}
		return list;
	}

}
