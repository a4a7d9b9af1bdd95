/*
 * Contract for printing the content at a URL, with a listener told about the created job or an
 * error.
 */
package com.hp.link.printing;

import android.app.Activity;
import android.print.PrintJob;

public interface NativePrinter {

    public static interface Listener {
        void onPrintJobCreated(PrintJob job);

        void onError(Throwable t);
    }

    public void printUrl(Activity activity, String url, Listener listener);

}
