/*
 * Runs five lookups through the MIME-type resolver taken from the SDK's object graph, each with a
 * default type as its second argument, while a stub server runs, started once for the class. Two
 * URLs end in a file extension, two have none and get a type other than their default, and one
 * names a host under the reserved .invalid domain, which cannot be resolved, so the default itself
 * comes back.
 */
package com.hp.linkreadersdk.resolver.mime;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.hp.linkreadersdk.Injector;
import com.hp.linkreadersdk.SdkProcess;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * MimeTypeResolver.resolveMimeType as the SDK's coins and preview call it: a link's type comes from
 * its file name when that tells it, else from the server's answer to a HEAD request.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MimeTypeResolverTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Test
    public void typeComesFromTheNameOrFromTheServer() throws Exception {
        SdkProcess.start();
        MimeTypeResolver resolver = Injector.getObjectGraph().get(MimeTypeResolver.class);

        assertEquals("application/pdf", resolver.resolveMimeType("https://www.studio.example/spring-catalog.pdf", "text/html"));
        assertEquals("video/mp4", resolver.resolveMimeType("https://www.studio.example/spring-collection.mp4", "text/html"));
        // Here the default application/octet-stream is not what comes back, so text/html must come
        // from the server's answer.
        assertEquals("text/html", resolver.resolveMimeType("https://www.studio.example/spring-collection", "application/octet-stream"));
        assertEquals("application/json", resolver.resolveMimeType("https://www.linkcreationstudio.com/icons", "text/html"));
        assertEquals("application/octet-stream",
                resolver.resolveMimeType("https://unreachable.invalid/spring", "application/octet-stream"));
    }
}
