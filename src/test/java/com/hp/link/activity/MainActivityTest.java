/*
 * Drives MainActivity through LiveLinkTestApp, with permissions set up through Robolectric
 * shadows. One test opens each drawer section in turn and checks its fragment, tag and title, and
 * that Back returns to SCAN and then finishes. Another feeds permission answers straight into
 * onRequestPermissionsResult and checks what is asked for next. A third points the stub server at
 * different data folders to see where the domain lists come from. The last shows that a watermark
 * payoff screen opened in landscape hides the main screen's action bar.
 */
package com.hp.link.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.hp.link.LiveLinkTestApp;
import com.hp.link.R;
import com.hp.link.developer.DeveloperFragment;
import com.hp.link.feedback.SendFeedbackFragment;
import com.hp.link.fragment.AboutFragment;
import com.hp.link.fragment.NavigationDrawerFragment;
import com.hp.link.fragment.SettingsFragment;
import com.hp.link.fragment.WhatCanIScanFragment;
import com.hp.link.history.ScanHistoryFragment;
import com.hp.link.navigation.Section;
import com.hp.link.preference.LiveLinkPreferences;
import com.hp.link.resolver.qrcode.DomainPayoffChecker;
import com.hp.link.resolver.qrcode.QRCodeResolverDomainDownloader;
import com.hp.link.scan.ScanFragment;
import com.hp.linkreadersdk.payoff.PayoffActivity;
import com.hp.linkreadersdk.resolver.PayloadSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import stubserver.StubServer;

