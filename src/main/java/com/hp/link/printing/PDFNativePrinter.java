/*
 * Sends a PDF at a URL to the system print service on API 19 and later. It hands the service a
 * PDFPrintDocumentAdapter that fetches the file through the injected HttpClient.
 */
package com.hp.link.printing;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.print.PrintAttributes;
import android.print.PrintJob;
import android.print.PrintManager;

import com.hp.link.R;
import com.hp.link.http.HttpClient;

import javax.inject.Inject;

@TargetApi(19)
public class PDFNativePrinter implements NativePrinter
{

    HttpClient client;

    @Inject public PDFNativePrinter(HttpClient client)
    {
        this.client = client;
    }

    @Override
    public void printUrl(final Activity activity, final String url, final Listener listener)
    {
        PrintManager printManager = (PrintManager) activity.getSystemService(Context.PRINT_SERVICE);
        PrintJob printJob = printManager.print(
                getPrintJobName(activity),
                new PDFPrintDocumentAdapter(url, client),
                new PrintAttributes.Builder().build());
        // Called as soon as the job is queued; the download and any write failure happen later
        // inside the adapter's callbacks.
        listener.onPrintJobCreated(printJob);
    }

    private String getPrintJobName(Activity activity)
    {
        return activity.getString(R.string.app_name) + " PDF";
    }

}
