/*
 * Stand-in for ActiveAndroid's Delete: deletes the rows of a model class that match the where
 * fragment (all rows without one). Arguments are bound as in From.
 */
package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.Tables;

public final class Delete {
    private Class<? extends Model> type;
    private String where;
    private String[] arguments = new String[0];

    public Delete from(Class<? extends Model> type) {
        this.type = type;
        return this;
    }

    public Delete where(String clause, Object... args) {
        where = clause;
        arguments = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            arguments[i] = From.argument(args[i]);
        }
        return this;
    }

    public void execute() {
        ActiveAndroid.getDatabase().delete(Tables.name(type), where, arguments);
    }
}
