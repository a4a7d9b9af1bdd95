// Stand-in for the vendor reader SDK (the real one can't be had): the content provider that the app's
// manifest declares, so that the SDK learns the application context as the app starts.
package com.talbemex.dms.internal;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class SdkInitProvider extends ContentProvider
{
    private static Context sAppContext;

    public static Context getAppContext()
    {
        return sAppContext;
    }

    @Override
    public boolean onCreate()
    {
        sAppContext = getContext().getApplicationContext();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        return null;
    }

    @Override
    public String getType(Uri uri)
    {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        return 0;
    }
}
