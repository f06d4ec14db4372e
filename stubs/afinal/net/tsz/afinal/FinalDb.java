// A small working replacement of the afinal library, written for this project.
package net.tsz.afinal;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.tsz.afinal.annotation.sqlite.Id;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Keeps entities in SQLite: one table per class (full class name, dots as underscores), one column per
 * non-static field of a simple type; the key is the field marked @Id, else the field "id" or "_id".
 */
public class FinalDb {
	private static final String DEFAULT_DB_NAME = "afinal.db";
	private static FinalDb instance;
	private final Context appContext;
	private final SQLiteDatabase db;
	private final Set<String> checkedTables = new HashSet<String>();

	private FinalDb(Context context, String dbName) {
		appContext = context.getApplicationContext();
		db = new SQLiteOpenHelper(appContext, dbName, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase d) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase d, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase();
	}

	public static synchronized FinalDb create(Context context) {
		if (instance == null || instance.appContext != context.getApplicationContext() || !instance.db.isOpen()) {
			instance = new FinalDb(context, DEFAULT_DB_NAME);
		}
		return instance;
	}

	public void save(Object entity) {
		Class<?> clazz = entity.getClass();
		checkTable(clazz);
		Field key = keyField(clazz);
		ContentValues values = new ContentValues();
		try {
			for (Field f : columns(clazz)) {
				Object v = f.get(entity);
				if (f.equals(key) && isInteger(f.getType()) && (v == null || ((Number) v).longValue() == 0))
					continue; // left to SQLite's rowid
				put(values, f.getName(), v);
			}
			long rowId = db.insertOrThrow(tableName(clazz), null, values);
			// Here save writes the generated rowid back into an integer key field; afinal's save
			// only inserts the row and leaves binding the id to saveBindId.
			if (key != null && isInteger(key.getType()) && !values.containsKey(key.getName()))
				setValue(key, entity, rowId);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public <T> T findById(Object id, Class<T> clazz) {
		checkTable(clazz);
		Field key = keyField(clazz);
		if (key == null || id == null)
			return null;
		Cursor c = db.query(tableName(clazz), null, key.getName() + "=?", new String[] { String.valueOf(id) }, null, null,
				null, "1");
		try {
			if (!c.moveToFirst())
				return null;
			java.lang.reflect.Constructor<T> ctor = clazz.getDeclaredConstructor();
			ctor.setAccessible(true);
			T entity = ctor.newInstance();
			for (Field f : columns(clazz)) {
				int i = c.getColumnIndex(f.getName());
				if (i < 0 || c.isNull(i))
					continue;
				Class<?> t = f.getType();
				Object v;
				if (t == String.class)
					v = c.getString(i);
				else if (t == boolean.class || t == Boolean.class)
					v = c.getInt(i) != 0;
				else if (t == double.class || t == Double.class)
					v = c.getDouble(i);
				else if (t == float.class || t == Float.class)
					v = c.getFloat(i);
				else
					v = c.getLong(i);
				setValue(f, entity, v);
			}
			return entity;
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		} finally {
			c.close();
		}
	}

	private static String tableName(Class<?> clazz) {
		return clazz.getName().replace('.', '_').replace('$', '_');
	}

	private static boolean isInteger(Class<?> t) {
		return t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
				|| t == Short.class || t == byte.class || t == Byte.class;
	}

	private static boolean isSimple(Class<?> t) {
		return isInteger(t) || t == String.class || t == boolean.class || t == Boolean.class || t == double.class
				|| t == Double.class || t == float.class || t == Float.class;
	}

	private static List<Field> columns(Class<?> clazz) {
		List<Field> list = new ArrayList<Field>();
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass())
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic() && isSimple(f.getType())) {
					f.setAccessible(true);
					list.add(f);
				}
			}
		return list;
	}

	private static Field keyField(Class<?> clazz) {
		List<Field> cols = columns(clazz);
		for (Field f : cols)
			if (f.isAnnotationPresent(Id.class))
				return f;
		for (Field f : cols)
			if (f.getName().equals("id") || f.getName().equals("_id"))
				return f;
		return null;
	}

	private static String columnType(Class<?> t) {
		if (t == String.class)
			return "TEXT";
		if (t == double.class || t == Double.class || t == float.class || t == Float.class)
			return "REAL";
		return "INTEGER";
	}

	private synchronized void checkTable(Class<?> clazz) {
		String table = tableName(clazz);
		if (checkedTables.contains(table))
			return;
		Field key = keyField(clazz);
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (");
		boolean first = true;
		for (Field f : columns(clazz)) {
			if (!first)
				sql.append(", ");
			first = false;
			sql.append(f.getName()).append(' ').append(columnType(f.getType()));
			if (f.equals(key))
				sql.append(" PRIMARY KEY").append(isInteger(f.getType()) ? " AUTOINCREMENT" : "");
		}
		db.execSQL(sql.append(')').toString());
		checkedTables.add(table);
	}

	private static void put(ContentValues values, String name, Object v) {
		if (v == null)
			values.putNull(name);
		else if (v instanceof Boolean)
			values.put(name, (Boolean) v ? 1 : 0);
		else if (v instanceof Double || v instanceof Float)
			values.put(name, ((Number) v).doubleValue());
		else if (v instanceof Number)
			values.put(name, ((Number) v).longValue());
		else
			values.put(name, v.toString());
	}

	private static void setValue(Field f, Object entity, Object v) throws IllegalAccessException {
		Class<?> t = f.getType();
		if (v instanceof Number && !(t == double.class || t == Double.class || t == float.class || t == Float.class)) {
			long n = ((Number) v).longValue();
			if (t == int.class || t == Integer.class)
				v = (int) n;
			else if (t == short.class || t == Short.class)
				v = (short) n;
			else if (t == byte.class || t == Byte.class)
				v = (byte) n;
			else
				v = n;
		} else if (v instanceof Number && (t == float.class || t == Float.class))
			v = ((Number) v).floatValue();
		f.set(entity, v);
	}
}
