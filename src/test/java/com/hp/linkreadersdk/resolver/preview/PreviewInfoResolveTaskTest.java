/*
 * Resolves three URLs through PreviewInfoResolveTask and checks the result each one reports. The
 * task and its PreviewInfoResolver are given the same MIME-type resolver. A helper runs one task
 * on its own single-thread executor and blocks until the listener has stored an outcome, so the
 * assertions run in order after each lookup.
 */
package com.hp.linkreadersdk.resolver.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.hp.linkreadersdk.Injector;
import com.hp.linkreadersdk.SdkProcess;
import com.hp.linkreadersdk.resolver.mime.MimeTypeResolver;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.Executors;

import stubserver.StubServer;

/**
 * The preview of a QR web link, resolved as the preview card asks for it: a page's own title and
 * image; a link to a file only names itself; a missing page is an error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreviewInfoResolveTaskTest {

    /**
     * Last outcome from the listener: a PreviewInfo on success, or the string "error " plus the
     * URL on an HTTP error; null until one arrives.
     */
    private Object outcome;

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    private Object preview(String url) throws Exception {
        // Cleared first, so the wait below ends only on this call's result and not on the one left
        // by the previous URL.
        outcome = null;
        MimeTypeResolver mimeTypeResolver = Injector.getObjectGraph().get(MimeTypeResolver.class);
        new PreviewInfoResolveTask(url, new PreviewInfoResolveTask.Listener() {
            @Override
            public void onPreviewInfoRetrieved(String url, PreviewInfo previewInfo) {
                outcome = previewInfo;
            }

            @Override
            public void onHttpResponseError(String url) {
                outcome = "error " + url;
            }
        }, new PreviewInfoResolver(new HTMLCharsetParser(), mimeTypeResolver), RuntimeEnvironment.getApplication(),
                mimeTypeResolver).executeOnExecutor(Executors.newSingleThreadExecutor());
        SdkProcess.await(() -> outcome != null);
        return outcome;
    }

    @Test
    public void pagesShowTheirTitleAndImageFilesTheirLinkAndMissingPagesFail() throws Exception {
        SdkProcess.start();

        PreviewInfo page = (PreviewInfo) preview("https://www.studio.example/spring-collection");
        assertEquals("The spring collection is here", page.getDescription());
        assertEquals("https://www.linkcreationstudio.com/icons/web.png", page.getImageUrl());
        // The page's type keeps the charset parameter as served, while the file's type below is
        // the bare type.
        assertEquals("text/html; charset=utf-8", page.getMimeType());

        PreviewInfo file = (PreviewInfo) preview("https://www.studio.example/spring-catalog.pdf");
        // A file has no page title of its own, so its description is the URL itself and it carries
        // no image.
        assertEquals("https://www.studio.example/spring-catalog.pdf", file.getDescription());
        assertEquals("application/pdf", file.getMimeType());
        assertNull(file.getImageUrl());
        assertFalse(file.hasImage());

        assertEquals("error https://www.studio.example/old-offer.html", preview("https://www.studio.example/old-offer.html"));
    }
}
