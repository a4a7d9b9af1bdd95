/*
 * Authorizes client ids with a LinkReaderManager from a freshly started SDK, then checks the
 * callback, isAuthorized and the service level stored in LinkReaderPreferences. Both callback
 * methods add to one synchronized list. A test reads results.get(0) at once when the outcome is
 * synchronous, and polls with SdkProcess.await when the answer comes from the stub authorization
 * server. Saved state is checked by passing the Bundle through a Parcel and restoring it into a
 * manager from a newly built graph.
 */
package com.hp.linkreadersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.os.Parcel;

import com.hp.linkreadersdk.enums.LinkReaderSDKServiceLevel;
import com.hp.linkreadersdk.utils.LinkReaderPreferences;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

/**
 * Authorizing a client id. Robolectric's application package is com.hp.link, the reader app's
 * own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LinkReaderManagerTest {

    private Application app;
    /**
     * Synchronized because a server answer may be added off the test thread. Holds "success" or an
     * ErrorCode, in arrival order.
     */
    private final List<Object> results = Collections.synchronizedList(new ArrayList<>());
    private final AuthenticationCallback callback = new AuthenticationCallback() {
        @Override
        public void onAuthenticationSuccess() {
            results.add("success");
        }

        @Override
        public void onAuthenticationFailed(ErrorCode errorCode) {
            results.add(errorCode);
        }
    };

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Before
    public void startSdk() throws Exception {
        app = SdkProcess.start();
    }

    @Test
    public void readerAppIdIsAPartnerAndItsStateSurvivesASave() {
        LinkReaderManager manager = Injector.getObjectGraph().get(LinkReaderManager.class);
        assertFalse(manager.isAuthorized());

        // The reader app's own id is answered at once: results is read on the next line with no
        // await.
        manager.authorizeWithClientID("UR", null, callback, app);

        assertEquals("success", results.get(0));
        assertTrue(manager.isAuthorized());
        assertEquals("UR", manager.getClientID());
        assertEquals(LinkReaderSDKServiceLevel.PARTNER.name(), LinkReaderPreferences.getServiceLevel(app));

        Bundle saved = new Bundle();
        manager.saveState(saved);
        // Writing the Bundle to a Parcel and reading it back makes its contents go through real
        // marshalling, as saved state does, instead of staying as live objects.
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(saved);
        parcel.setDataPosition(0);
        Bundle restored = parcel.readBundle(getClass().getClassLoader());
        parcel.recycle();

        // The new graph yields a manager with no authorization of its own, as the next assert
        // confirms, so only retrieveState can restore it.
        Injector.createObjectGraph(app);
        LinkReaderManager recreated = Injector.getObjectGraph().get(LinkReaderManager.class);
        assertFalse(recreated.isAuthorized());
        recreated.retrieveState(restored);
        assertTrue(recreated.isAuthorized());
        assertEquals("UR", recreated.getClientID());
    }

    @Test
    public void anyOtherClientIdIsRefusedByTheAuthorizationServer() throws Exception {
        LinkReaderManager manager = Injector.getObjectGraph().get(LinkReaderManager.class);
        // Preset to PARTNER, so the DENIED read at the end shows that the refusal overwrote the
        // stored level.
        LinkReaderPreferences.setServiceLevel(app, LinkReaderSDKServiceLevel.PARTNER.name());

        manager.authorizeWithClientID("acme-scanner-7f3a", "secret", callback, app);
        SdkProcess.await(() -> !results.isEmpty());

        assertEquals(ErrorCode.API_KEY_INVALID, results.get(0));
        assertFalse(manager.isAuthorized());
        assertEquals(LinkReaderSDKServiceLevel.DENIED.name(), LinkReaderPreferences.getServiceLevel(app));
    }

    @Test
    public void missingClientIdFailsAtOnce() {
        // results is read with no await, so the empty id is reported as invalid before this
        // overload returns.
        Injector.getObjectGraph().get(LinkReaderManager.class).authorizeWithClientID("", callback, app);

        assertEquals(ErrorCode.API_KEY_INVALID, results.get(0));
    }
}
