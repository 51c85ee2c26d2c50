/*
 * Stand-in for ActiveAndroid's Select: starts a query over the rows of a model class.
 */
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {

    public <T extends Model> From<T> from(Class<T> type) {
        return new From<T>(type);
    }
}
