/*
 * Stand-in for the ReActiveAndroid ORM (not served here): a small working ORM over Android's SQLite
 * with only the members this project calls. DELETE queries: Delete.from(Model.class).execute().
 */
package com.reactiveandroid.query;

import com.reactiveandroid.Model;
import com.reactiveandroid.ReActiveAndroid;
import com.reactiveandroid.internal.TableInfo;

public final class Delete {

    private Delete() {
    }

    public static <T extends Model> From<T> from(Class<T> table) {
        return new From<>(table);
    }

    public static final class From<T extends Model> {
        private final Class<T> table;

        From(Class<T> table) {
            this.table = table;
        }

        /**
         * Deletes every row of the table.
         */
        public void execute() {
            ReActiveAndroid.getDatabase(table).delete(TableInfo.of(table).getTableName(), null, null);
        }
    }
}
