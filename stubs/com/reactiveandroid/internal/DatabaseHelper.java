/*
 * Stand-in for the ReActiveAndroid ORM (not served here): a small working ORM over Android's SQLite
 * with only the members this project calls. Opens one database, creates its tables and runs its
 * migrations; foreign keys are enforced.
 */
package com.reactiveandroid.internal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.reactiveandroid.Model;
import com.reactiveandroid.internal.database.DatabaseConfig;
import com.reactiveandroid.internal.database.migration.Migration;

public final class DatabaseHelper extends SQLiteOpenHelper {
    private final Context context;
    private final DatabaseConfig config;

    public DatabaseHelper(Context context, DatabaseConfig config) {
        super(context, config.databaseName + ".db", null, config.databaseVersion);
        this.context = context;
        this.config = config;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        db.setForeignKeyConstraintsEnabled(true);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    /**
     * Runs the migrations step by step from the old version, then adds the tables that are new.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        int version = oldVersion;
        while (version < newVersion) {
            Migration step = null;
            for (Migration migration : config.migrations) {
                if (migration.startVersion == version && migration.endVersion <= newVersion
                        && (step == null || migration.endVersion > step.endVersion)) {
                    step = migration;
                }
            }
            if (step == null) {
                break;
            }
            step.migrate(db);
            version = step.endVersion;
        }
        createTables(db);
    }

    @SuppressWarnings("unchecked")
    private void createTables(SQLiteDatabase db) {
        for (Class<?> modelClass : config.modelClasses) {
            db.execSQL(TableInfo.of((Class<? extends Model>) modelClass).createTableSql());
        }
    }
}
