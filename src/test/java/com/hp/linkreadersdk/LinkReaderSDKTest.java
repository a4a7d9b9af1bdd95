/*
 * Starts the SDK through the static LinkReaderSDK entry points, as an app would after
 * SdkProcess.fresh clears any graph or database left by an earlier test. The tests check what
 * initialize and terminate leave behind: an object graph, an open database for scan entries, and
 * resolver domains fetched from the stub server into preferences. They also check the LPP stack
 * setting, which chooses the resolver URL.
 */
package com.hp.linkreadersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.hp.linkreadersdk.api.LPPType;
import com.hp.linkreadersdk.resolver.PayloadSource;
import com.hp.linkreadersdk.resolver.qrcode.QRCodeResolverDomainDownloader;
import com.hp.linkreadersdk.scan.ScanEntry;
import com.hp.linkreadersdk.scan.ScanEntryFacade;
import com.hp.linkreadersdk.utils.LinkReaderPreferences;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashSet;

import stubserver.StubServer;

/**
 * An embedding app starts and stops the SDK.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LinkReaderSDKTest {

    private Application app;

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Before
    public void newProcess() throws Exception {
        SdkProcess.fresh();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void initializeOpensDatabaseBuildsGraphAndFetchesDomainsTerminateClosesDatabase() throws Exception {
        LinkReaderSDK.initialize(app);

        assertNotNull(LinkReaderSDK.getObjectGraph().get(LinkReaderManager.class));
        // Saving and reloading an entry shows the database is open after initialize. Its id is
        // used again after terminate.
        ScanEntry entry = ScanEntryFacade.saveOfflineDataOrRetrieveExistingEntry("Offline scan", PayloadSource.QR_CODE, "https://www.studio.example/");
        assertEquals(entry.getId(), ScanEntryFacade.load(entry.getId()).getId());

        final QRCodeResolverDomainDownloader downloader = Injector.getObjectGraph().get(QRCodeResolverDomainDownloader.class);
        // The domain download runs in the background, so the test waits on isUpdated before
        // reading preferences.
        SdkProcess.await(downloader::isUpdated);
        // Compared as sets, so the order of the stored domains does not matter.
        assertEquals(new HashSet<>(Arrays.asList("go.example", "s.scan.example", "d.scan.example", "labels.example")),
                new HashSet<>(LinkReaderPreferences.getLppResolverDomains(app)));

        LinkReaderSDK.terminate(app);
        // Passes only if loading after terminate throws IllegalStateException; a load that returns
        // reaches fail.
        try {
            ScanEntryFacade.load(entry.getId());
            fail("the database is still open");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void lppStackIsStoredAndChoosesTheResolver() {
        // No initialize here: on a fresh start the stored stack reads as Production and selects
        // the production resolver.
        assertEquals("Production", LinkReaderSDK.getLppStack(app));
        assertEquals("https://resolve.api.example", LPPType.fromPreferences(app).getResolverUrl());

        // Returns true when stored. The new stack is read back both by name and through the
        // resolver URL it selects.
        assertTrue(LinkReaderSDK.setLppStack(app, LPPType.STAGING));

        assertEquals("Staging", LinkReaderSDK.getLppStack(app));
        assertEquals("https://stage.resolve.api.example", LPPType.fromPreferences(app).getResolverUrl());
    }

    @Test
    public void everyClassTheGraphInjectsCanBeMade() {
        LinkReaderSDK.initialize(app);

        // validate checks every binding in the graph, so an injection that cannot be satisfied
        // fails here even for classes no other test builds.
        LinkReaderSDK.getObjectGraph().validate();
    }
}
