/*
 * Base class of every stored row: TableBuilder turns the subclass's fields into columns,
 * EntityManager fills and reads those fields, and the id tells EntityManager whether a row is
 * already stored. Parceling goes through the same cached column list, so writeToParcel and the
 * creator stay in step as long as both see the same class.
 */
package com.tencent.msfqq2011.im.db;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Field;
import java.util.List;

/**
 * A row of one table. Every non-static field of a subclass is a column; the row id lives in the
 * "_id" column and is -1 until the entity is stored. Subclasses put into Bundles add a CREATOR made
 * with {@link #creator(Class)}; the parcel carries the id and the columns in field order.
 */
public abstract class Entity implements Parcelable {
  private long _id = -1L;

  /**
   * Defaults to the simple class name; persist, update and remove all ask the instance, so an
   * override moves every write of that entity.
   */
  public String getTableName() {
    return getClass().getSimpleName();
  }

  public long getId() {
    return _id;
  }

  public void setId(long id) {
    _id = id;
  }

  public int describeContents() {
    return 0;
  }

  public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(_id);
    try {
      for (Field field : TableBuilder.getColumns(getClass())) {
        dest.writeValue(field.get(this));
      }
    } catch (IllegalAccessException e) {
      throw new IllegalStateException(e);
    }
  }

  protected static <T extends Entity> Parcelable.Creator<T> creator(final Class<T> clazz) {
    return new Parcelable.Creator<T>() {
      public T createFromParcel(Parcel source) {
        try {
          // newInstance needs a public no-argument constructor; any failure here becomes an
          // IllegalStateException.
          T entity = clazz.newInstance();
          entity.setId(source.readLong());
          List<Field> fields = TableBuilder.getColumns(clazz);
          for (Field field : fields) {
            field.set(entity, source.readValue(clazz.getClassLoader()));
          }
          return entity;
        } catch (Exception e) {
          throw new IllegalStateException(e);
        }
      }

      @SuppressWarnings("unchecked")
      public T[] newArray(int size) {
        return (T[])java.lang.reflect.Array.newInstance(clazz, size);
      }
    };
  }
}
