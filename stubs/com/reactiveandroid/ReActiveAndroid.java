/*
 * Stand-in for the ReActiveAndroid ORM (not served here): a small working ORM over Android's SQLite
 * with only the members this project calls. Holds the open databases and finds a model's database.
 */
package com.reactiveandroid;

import android.database.sqlite.SQLiteDatabase;

import com.reactiveandroid.internal.DatabaseHelper;
import com.reactiveandroid.internal.TableInfo;
import com.reactiveandroid.internal.database.DatabaseConfig;

import java.util.HashMap;
import java.util.Map;

public final class ReActiveAndroid {
    private static final Map<Class<?>, DatabaseHelper> databases = new HashMap<>();

    private ReActiveAndroid() {
    }

    /**
     * Registers the config's databases. A database already registered for the same application keeps
     * its open connection; one registered for another application context is closed and replaced.
     */
    public static synchronized void init(ReActiveConfig config) {
        for (DatabaseConfig databaseConfig : config.databaseConfigs) {
            DatabaseHelper registered = databases.get(databaseConfig.databaseClass);
            if (registered != null && registered.getContext() == config.context) {
                continue;
            }
            if (registered != null) {
                registered.close();
            }
            databases.put(databaseConfig.databaseClass, new DatabaseHelper(config.context, databaseConfig));
        }
    }

    /**
     * Closes every database; models can't be used again until the next init.
     */
    public static synchronized void destroy() {
        for (DatabaseHelper helper : databases.values()) {
            helper.close();
        }
        databases.clear();
    }

    /**
     * The open database that holds the model's table.
     */
    public static SQLiteDatabase getDatabase(Class<? extends Model> modelClass) {
        Class<?> databaseClass = TableInfo.of(modelClass).getDatabaseClass();
        DatabaseHelper helper;
        synchronized (ReActiveAndroid.class) {
            helper = databases.get(databaseClass);
        }
        if (helper == null) {
            throw new IllegalStateException("Database " + databaseClass.getName() + " is not initialized");
        }
        return helper.getWritableDatabase();
    }
}
