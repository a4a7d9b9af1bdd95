/*
 * Declares the ReActiveAndroid database, schema version 2, that DatabaseInitializer configures.
 */
package com.hp.linkreadersdk;

import com.reactiveandroid.annotation.Database;

@Database(name = "AppDatabase", version = 2)
public class AppDatabase {}
