/*
 * Stand-in for the ReActiveAndroid ORM (not served here): a small working ORM over Android's SQLite
 * with only the members this project calls. SELECT queries: Select.from(Model.class).where(..)
 * .orderBy(..).fetch() / fetchSingle() / count(); values are bound as parameters.
 */
package com.reactiveandroid.query;

import android.database.Cursor;

import com.reactiveandroid.Model;
import com.reactiveandroid.ReActiveAndroid;
import com.reactiveandroid.internal.TableInfo;

import java.util.ArrayList;
import java.util.List;

public final class Select {

    private Select() {
    }

    public static <T extends Model> From<T> from(Class<T> table) {
        return new From<>(table);
    }

    public static final class From<T extends Model> {
        private final Class<T> table;
        private String where;
        private Object[] whereArgs;
        private String orderBy;

        From(Class<T> table) {
            this.table = table;
        }

        public From<T> where(String clause, Object... args) {
            where = clause;
            whereArgs = args;
            return this;
        }

        public From<T> orderBy(String orderBy) {
            this.orderBy = orderBy;
            return this;
        }

        public List<T> fetch() {
            return query(null);
        }

        /**
         * The first row, or null.
         */
        public T fetchSingle() {
            List<T> rows = query("1");
            return rows.isEmpty() ? null : rows.get(0);
        }

        public int count() {
            StringBuilder sql = new StringBuilder("SELECT COUNT(*) FROM ").append(TableInfo.of(table).getTableName());
            if (where != null) {
                sql.append(" WHERE ").append(where);
            }
            Cursor cursor = ReActiveAndroid.getDatabase(table).rawQuery(sql.toString(), TableInfo.toSqlArgs(whereArgs));
            try {
                return cursor.moveToFirst() ? cursor.getInt(0) : 0;
            } finally {
                cursor.close();
            }
        }

        private List<T> query(String limit) {
            TableInfo info = TableInfo.of(table);
            Cursor cursor = ReActiveAndroid.getDatabase(table).query(info.getTableName(), null, where,
                    TableInfo.toSqlArgs(whereArgs), null, null, orderBy, limit);
            List<T> rows = new ArrayList<>();
            try {
                while (cursor.moveToNext()) {
                    rows.add(info.<T>fromCursor(cursor));
                }
            } finally {
                cursor.close();
            }
            return rows;
        }
    }
}