/**
 * The main screen: each drawer section opens its fragment, Back returns to SCAN and finishes
 * there; the permission answers; the domain lists; and the SDK's bus events reaching it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LiveLinkTestApp.class)
public class MainActivityTest {

    /**
     * The fragment in the container is the section currently shown.
     */
    private static Fragment current(MainActivity main) {
        return main.getFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void everySectionOpensItsFragmentAndBackWalksBackToScanThenFinishes() {
        Application app = RuntimeEnvironment.getApplication();
        // The camera is granted before start, so the main screen opens on SCAN at once instead of
        // waiting on a permission answer.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = LiveLinkTestApp.startMain(app).get();
        assertTrue(current(main) instanceof ScanFragment);

        // SCAN is left out because it is the start and the target of each Back. Each row pairs a
        // section with the fragment class it must show.
        Object[][] sections = {
                {Section.WHAT_CAN_I_SCAN, WhatCanIScanFragment.class},
                {Section.ABOUT, AboutFragment.class},
                {Section.SCAN_HISTORY, ScanHistoryFragment.class},
                {Section.SETTINGS, SettingsFragment.class},
                {Section.SEND_FEEDBACK, SendFeedbackFragment.class},
                {Section.DEVELOPER, DeveloperFragment.class}};
        for (Object[] entry : sections) {
            Section section = (Section) entry[0];
            if (section == Section.DEVELOPER) {
                // The password check keeps this row away; the event it would post brings it.
                main.bus.post(new NavigationDrawerFragment.ShowDeveloperOptionEvent());
            }
            // The fragment's class, its tag (the section's name) and the action bar title must all
            // follow the section.
            assertEquals(entry[1], LiveLinkTestApp.openSection(main, section).getClass());
            assertEquals(section.toString(), current(main).getTag());
            assertEquals(main.getString(section.titleId), main.getActionBar().getTitle());

            // Idling runs the pending fragment transaction before the container is checked. Back
            // from any other section must land on SCAN without finishing.
            main.onBackPressed();
            LiveLinkTestApp.idle();
            assertTrue(current(main) instanceof ScanFragment);
            assertFalse(main.isFinishing());
        }
        // Only Back on SCAN itself finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void firstRunAsksCameraWithLocationAndADenialIsNotAskedAgain() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = LiveLinkTestApp.startMain(app).get();
        // On first run, with nothing granted, camera and fine location are asked together under
        // CAMERA_PERMISSION.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(MainActivity.CAMERA_PERMISSION, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION}, request.requestedPermissions);

        // Camera granted, location denied: the scan screen opens and location stays off.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The results line up with the requested array: camera granted, location denied.
        main.onRequestPermissionsResult(MainActivity.CAMERA_PERMISSION, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        LiveLinkTestApp.idle();
        assertTrue(current(main) instanceof ScanFragment);
        // With no stored value the default is false, so this also passes if the preference was
        // never written.
        assertFalse(LiveLinkPreferences.getPreference(app, LiveLinkPreferences.ENABLE_LOCATION_SERVICE, false));

        // Without the camera again (revoked in the system settings), only the camera is asked for.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        // Location, once denied, is left out of the new request, as the test's name states.
        main.checkPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(main).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void domainListsComeFromTheServerOrFallBackToTheBuiltInOnes() throws Exception {
        // The stub server must serve the domain lists before the main screen's downloader asks for
        // them.
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = LiveLinkTestApp.startMain(app).get();
        QRCodeResolverDomainDownloader downloader = main.qrCodeResolverDomainDownloader;
        // After the fetch, isUpdated reports whether lists from the server were taken, and the
        // payoff checks read the stored lists.
        downloader.getUpdatedDomains();
        assertTrue(downloader.isUpdated());
        assertTrue(DomainPayoffChecker.isFromLPP(app, "https://links.scan.example/t/42"));
        assertTrue(DomainPayoffChecker.isFromStegasis(app, "https://www.watermark.studio.example/w"));

        // stub.data names the folder the stub server serves from. Pointing it at an empty
        // temporary folder removes the lists, and finally restores the old value.
        String data = System.getProperty("stub.data");
        File noLists = Files.createTempDirectory("stub-data").toFile();
        System.setProperty("stub.data", noLists.getPath());
        try {
            // The server has no lists: the built-in ones.
            downloader.dispatchUpdateDomainsTask();
            downloader.getUpdatedDomains();
            assertFalse(downloader.isUpdated());
            assertFalse(DomainPayoffChecker.isFromLPP(app, "https://links.scan.example/t/42"));
            // The built-in list answers again: the server's domain is rejected and a built-in one
            // is accepted.
            assertTrue(DomainPayoffChecker.isFromLPP(app, "https://go.example/t/42"));

            // A list without Stegasis domains keeps the stored ones.
            new File(noLists, "app").mkdirs();
            // This list has only resolver domains, so the LPP list is replaced while the other
            // stored list is left as it was.
            Files.write(new File(noLists, "app/qr_resolver_domains.json").toPath(),
                    "{\"resolver_domains\": [\"links.scan.example\"]}".getBytes(StandardCharsets.UTF_8));
            downloader.dispatchUpdateDomainsTask();
            downloader.getUpdatedDomains();
            assertTrue(downloader.isUpdated());
            assertEquals(Collections.singletonList("links.scan.example"), LiveLinkPreferences.getLppResolverDomains(app));
            assertTrue(DomainPayoffChecker.isFromStegasis(app, "https://watermark-dev.studio.example/w"));
        } finally {
            System.setProperty("stub.data", data);
        }
    }

    /**
     * Landscape applies to this test only, overriding the class configuration.
     */
    @Test
    @Config(qualifiers = "land")
    public void aWatermarkPayoffInLandscapeIsFullScreenAndHidesTheActionBarOfTheMainScreen() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = LiveLinkTestApp.startMain(app).get();
        assertTrue(main.getActionBar().isShowing());

        // The reader SDK's payoff screen posts its orientation on its bus; the main screen hears it.
        Intent payoff = new Intent(app, PayoffActivity.class).putExtra(PayoffActivity.PAYLOAD_SOURCE, PayloadSource.WATERMARK);
        // Only building the payoff activity with a WATERMARK source happens between the two action
        // bar checks, so the bus event it posts is what hides the main screen's bar.
        PayoffActivity screen = Robolectric.buildActivity(PayoffActivity.class, payoff).setup().get();
        assertFalse(main.getActionBar().isShowing());
        // Full screen: the payoff's content starts at the top, where no action bar is.
        int[] contentTop = new int[2];
        // getLocationInWindow writes x then y, so index 1 is the content's top in window pixels.
        screen.findViewById(R.id.payoff_fragment_container).getLocationInWindow(contentTop);
        assertEquals(0, contentTop[1]);
        assertFalse(screen.getSupportActionBar().isShowing());
    }
}
