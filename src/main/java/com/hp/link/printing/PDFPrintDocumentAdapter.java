/*
 * Feeds a remote PDF to the Android print framework. onLayout reports a single document with no
 * page count set. onWrite then streams the HTTP GET body for the path into the destination
 * descriptor on an AsyncTask and reports success or failure through the write callback.
 */
package com.hp.link.printing;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import com.hp.link.http.HttpClient;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

@TargetApi(19)
public class PDFPrintDocumentAdapter extends PrintDocumentAdapter {

	private final String pdfPath;
	private HttpClient client;

	public PDFPrintDocumentAdapter(String pdfPath, HttpClient client) {
		this.pdfPath = pdfPath;
        this.client = client;
	}

	@Override
	public void onWrite(PageRange[] pageRanges, final ParcelFileDescriptor destination, CancellationSignal cancellationSignal, final WriteResultCallback callback) {
		// The requested page ranges and the cancellation signal are not consulted; the whole file
		// is copied and reported as all pages.
		new AsyncTask<String, Void, Void>() {
			@Override
			protected Void doInBackground(String... params) {
				InputStream input = null;
				OutputStream output = null;

				try {
					input = client.doHttpRequest(params[0], "GET").getBody().in();
					output = new FileOutputStream(destination.getFileDescriptor());

					byte[] buf = new byte[1024];
					int bytesRead;

					// Copies in 1024-byte chunks until read returns 0 or -1.
					while ((bytesRead = input.read(buf)) > 0) {
						output.write(buf, 0, bytesRead);
					}

					callback.onWriteFinished(new PageRange[] { PageRange.ALL_PAGES });
				} catch (FileNotFoundException ee) {
					callback.onWriteFailed(ee.getMessage());
				} catch (Exception e) {
					// A failure in the HTTP call, opening the descriptor or the copy is reported
					// with the exception's message, which may be null.
					callback.onWriteFailed(e.getMessage());
				} finally {
					// Both streams are closed whatever the outcome, and errors while closing are
					// dropped so they cannot change the result already sent.
					try {
						if(input != null) input.close();
						if(output != null) output.close();
					} catch (IOException e) {
					}
				}

				return null;
			}

		}.execute(pdfPath);
	}

	@Override
	public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle metadata) {
		if (cancellationSignal.isCanceled()) {
			callback.onLayoutCancelled();
			return;
		}

		PrintDocumentInfo pdi = new PrintDocumentInfo.Builder("Name of file").setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build();

		// Passing true reports the content as changed on every layout pass.
		callback.onLayoutFinished(pdi, true);
	}

}
