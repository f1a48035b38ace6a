/* Stand-in for afinal's FinalDb: stores beans in SQLite, one table per bean class (named after the class),
 * one column per field; the field "id" (or "_id") is the key, assigned on save when it is 0. */
package net.tsz.afinal;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class FinalDb {

	private static final String DEFAULT_DB_NAME = "afinal.db";
	private static final HashMap<String, FinalDb> sInstances = new HashMap<String, FinalDb>();

	private final SQLiteDatabase db;
	private final HashSet<String> checkedTables = new HashSet<String>();

	private FinalDb(Context context, String dbName) {
		db = context.getApplicationContext().openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
	}

	public static FinalDb create(Context context) {
		return create(context, DEFAULT_DB_NAME);
	}

	public static synchronized FinalDb create(Context context, String dbName) {
		String path = context.getApplicationContext().getDatabasePath(dbName).getPath();
		FinalDb finalDb = sInstances.get(path);
		if (finalDb == null) {
			finalDb = new FinalDb(context, dbName);
			sInstances.put(path, finalDb);
		}
		return finalDb;
	}

	/** Inserts the bean; an id of 0 (or null) is assigned by SQLite and set back on the bean. */
	public void save(Object entity) {
		Class<?> clazz = entity.getClass();
		checkTable(clazz);
		Field idField = idField(clazz);
		ContentValues values = toValues(entity, idField, isAutoId(entity, idField));
		long rowId = db.insert(tableName(clazz), null, values);
		// Unlike afinal, whose save leaves the bean's id untouched (its saveBindId is the call
		// that writes the new id back), this stub sets the new row id on the bean on every save
		// with an id of 0 or null.
		if (rowId != -1 && isAutoId(entity, idField)) {
			try {
				if (idField.getType() == int.class || idField.getType() == Integer.class) {
					idField.set(entity, (int) rowId);
				} else {
					idField.set(entity, rowId);
				}
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Updates the row with the bean's id. */
	public void update(Object entity) {
		Class<?> clazz = entity.getClass();
		Field idField = idField(clazz);
		if (idField == null) {
			throw new IllegalStateException(clazz.getName() + " has no id field");
		}
		checkTable(clazz);
		db.update(tableName(clazz), toValues(entity, idField, true), idField.getName() + " = ?",
				new String[] { String.valueOf(get(idField, entity)) });
	}

	/** Updates the rows that match strWhere (all rows when it is empty) with the bean's values. */
	public void update(Object entity, String strWhere) {
		Class<?> clazz = entity.getClass();
		checkTable(clazz);
		db.update(tableName(clazz), toValues(entity, idField(clazz), true), empty(strWhere) ? null : strWhere, null);
	}

	public <T> List<T> findAll(Class<T> clazz) {
		return findAllByWhere(clazz, null);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
		checkTable(clazz);
		List<T> list = new ArrayList<T>();
		Cursor cursor = db.query(tableName(clazz), null, empty(strWhere) ? null : strWhere, null, null, null, null);
		try {
			while (cursor.moveToNext()) {
				list.add(fromCursor(cursor, clazz));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	public void deleteAll(Class<?> clazz) {
		checkTable(clazz);
		db.delete(tableName(clazz), null, null);
	}

	public void dropTable(Class<?> clazz) {
		db.execSQL("DROP TABLE IF EXISTS " + tableName(clazz));
		synchronized (checkedTables) {
			checkedTables.remove(tableName(clazz));
		}
	}

	private void checkTable(Class<?> clazz) {
		String table = tableName(clazz);
		synchronized (checkedTables) {
			if (checkedTables.contains(table)) {
				return;
			}
			Field idField = idField(clazz);
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (");
			boolean first = true;
			for (Field f : columns(clazz)) {
				sql.append(first ? "" : ", ").append(f.getName()).append(' ').append(sqlType(f.getType()));
				if (f.equals(idField)) {
					sql.append(sqlType(f.getType()).equals("INTEGER") ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
				}
				first = false;
			}
			db.execSQL(sql.append(')').toString());
			checkedTables.add(table);
		}
	}

	private static String tableName(Class<?> clazz) {
		// Turns dots into underscores as afinal does, but also turns the $ of a nested class name
		// into an underscore.
		return clazz.getName().replace('.', '_').replace('$', '_');
	}

	/** The fields stored: not static, not transient, of a simple type; the class's own and its superclasses'. */
	private static List<Field> columns(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic() && sqlType(f.getType()) != null) {
					f.setAccessible(true);
					fields.add(f);
				}
			}
		}
		return fields;
	}

	private static Field idField(Class<?> clazz) {
		for (Field f : columns(clazz)) {
			if (f.getName().equals("id") || f.getName().equals("_id")) {
				return f;
			}
		}
		return null;
	}

	private static boolean isAutoId(Object entity, Field idField) {
		if (idField == null || !"INTEGER".equals(sqlType(idField.getType())) || idField.getType() == boolean.class
				|| idField.getType() == Boolean.class || idField.getType() == Date.class) {
			return false;
		}
		Object id = get(idField, entity);
		return id == null || ((Number) id).longValue() == 0;
	}

	private static String sqlType(Class<?> t) {
		if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
				|| t == Short.class || t == byte.class || t == Byte.class || t == boolean.class || t == Boolean.class
				|| Date.class.isAssignableFrom(t)) {
			return "INTEGER";
		}
		if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
			return "REAL";
		}
		if (t == String.class || t == char.class || t == Character.class) {
			return "TEXT";
		}
		return null;
	}

	private static Object get(Field f, Object entity) {
		try {
			return f.get(entity);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static ContentValues toValues(Object entity, Field idField, boolean skipId) {
		ContentValues values = new ContentValues();
		for (Field f : columns(entity.getClass())) {
			if (skipId && f.equals(idField)) {
				continue;
			}
			Object v = get(f, entity);
			String name = f.getName();
			if (v == null) {
				values.putNull(name);
			} else if (v instanceof Boolean) {
				values.put(name, ((Boolean) v) ? 1 : 0);
			} else if (v instanceof Date) {
				values.put(name, ((Date) v).getTime());
			} else if (v instanceof Integer || v instanceof Short || v instanceof Byte) {
				values.put(name, ((Number) v).intValue());
			} else if (v instanceof Long) {
				values.put(name, (Long) v);
			} else if (v instanceof Float || v instanceof Double) {
				values.put(name, ((Number) v).doubleValue());
			} else {
				values.put(name, v.toString());
			}
		}
		return values;
	}

	private static <T> T fromCursor(Cursor cursor, Class<T> clazz) {
		try {
			Constructor<T> constructor = clazz.getDeclaredConstructor();
			constructor.setAccessible(true);
			T entity = constructor.newInstance();
			for (Field f : columns(clazz)) {
				int i = cursor.getColumnIndex(f.getName());
				if (i < 0 || (cursor.isNull(i) && !f.getType().isPrimitive())) {
					continue;
				}
				Class<?> t = f.getType();
				if (t == int.class || t == Integer.class) {
					f.set(entity, cursor.getInt(i));
				} else if (t == long.class || t == Long.class) {
					f.set(entity, cursor.getLong(i));
				} else if (t == short.class || t == Short.class) {
					f.set(entity, cursor.getShort(i));
				} else if (t == byte.class || t == Byte.class) {
					f.set(entity, (byte) cursor.getInt(i));
				} else if (t == boolean.class || t == Boolean.class) {
					f.set(entity, cursor.getInt(i) != 0);
				} else if (t == float.class || t == Float.class) {
					f.set(entity, cursor.getFloat(i));
				} else if (t == double.class || t == Double.class) {
					f.set(entity, cursor.getDouble(i));
				} else if (Date.class.isAssignableFrom(t)) {
					f.set(entity, t == Date.class ? new Date(cursor.getLong(i))
							: t.getConstructor(long.class).newInstance(cursor.getLong(i)));
				} else if (t == char.class || t == Character.class) {
					String s = cursor.getString(i);
					if (s != null && s.length() > 0) {
						f.set(entity, s.charAt(0));
					}
				} else {
					f.set(entity, cursor.getString(i));
				}
			}
			return entity;
		} catch (Exception e) {
			throw new IllegalStateException("cannot read " + clazz.getName(), e);
		}
	}

	private static boolean empty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
