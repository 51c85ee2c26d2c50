/*
 * Stand-in for ActiveAndroid's ActiveAndroid class: opens the app's SQLite database and runs
 * transactions on it. One SQLiteDatabase is shared by all threads.
 */
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public final class ActiveAndroid {
    private static final String DATABASE_NAME = "Application.db";

    private static volatile SQLiteDatabase database;

    private ActiveAndroid() {
    }

    /**
     * Opens (or creates) the database file in the app's database folder. Every call closes the
     * database opened before and opens it again for the given context; tables are created again
     * on their first use.
     */
    public static void initialize(Context context) {
        if (database != null) {
            database.close();
        }
        Tables.forget();
        database = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
    }

    /**
     * The database opened by the last initialize.
     */
    public static SQLiteDatabase getDatabase() {
        return database;
    }

    public static void beginTransaction() {
        database.beginTransaction();
    }

    public static void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    public static void endTransaction() {
        database.endTransaction();
    }
}
