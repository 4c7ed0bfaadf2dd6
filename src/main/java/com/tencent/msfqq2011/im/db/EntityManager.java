/*
 * Maps entity fields to SQLite rows both ways: toValues turns an entity's columns into
 * ContentValues for writes, and toList walks a cursor, making one entity per row. A row is
 * addressed by its _id when the entity has one, otherwise by the uniqueConstraints key columns
 * that keyWhere turns into a where clause. Query helpers check hasTable first; rawQuery does not.
 */
package com.tencent.msfqq2011.im.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes entities through their fields (see TableBuilder). Lookups and queries on a
 * table that does not exist give null, and list queries give null rather than an empty list. A
 * write creates the entity's table when it is missing, which is how the per-conversation message
 * tables come into being.
 */
public class EntityManager {
  private final SQLiteDatabase database;
  /**
   * Made on the first getTransaction and reused, so begin, commit and end must be paired before
   * the next begin.
   */
  private EntityTransaction transaction;

  EntityManager(SQLiteDatabase database) {
    this.database = database;
  }

  public EntityTransaction getTransaction() {
    if (transaction == null) {
      transaction = new EntityTransaction(database);
    }
    return transaction;
  }

  public boolean hasTable(String tableName) {
    // Counts sqlite_master rows of type table with that name; queryCursor, deleteAll and
    // createTable run it first.
    Cursor cursor = database.rawQuery("select count(*) from sqlite_master where type='table' and name=?", new String[] { tableName });
    try {
      return cursor.moveToFirst() && cursor.getInt(0) > 0;
    } finally {
      cursor.close();
    }
  }

  /** Finds the row whose first key column (uniqueConstraints) equals key. */
  public <T extends Entity> T find(Class<T> clazz, String key) {
    // Uses only the first key column: with columnNames "troopuin, memberuin" the clause is
    // "troopuin=?", so several rows may match and limit 1 returns whichever SQLite yields first.
    return first(query(clazz, false, keyWhere(clazz, 1), new String[] { key }, null, null, null, "1"));
  }

  public <T extends Entity> T find(Class<T> clazz, long id) {
    return findById(clazz, id);
  }

  public <T extends Entity> T findById(Class<T> clazz, long id) {
    return first(query(clazz, false, "_id=?", new String[] { String.valueOf(id) }, null, null, null, "1"));
  }

  /** Finds the row whose key columns equal keys, in the order uniqueConstraints names them. */
  public <T extends Entity> T findByKeys(Class<T> clazz, String... keys) {
    // keys.length picks a prefix of the key columns: two keys against "a, b, c" give "a=? and
    // b=?"; more keys than columns throws IllegalArgumentException.
    return first(query(clazz, false, keyWhere(clazz, keys.length), keys, null, null, null, "1"));
  }

  public <T extends Entity> List<T> findAll(Class<T> clazz) {
    return query(clazz, false, null, null, null, null, null, null);
  }

  public <T extends Entity> List<T> query(Class<T> clazz, boolean distinct, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
    // The table name comes from a fresh instance, so a name that depends on field values is not
    // seen; the overload taking tableName covers that.
    return query(clazz, newEntity(clazz).getTableName(), distinct, selection, selectionArgs, groupBy, having, orderBy, limit);
  }

  public <T extends Entity> List<T> query(Class<T> clazz, String tableName, boolean distinct, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
    return toList(clazz, queryCursor(distinct, tableName, null, selection, selectionArgs, groupBy, having, orderBy, limit));
  }

  public <T extends Entity> List<T> queryEntities(Class<T> clazz, boolean distinct, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
    return query(clazz, distinct, selection, selectionArgs, groupBy, having, orderBy, limit);
  }

