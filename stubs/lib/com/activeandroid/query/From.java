/*
 * Stand-in for ActiveAndroid's From: a SELECT over one table. The where/and fragments are used as
 * written and joined with AND; their ? arguments are bound as strings, a Boolean as "1" or "0"
 * (as saved booleans are stored).
 */
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.Tables;

import java.util.ArrayList;
import java.util.List;

public final class From<T extends Model> {
    private final Class<T> type;
    private final StringBuilder where = new StringBuilder();
    private final List<String> arguments = new ArrayList<>();
    private String orderBy;

    From(Class<T> type) {
        this.type = type;
    }

    public From<T> where(String clause, Object... args) {
        return and(clause, args);
    }

    public From<T> and(String clause, Object... args) {
        where.append(where.length() == 0 ? " WHERE (" : " AND (").append(clause).append(')');
        for (Object arg : args) {
            arguments.add(argument(arg));
        }
        return this;
    }

    public From<T> orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    /**
     * All matching rows, in the given order.
     */
    public List<T> execute() {
        return query("");
    }

    /**
     * The first matching row, or null when none matches.
     */
    public T executeSingle() {
        List<T> rows = query(" LIMIT 1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    public int count() {
        Cursor cursor = ActiveAndroid.getDatabase().rawQuery(
                "SELECT COUNT(*) FROM " + Tables.name(type) + where, arguments.toArray(new String[0]));
        try {
            cursor.moveToFirst();
            return cursor.getInt(0);
        } finally {
            cursor.close();
        }
    }

    private List<T> query(String limit) {
        String sql = "SELECT * FROM " + Tables.name(type) + where
                + (orderBy != null ? " ORDER BY " + orderBy : "") + limit;
        Cursor cursor = ActiveAndroid.getDatabase().rawQuery(sql, arguments.toArray(new String[0]));
        try {
            List<T> rows = new ArrayList<>();
            while (cursor.moveToNext()) {
                rows.add(Tables.read(type, cursor));
            }
            return rows;
        } finally {
            cursor.close();
        }
    }

    static String argument(Object arg) {
        if (arg instanceof Boolean) {
            return (Boolean) arg ? "1" : "0";
        }
        return String.valueOf(arg);
    }
}
