/*
 * Opens ancientwar.db in the activity's files folder on each call and closes it again after each
 * statement or query. excuteAsSQL converts parameters to their stored text form before binding
 * them, except at one chosen index. sqlToVOList reads rows through a cursor and fills a new bean
 * per row by reflection, matching each column name to a setter. Errors are printed and reported as
 * false or null, so a failed query and an empty result look the same to the caller. The query
 * methods take an already opened database and close it themselves.
 */
package com.quavora.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavora.ancientwar.WarActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs SQL on the game's database (the copy DBTool writes to the files folder) and maps result
 * rows onto beans.
 */
public class DatabaseHelper {

	/**
	 * Opens the database read-write; the caller closes it.
	 */
	public SQLiteDatabase getDataBaseConnection() {
		String path = WarActivity.gameActivity.getFilesDir() + "/ancientwar.db";
		// OPEN_READWRITE without the create flag fails when the file is missing, so the database
		// copy must exist before the first call.
		return SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
	}

	/**
	 * Runs a statement without parameters. False if it failed.
	 */
	public boolean excuteAsSQL(String sql) {
		return excuteAsSQL(sql, new Object[0], -1);
	}

	/**
	 * Runs a statement with parameters. Every parameter is bound in its stored text form
	 * (StringUtil.encodeString) except the one at index (the key of a where clause), which is
	 * bound as it is; -1 exempts none. False if it failed.
	 */
	public boolean excuteAsSQL(String sql, Object[] params, int index) {
		SQLiteDatabase db = null;
		try {
			StringUtil desTool = new StringUtil();
			Object[] args = new Object[params.length];
			for (int i = 0; i < params.length; i++) {
				// Example: params {5, 7} with index 1 bind the string "5" and the Integer 7
				// unchanged; with index -1 both become strings.
				args[i] = i == index ? params[i] : desTool.encodeString(params[i]);
			}
			// The database is opened only after the arguments are built, so a failed conversion
			// leaves nothing open.
			db = getDataBaseConnection();
			db.execSQL(sql, args);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * The first row of the query as a new object of cls, or null when there is no row (or the
	 * query failed). Closes db. flag true means the row was stored in text form, false that it is
	 * read as SQLite holds it; index is -1 everywhere. Each column is read by the type of its
	 * property, so both read the same.
	 */
	public Object sqlToVO(SQLiteDatabase db, String sql, String[] args, Class<?> cls, boolean flag, int index) {
		List<?> list = sqlToVOList(db, sql, args, cls, flag, index);
		// sqlToVOList returns either null or a list with at least one row, never an empty list, so
		// get(0) always has an element.
		return list == null ? null : list.get(0);
	}

	/**
	 * Like sqlToVOList with no query arguments.
	 */
	public <T> List<T> sqlToVOList(SQLiteDatabase db, String sql, Class<T> cls, boolean flag) {
		return sqlToVOList(db, sql, null, cls, flag, -1);
	}

	/**
	 * Every row of the query as a new object of cls, or null when there is no row (or the query
	 * failed). Each column's alias names the bean property whose setter receives it. Closes the
	 * cursor and db.
	 */
	public <T> List<T> sqlToVOList(SQLiteDatabase db, String sql, String[] args, Class<T> cls, boolean flag, int index) {
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, args);
			// No rows gives null rather than an empty list.
			if (!cursor.moveToFirst()) {
				return null;
			}
			// Setters by name, for the columns of the query
			Map<String, Method> setters = new HashMap<String, Method>();
			for (Method method : cls.getMethods()) {
				// Collects every public one-argument setter, inherited ones included, keyed by
				// method name. Among overloads with the same name, only the last one listed by
				// getMethods is kept.
				if (method.getName().startsWith("set") && method.getParameterTypes().length == 1) {
					setters.put(method.getName(), method);
				}
			}
			String[] columns = cursor.getColumnNames();
			List<T> list = new ArrayList<T>();
			do {
				// This needs an accessible no-argument constructor; if it fails, the exception
				// turns the whole query's result into null.
				T vo = cls.newInstance();
				for (int i = 0; i < columns.length; i++) {
					String name = columns[i];
					// The alias number maps to setNumber: the first letter is upper-cased and the
					// rest kept, so user_id looks for setUser_id. Columns with no matching setter
					// are skipped.
					Method setter = setters.get("set" + Character.toUpperCase(name.charAt(0)) + name.substring(1));
					if (setter != null) {
						setValue(vo, setter, cursor, i);
					}
				}
				list.add(vo);
			} while (cursor.moveToNext());
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			// db is closed here even when rawQuery throws, so the caller must not use it
			// afterwards.
			db.close();
		}
	}

	/**
	 * Passes column i to the setter, converted to its parameter type. A NULL sets null on a
	 * wrapper type and leaves a primitive as it is.
	 */
	private void setValue(Object vo, Method setter, Cursor cursor, int i) throws Exception {
		Class<?> type = setter.getParameterTypes()[0];
		// Example: a NULL passed to setLevel(Integer) calls it with null, while a setter taking
		// int is not called and the bean keeps its default.
		if (cursor.isNull(i)) {
			if (!type.isPrimitive()) {
				setter.invoke(vo, new Object[] { null });
			}
			return;
		}
		Object value;
		if (type == Long.class || type == long.class) {
			// The cursor getters convert the stored value, so a value kept as the text "12" still
			// reads as 12 for a Long or Integer property.
			value = cursor.getLong(i);
		} else if (type == Integer.class || type == int.class) {
			value = cursor.getInt(i);
		} else if (type == Float.class || type == float.class) {
			value = cursor.getFloat(i);
		} else if (type == Double.class || type == double.class) {
			value = cursor.getDouble(i);
		} else {
			// Any other type receives the text form. A setter taking neither a number type nor
			// String makes invoke throw, which fails the whole query.
			value = cursor.getString(i);
		}
		setter.invoke(vo, value);
	}
}