  /**
   * Returns the open cursor itself, which the caller closes; columns null selects every column.
   */
  public Cursor queryCursor(boolean distinct, String tableName, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
    if (!hasTable(tableName)) {
      return null;
    }
    return database.query(distinct, tableName, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
  }

  public <T extends Entity> List<T> rawQuery(Class<T> clazz, String sql, String[] selectionArgs) {
    // No table check: a missing table makes SQLite throw instead of giving null.
    return toList(clazz, database.rawQuery(sql, selectionArgs));
  }

  /** Inserts a new row; an entity that is already stored (id set) is updated instead. */
  public void persist(Entity entity) {
    // An id of 0 or more means the entity was stored before, so it goes to update and no table is
    // created.
    if (entity.getId() >= 0L) {
      update(entity);
      return;
    }
    createTable(entity);
    // insertOrThrow throws SQLException on a failed insert, such as a row that breaks the UNIQUE
    // key columns; on success the new row id becomes the entity's id.
    entity.setId(database.insertOrThrow(entity.getTableName(), null, toValues(entity)));
  }

  /** Inserts the row, replacing any row with the same id or the same key columns. */
  public void persistOrReplace(Entity entity) {
    createTable(entity);
    ContentValues values = toValues(entity);
    if (entity.getId() >= 0L) {
      // toValues never includes _id, so a stored entity's id is added here to make the replace hit
      // its own row.
      values.put("_id", entity.getId());
    }
    // With REPLACE, SQLite deletes every row that conflicts on _id or on the key columns and then
    // inserts; an unstored entity whose keys match row 5 ends with a new id, not 5.
    long id = database.insertWithOnConflict(entity.getTableName(), null, values, SQLiteDatabase.CONFLICT_REPLACE);
    if (id == -1L) {
      throw new IllegalStateException("persistOrReplace failed in " + entity.getTableName());
    }
    entity.setId(id);
  }

  /** Updates the row with the entity's id, or with its key columns when it has no id. */
  public boolean update(Entity entity) {
    // Every column is written, nulls included, so fields left unset overwrite stored values.
    // Without an id the entity needs uniqueConstraints to build the where clause. True when at
    // least one row changed.
    String[] args = rowArgs(entity);
    return database.update(entity.getTableName(), toValues(entity), rowWhere(entity), args) > 0;
  }

  public boolean remove(Entity entity) {
    String[] args = rowArgs(entity);
    return database.delete(entity.getTableName(), rowWhere(entity), args) > 0;
  }

  public void deleteAll(Class<? extends Entity> clazz) {
    String tableName = newEntity(clazz).getTableName();
    if (hasTable(tableName)) {
      database.delete(tableName, null, null);
    }
  }

  public void dropTable(String tableName) {
    database.execSQL(TableBuilder.dropSQLStatement(tableName));
  }

  /**
   * Nothing to release: the database belongs to the factory's SQLiteOpenHelper, which the factory
   * closes.
   */
  public void close() {
  }

  private void createTable(Entity entity) {
    // Uses the instance's table name with its class's columns, so one class can fill several
    // tables of the same shape when getTableName varies.
    if (!hasTable(entity.getTableName())) {
      database.execSQL(TableBuilder.createSQLStatement(entity.getClass(), entity.getTableName()));
    }
  }

  private static String keyWhere(Class<?> clazz, int count) {
    String[] keys = TableBuilder.getKeys(clazz);
    if (keys == null || keys.length < count) {
      throw new IllegalArgumentException("No key columns in " + clazz.getSimpleName());
    }
    StringBuilder where = new StringBuilder();
    // Key names are trimmed, so "uin, type" gives "uin=? and type=?".
    for (int i = 0; i < count; i++) {
      where.append(i == 0 ? "" : " and ").append(keys[i].trim()).append("=?");
    }
    return where.toString();
  }

  private static String rowWhere(Entity entity) {
    return entity.getId() >= 0L ? "_id=?" : keyWhere(entity.getClass(), TableBuilder.getKeys(entity.getClass()).length);
  }

  private static String[] rowArgs(Entity entity) {
    if (entity.getId() >= 0L) {
      return new String[] { String.valueOf(entity.getId()) };
    }
    String[] keys = TableBuilder.getKeys(entity.getClass());
    String[] args = new String[keys.length];
    try {
      for (int i = 0; i < keys.length; i++) {
        // getField finds only public fields, so key columns must be public; the value is turned to
        // text for binding.
        args[i] = String.valueOf(entity.getClass().getField(keys[i].trim()).get(entity));
      }
    } catch (Exception e) {
      throw new IllegalArgumentException(e);
    }
    return args;
  }

  private static <T extends Entity> T newEntity(Class<T> clazz) {
    try {
      return clazz.newInstance();
    } catch (Exception e) {
      throw new IllegalArgumentException(e);
    }
  }

  private static <T> T first(List<T> list) {
    // toList returns null instead of an empty list, so get(0) always has a row.
    return list == null ? null : list.get(0);
  }

  private static <T extends Entity> List<T> toList(Class<T> clazz, Cursor cursor) {
    if (cursor == null) {
      return null;
    }
    List<T> list = new ArrayList<T>();
    try {
      // -1 when the query did not select _id; the entity then keeps id -1.
      int idIndex = cursor.getColumnIndex("_id");
      List<Field> fields = TableBuilder.getColumns(clazz);
      while (cursor.moveToNext()) {
        T entity = newEntity(clazz);
        if (idIndex >= 0) {
          entity.setId(cursor.getLong(idIndex));
        }
        for (Field field : fields) {
          // Columns are matched by field name; a field with no column in the cursor, or with SQL
          // NULL, keeps the value its constructor gave it.
          int i = cursor.getColumnIndex(field.getName());
          if (i >= 0 && !cursor.isNull(i)) {
            field.set(entity, readColumn(cursor, i, field.getType()));
          }
        }
        list.add(entity);
      }
    } catch (IllegalAccessException e) {
      throw new IllegalStateException(e);
    } finally {
      // The cursor is closed here even when a field cannot be set, so callers of toList never
      // close it.
      cursor.close();
    }
    return list.isEmpty() ? null : list;
  }

  private static Object readColumn(Cursor cursor, int i, Class<?> type) {
    if (type == String.class) {
      return cursor.getString(i);
    } else if (type == long.class || type == Long.class) {
      return cursor.getLong(i);
    } else if (type == int.class || type == Integer.class) {
      return cursor.getInt(i);
    } else if (type == short.class || type == Short.class) {
      return cursor.getShort(i);
    } else if (type == byte.class || type == Byte.class) {
      // byte has no cursor getter, so the int is narrowed: a stored 300 reads back as 44.
      return (byte)cursor.getInt(i);
    } else if (type == boolean.class || type == Boolean.class) {
      // toValues stores booleans as integers; any non-zero value reads as true.
      return cursor.getInt(i) != 0;
    } else if (type == double.class || type == Double.class) {
      return cursor.getDouble(i);
    } else if (type == float.class || type == Float.class) {
      return cursor.getFloat(i);
    }
    return cursor.getBlob(i);
  }

  private static ContentValues toValues(Entity entity) {
    ContentValues values = new ContentValues();
    try {
      for (Field field : TableBuilder.getColumns(entity.getClass())) {
        String name = field.getName();
        Object value = field.get(entity);
        // Nulls are written explicitly, so an update clears the column instead of leaving it.
        if (value == null) {
          values.putNull(name);
        } else if (value instanceof String) {
          values.put(name, (String)value);
        } else if (value instanceof Boolean) {
          values.put(name, (Boolean)value);
        } else if (value instanceof byte[]) {
          values.put(name, (byte[])value);
        } else if (value instanceof Double || value instanceof Float) {
          values.put(name, ((Number)value).doubleValue());
        } else {
          // Remaining numbers (int, short, byte, long) go in as long, matching the INTEGER column
          // type.
          values.put(name, ((Number)value).longValue());
        }
      }
    } catch (IllegalAccessException e) {
      throw new IllegalStateException(e);
    }
    return values;
  }
}
