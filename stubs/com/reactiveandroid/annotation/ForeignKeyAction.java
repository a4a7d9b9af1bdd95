/*
 * Stand-in for the ReActiveAndroid ORM (not served here): a small working ORM over Android's SQLite
 * with only the members this project calls. What a foreign key does when its row changes.
 */
package com.reactiveandroid.annotation;

public enum ForeignKeyAction {
    NO_ACTION("NO ACTION"),
    CASCADE("CASCADE");

    private final String sql;

    ForeignKeyAction(String sql) {
        this.sql = sql;
    }

    public String toSql() {
        return sql;
    }
}
