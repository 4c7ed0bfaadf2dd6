/*
 * Runtime retention lets TableBuilder.getKeys read it by reflection; spaces after commas are
 * allowed because every name is trimmed before use.
 */
package com.tencent.msfqq2011.im.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The key columns of an entity's table, comma separated. The table gets a UNIQUE constraint on
 * them; find and findByKeys look rows up by them, in this order.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface uniqueConstraints {
  String columnNames();
}
