/*
 * Wraps one SharedPreferences file with typed getters and setters that commit at once, and maps
 * the public fields of a bean to keys of the same name. read fills a bean from the stored keys and
 * records its field values in seen; write compares each field with that record and puts only the
 * ones that changed, then records the new values.
 */
package com.tencent.msfqq2011.im.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.msfqq2011.im.bean.LoginParam;
import com.tencent.qphone.base.util.BaseApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The preferences file of one name (an account uin or a setting group). LoginParam and
 * UpdateConfig are kept field by field under their field names. A bean that was read here saves only
 * the fields changed since, so two threads that each change one setting keep both.
 */
public class MsfQQSharedPre {
  /** Field values of each bean as last read or saved. */
  private static final Map<Object, Map<String, Object>> seen = Collections.synchronizedMap(new WeakHashMap<Object, Map<String, Object>>());

  private final String name;
  private final SharedPreferences prefs;

  public MsfQQSharedPre(String name) {
    this.name = name;
    prefs = BaseApplication.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
  }

  public int getSharePreInt(String key, int defValue) {
    return prefs.getInt(key, defValue);
  }

  public void saveSharePreInt(String key, int value) {
    // commit writes synchronously before returning.
    prefs.edit().putInt(key, value).commit();
  }

  public boolean getSharePreBoolean(String key, boolean defValue) {
    return prefs.getBoolean(key, defValue);
  }

  public void saveSharePreBoolean(String key, boolean value) {
    prefs.edit().putBoolean(key, value).commit();
  }

  public String getSharePreStr(String key, String defValue) {
    return prefs.getString(key, defValue);
  }

  public void saveSharePreStr(String key, String value) {
    prefs.edit().putString(key, value).commit();
  }

  public void removeKey(String key) {
    prefs.edit().remove(key).commit();
  }

  public Map<String, ?> readAll() {
    return prefs.getAll();
  }

  public void deleteSharedPreferences() {
    prefs.edit().clear().commit();
  }

  /** The stored login settings, or the defaults; uin defaults to this file's name. */
  public LoginParam getLoginParam() {
    LoginParam param = new LoginParam();
    // Preset before read so a file without a uin key still yields this name; a stored uin
    // overwrites it.
    param.uin = name;
    return (LoginParam)read(param);
  }

  public UpdateConfig getUpdateConfig() {
    return (UpdateConfig)read(new UpdateConfig());
  }

  public void saveUpdateConfig(UpdateConfig config) {
    write(config);
  }

  public void saveLoginParam(LoginParam param) {
    write(param);
  }

  private Object read(Object bean) {
    try {
      for (Field field : bean.getClass().getFields()) {
        String key = field.getName();
        Class<?> type = field.getType();
        // Keys absent from the file leave the field at its initial value.
        if (Modifier.isStatic(field.getModifiers()) || !prefs.contains(key)) {
          continue;
        }
        // Only String, boolean, long and int fields are read; a field of another type keeps its
        // initial value.
        if (type == String.class) {
          field.set(bean, prefs.getString(key, null));
        } else if (type == boolean.class) {
          field.setBoolean(bean, prefs.getBoolean(key, false));
        } else if (type == long.class) {
          field.setLong(bean, prefs.getLong(key, 0L));
        } else if (type == int.class) {
          field.setInt(bean, prefs.getInt(key, 0));
        }
      }
    } catch (IllegalAccessException e) {
      throw new IllegalStateException(e);
    }
    // Keyed by the bean and held weakly, so the record goes once the bean is no longer reachable.
    seen.put(bean, values(bean));
    return bean;
  }

  private static Map<String, Object> values(Object bean) {
    // Includes every public field, static ones too; write only looks up non-static names.
    Map<String, Object> values = new HashMap<String, Object>();
    try {
      for (Field field : bean.getClass().getFields()) {
        values.put(field.getName(), field.get(bean));
      }
    } catch (IllegalAccessException e) {
      throw new IllegalStateException(e);
    }
    return values;
  }

  private void write(Object bean) {
    SharedPreferences.Editor editor = prefs.edit();
    // Null when this bean was never read or saved here; every field is then written.
    Map<String, Object> before = seen.get(bean);
    try {
      for (Field field : bean.getClass().getFields()) {
        String key = field.getName();
        Object value = field.get(bean);
        if (Modifier.isStatic(field.getModifiers())
            || before != null && prefs.contains(key) && (value == null ? before.get(key) == null : value.equals(before.get(key)))) {
          continue;
        } else if (value == null || value instanceof String) {
          // A null field reaches putString with null, which removes the key in SharedPreferences.
          editor.putString(key, (String)value);
        } else if (value instanceof Boolean) {
          editor.putBoolean(key, (Boolean)value);
        } else if (value instanceof Long) {
          editor.putLong(key, (Long)value);
        } else if (value instanceof Integer) {
          // Types other than these four are not written.
          editor.putInt(key, (Integer)value);
        }
      }
    } catch (IllegalAccessException e) {
      throw new IllegalStateException(e);
    }
    editor.commit();
    // Recorded after commit, so the next write from this bean compares with what it just saved.
    seen.put(bean, values(bean));
  }
}
