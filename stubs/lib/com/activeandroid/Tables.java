/*
 * Part of the ActiveAndroid stand-in: maps model classes to their tables. A table is named by
 * @Table, has the column Id (INTEGER PRIMARY KEY AUTOINCREMENT) and one column per @Column field
 * of the class and its superclasses below Model, and is created on the first use of its class.
 */
package com.activeandroid;

import android.database.Cursor;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class Tables {
    private static final Map<Class<?>, List<Field>> COLUMNS = new ConcurrentHashMap<>();
    private static final Set<Class<?>> CREATED =
            Collections.newSetFromMap(new ConcurrentHashMap<Class<?>, Boolean>());

    private Tables() {
    }

    /**
     * Returns the table name of a model class, creating the table when the class is first used
     * on the current database.
     */
    public static String name(Class<? extends Model> type) {
        Table table = type.getAnnotation(Table.class);
        String name = table != null ? table.name() : type.getSimpleName();
        if (!CREATED.contains(type)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name)
                    .append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : columns(type)) {
                sql.append(", ").append(columnName(field)).append(' ').append(sqlType(field.getType()));
            }
            ActiveAndroid.getDatabase().execSQL(sql.append(')').toString());
            CREATED.add(type);
        }
        return name;
    }

    /**
     * Builds a model from the cursor's current row: the no-argument constructor, then the id and
     * every non-null column set on its fields.
     */
    public static <T extends Model> T read(Class<T> type, Cursor cursor) {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T row = constructor.newInstance();
            row.mId = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
            for (Field field : columns(type)) {
                int index = cursor.getColumnIndexOrThrow(columnName(field));
                if (!cursor.isNull(index)) {
                    field.set(row, value(field.getType(), cursor, index));
                }
            }
            return row;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The @Column fields of the class and of its superclasses below Model, made accessible.
     */
    static List<Field> columns(Class<?> type) {
        List<Field> fields = COLUMNS.get(type);
        if (fields == null) {
            fields = new ArrayList<>();
            for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (field.isAnnotationPresent(Column.class)) {
                        field.setAccessible(true);
                        fields.add(field);
                    }
                }
            }
            COLUMNS.put(type, fields);
        }
        return fields;
    }

    static String columnName(Field field) {
        return field.getAnnotation(Column.class).name();
    }

    /**
     * Called when another database is opened: its tables still have to be created.
     */
    static void forget() {
        CREATED.clear();
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        }
        return "TEXT";
    }

    private static Object value(Class<?> t, Cursor cursor, int index) {
        if (t == int.class || t == Integer.class) {
            return cursor.getInt(index);
        }
        if (t == long.class || t == Long.class) {
            return cursor.getLong(index);
        }
        if (t == boolean.class || t == Boolean.class) {
            return cursor.getInt(index) != 0;
        }
        return cursor.getString(index);
    }
}
