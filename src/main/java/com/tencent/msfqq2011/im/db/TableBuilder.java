/*
 * Reflects over an entity class once, caches its column fields, and builds CREATE and DROP
 * statements from them; EntityManager and Entity use the same cached list, so SQL, ContentValues
 * and parcels see the columns in one order.
 */
package com.tencent.msfqq2011.im.db;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the SQL for an entity's table from its fields: text for strings, integer for whole
 * numbers and booleans, real for floating point and blob for byte arrays.
 */
public class TableBuilder {
  /**
   * Filled lazily under the class lock; each list is shared by every caller and never changed
   * after it is stored.
   */
  private static final Map<Class<?>, List<Field>> columns = new HashMap<Class<?>, List<Field>>();

  /** The column fields of an entity class, superclass fields first. */
  public static synchronized List<Field> getColumns(Class<?> clazz) {
    List<Field> list = columns.get(clazz);
    if (list == null) {
      list = new ArrayList<Field>();
      // Recursion stops below Entity, so Entity's own _id field is never a column;
      // createSQLStatement adds _id itself.
      if (clazz.getSuperclass() != Entity.class) {
        list.addAll(getColumns(clazz.getSuperclass()));
      }
      for (Field field : clazz.getDeclaredFields()) {
        int mod = field.getModifiers();
        if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !field.isSynthetic()) {
          // Lets reflection read and set private fields.
          field.setAccessible(true);
          list.add(field);
        }
      }
      columns.put(clazz, list);
    }
    return list;
  }

  /** The key columns named by the class's uniqueConstraints, or null when it has none. */
  public static String[] getKeys(Class<?> clazz) {
    uniqueConstraints unique = clazz.getAnnotation(uniqueConstraints.class);
    // Names are split on commas but not trimmed; callers trim each one.
    return unique == null ? null : unique.columnNames().split(",");
  }

  public static String createSQLStatement(Class<?> clazz, String tableName) {
    StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
    sql.append(tableName).append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT");
    for (Field field : getColumns(clazz)) {
      // For a class X with fields String uin and int age and columnNames "uin", in list order:
      // CREATE TABLE IF NOT EXISTS X (_id INTEGER PRIMARY KEY AUTOINCREMENT,uin TEXT,age
      // INTEGER,UNIQUE(uin)).
      sql.append(',').append(field.getName()).append(' ').append(columnType(field.getType()));
    }
    String[] keys = getKeys(clazz);
    if (keys != null) {
      sql.append(",UNIQUE(");
      for (int i = 0; i < keys.length; i++) {
        sql.append(i == 0 ? "" : ",").append(keys[i].trim());
      }
      sql.append(')');
    }
    return sql.append(')').toString();
  }

  public static String dropSQLStatement(String tableName) {
    return "DROP TABLE IF EXISTS " + tableName;
  }

  private static String columnType(Class<?> type) {
    if (type == String.class) {
      return "TEXT";
    }
    if (type == float.class || type == double.class || type == Float.class || type == Double.class) {
      return "REAL";
    }
    if (type == byte[].class) {
      return "BLOB";
    }
    // Booleans and any type not matched above fall to INTEGER.
    return "INTEGER";
  }
}
