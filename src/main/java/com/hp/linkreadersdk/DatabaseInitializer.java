/*
 * Builds the ReActiveAndroid configuration for AppDatabase, registering the four model tables and
 * a migration from schema 1 to 2, then initializes the library once with it.
 */
package com.hp.linkreadersdk;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.hp.linkreadersdk.resolver.qrcode.QRCodeResolverDomain;
import com.hp.linkreadersdk.scan.ScanEntry;
import com.hp.linkreadersdk.scan.ScanInfo;
import com.hp.linkreadersdk.scan.SetupInfo;
import com.hp.linkreadersdk.utils.Log;
import com.reactiveandroid.ReActiveAndroid;
import com.reactiveandroid.ReActiveConfig;
import com.reactiveandroid.internal.database.DatabaseConfig;
import com.reactiveandroid.internal.database.migration.Migration;

public class DatabaseInitializer {
    /**
     * Initialize ReActiveAndroid database.
     *
     * @param context Context
     */
    public void initialize(Context context) {
        // Any exception while building or initializing is caught and logged, so startup continues
        // without a working database.
        try {
            DatabaseConfig dbConfig = new DatabaseConfig.Builder(AppDatabase.class)
                    .addModelClasses(ScanEntry.class, ScanInfo.class, SetupInfo.class, QRCodeResolverDomain.class)
                    .addMigrations(new Migration(1, 2) {
                        @Override
                        public void migrate(SQLiteDatabase database) {
                            try {
                                // Upgrading from version 1 adds the payload_source column to
                                // scans_info; if this fails, the failure is logged and the upgrade
                                // proceeds without the column.
                                database.execSQL("ALTER TABLE scans_info ADD COLUMN payload_source INTEGER");
                                Log.d("SDK", "Migrating database", null);
                            } catch (Exception ex) {
                                Log.w("SDK", "Database migration failed", ex);
                            }
                        }
                    })
                    .build();
            ReActiveConfig config = new ReActiveConfig.Builder(context)
                    .addDatabaseConfigs(dbConfig)
                    .build();
            // Must run before any Select or save on the model classes, such as the queries in
            // EasyReadingFragment.onCreate.
            ReActiveAndroid.init(config);
        } catch (Exception ex) {
            Log.d("LIVELINK_SDK", "ReActiveAndroid Initialization error", ex);
        }
    }
}
