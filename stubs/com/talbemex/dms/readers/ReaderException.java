// Stand-in for the vendor reader SDK (the real one can't be had): a reader error, with its text from a
// string resource or given as is.
package com.talbemex.dms.readers;

import android.content.Context;

import com.talbemex.dms.internal.SdkInitProvider;

public class ReaderException extends Exception
{
    public ReaderException(int messageResId)
    {
        super(textOf(messageResId));
    }

    public ReaderException(String message)
    {
        super(message);
    }

    private static String textOf(int resId)
    {
        Context context = SdkInitProvider.getAppContext();
        return context != null ? context.getString(resId) : "Reader error (resource " + resId + ")";
    }
}
