/*
 * Stand-in for ActiveAndroid's Model: the base of the app's table classes. A saved row keeps its
 * Id; save inserts a row the first time and updates it afterwards.
 */
package com.activeandroid;

import android.content.ContentValues;

import java.lang.reflect.Field;

public abstract class Model {
    /** The row's Id, null until the model is saved or when it was not read from the table. */
    Long mId;

    public Model() {
    }

    public Long getId() {
        return mId;
    }

    /**
     * Writes the @Column fields: inserts a new row when there is no id yet, otherwise updates the
     * row with this id. Returns the id.
     */
    public Long save() {
        String table = Tables.name(getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field field : Tables.columns(getClass())) {
                put(values, Tables.columnName(field), field.get(this));
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        if (mId == null) {
            mId = ActiveAndroid.getDatabase().insert(table, null, values);
        } else {
            ActiveAndroid.getDatabase().update(table, values, "Id = ?", new String[]{String.valueOf(mId)});
        }
        return mId;
    }

    /**
     * Deletes the row with this model's id.
     */
    public void delete() {
        ActiveAndroid.getDatabase().delete(Tables.name(getClass()), "Id = ?", new String[]{String.valueOf(mId)});
    }

    private static void put(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Boolean) {
            values.put(column, (Boolean) value ? 1 : 0);
        } else if (value instanceof Number) {
            values.put(column, ((Number) value).longValue());
        } else {
            values.put(column, value.toString());
        }
    }
}
