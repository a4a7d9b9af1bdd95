/*
 * Stand-in for the ReActiveAndroid ORM (not served here): a small working ORM over Android's SQLite
 * with only the members this project calls. One database: its @Database class, models and
 * migrations.
 */
package com.reactiveandroid.internal.database;

import com.reactiveandroid.annotation.Database;
import com.reactiveandroid.internal.database.migration.Migration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DatabaseConfig {
    public final Class<?> databaseClass;
    public final String databaseName;
    public final int databaseVersion;
    public final List<Class<?>> modelClasses;
    public final List<Migration> migrations;

    private DatabaseConfig(Builder builder) {
        Database database = builder.databaseClass.getAnnotation(Database.class);
        if (database == null) {
            throw new IllegalArgumentException(builder.databaseClass.getName() + " has no @Database annotation");
        }
        databaseClass = builder.databaseClass;
        databaseName = database.name();
        databaseVersion = database.version();
        modelClasses = Collections.unmodifiableList(builder.modelClasses);
        migrations = Collections.unmodifiableList(builder.migrations);
    }

    public static class Builder {
        private final Class<?> databaseClass;
        private final List<Class<?>> modelClasses = new ArrayList<>();
        private final List<Migration> migrations = new ArrayList<>();

        public Builder(Class<?> databaseClass) {
            this.databaseClass = databaseClass;
        }

        public Builder addModelClasses(Class<?>... classes) {
            modelClasses.addAll(Arrays.asList(classes));
            return this;
        }

        public Builder addMigrations(Migration... migrationSteps) {
            migrations.addAll(Arrays.asList(migrationSteps));
            return this;
        }

        public DatabaseConfig build() {
            return new DatabaseConfig(this);
        }
    }
}
