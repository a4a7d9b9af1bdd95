/*
 * Tests the scan screen as MainActivity opens it, with a Camera shadow that records the camera
 * opened last so the tests can push frames into its preview callback. Before each test the camera
 * permission and the flash feature are granted, a back camera is added, the camera wrapper is
 * closed, the shadow's static state is reset, and the activity is started with its initial
 * activity starts drained. After each test, the watermark id property and the found location are
 * cleared. Most tests answer the first-run location dialog, then feed a frame through scan(),
 * which waits on the SDK's background work and returns the screen to resumed. Results are read
 * from started intents, fragments found by tag, the history store and the newest ScanInfo row.
 */
package com.hp.link.scan;

import static com.hp.linkreadersdk.payoff.PayoffScreens.installPayoffApps;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.support.v4.app.FragmentActivity;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.hp.esupplies.copyprotection.labelverifier.LabelScanActivity;
import com.hp.link.LiveLinkTestApp;
import com.hp.link.R;
import com.hp.link.activity.MainActivity;
import com.hp.link.dialog.GenericErrorDialog;
import com.hp.link.dialog.LocationServiceDialog;
import com.hp.link.dialog.UpdateAppDialog;
import com.hp.link.preference.LiveLinkPreferences;
import com.hp.link.scan.camera.EcProfile;
import com.hp.link.utils.Geolocation;
import com.hp.link.widget.RotatingTip;
import com.hp.linkreadersdk.CameraFrames;
import com.hp.linkreadersdk.SdkProcess;
import com.hp.linkreadersdk.mic.MICAppRedirectionDialog;
import com.hp.linkreadersdk.payoff.SQRPayoff;
import com.hp.linkreadersdk.payoff.PayoffActivity;
import com.hp.linkreadersdk.payoffs.RichLayoutPayoff;
import com.hp.linkreadersdk.payoffs.WebPayoff;
import com.hp.linkreadersdk.resolver.PayloadSource;
import com.hp.linkreadersdk.scan.ScanEntry;
import com.hp.linkreadersdk.scan.ScanEntryFacade;
import com.hp.linkreadersdk.scan.ScanInfo;
import com.hp.linkreadersdk.widget.CoinsLayout;
import com.rampo.updatechecker.UpdateChecker;
import com.reactiveandroid.query.Select;
import com.talbemex.dms.helpers.camerahelper.CameraWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import stubserver.StubServer;

/**
 * The scan screen as the app opens it (MainActivity on the SCAN section): the camera's frames go to
 * the reader, a read is logged and stored in the history, and its payoff is presented (QR codes,
 * watermarks resolved on the stub server, a rich payoff with its coins) or its error shown
 * (an invalid link offers a newer version from the store); the stored exposure profile.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LiveLinkTestApp.class, shadows = ScanFragmentTest.DeviceCamera.class)
public class ScanFragmentTest {

    /**
     * The device's camera: remembers the camera the app opened last, so the test can feed its frames;
     * once taken away (its permission revoked), it refuses to be used.
     */
    @Implements(Camera.class)
    public static class DeviceCamera extends ShadowCamera {
        /**
         * Static so the test can reach the camera from outside the shadow. Static state outlives a
         * test, so openScanScreen resets it.
         */
        static Camera opened;
        /**
         * While true, getParameters throws a SecurityException, as a camera whose permission was
         * revoked does.
         */
        static boolean takenAway;

        @Implementation
        protected static Camera open(int cameraId) {
            // Delegates to ShadowCamera's own open and keeps the result for scan() and the
            // parameter checks.
            opened = ShadowCamera.open(cameraId);
            return opened;
        }

        @Implementation
        protected Camera.Parameters getParameters() {
            // Only getParameters checks the flag, so every other camera call keeps working after
            // the camera is taken away.
            if (takenAway) {
                throw new SecurityException("Camera permission revoked");
            }
            return super.getParameters();
        }
    }

    private Application app;
    /**
     * Replaced by the relaunched activity in the invalid-code test, so the helpers read this field
     * afresh on each use.
     */
    private ActivityController<MainActivity> controller;

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Before
    public void openScanScreen() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Claims flash hardware, so the screen can offer the light; the torch test also sets torch
        // among the supported modes.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        CameraFrames.addBackCamera();
        // CameraWrapper is reached through get(), so closing it drops any camera still held from
        // an earlier test.
        CameraWrapper.get().close(null);
        DeviceCamera.opened = null;
        DeviceCamera.takenAway = false;

        controller = LiveLinkTestApp.startMain(app);
        // Empties the queue of activities the start opened, so later checks see only what a scan
        // starts.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drops what the start opened
        }
    }

    @After
    public void dropWatermarkSettingAndLocation() {
        System.clearProperty("talbemex.watermark.id");
        Geolocation.foundGeolocationValue = null;
    }

    private ScanFragment scanFragment() {
        return (ScanFragment) controller.get().getFragmentManager().findFragmentById(R.id.container);
    }

    /** The first run asks about location; the user answers with that button, and the screen scans. */
    private void answerLocation(int button) {
        LocationServiceDialog dialog = null;
        // Keeps the last LocationServiceDialog among the fragments, and the assertion fails the
        // test when none is showing.
        for (Fragment fragment : controller.get().getFragmentManager().getFragments()) {
            if (fragment instanceof LocationServiceDialog) {
                dialog = (LocationServiceDialog) fragment;
            }
        }
        assertNotNull("no first-run location dialog", dialog);
        ((AlertDialog) dialog.getDialog()).getButton(button).performClick();
        LiveLinkTestApp.idle();
    }

    private void declineLocation() {
        answerLocation(DialogInterface.BUTTON_NEGATIVE);
    }

    /** The camera shows the frame until the app starts an activity; then the user comes back. */
    private Intent scan(byte[] frame) throws Exception {
        // Needs the screen to have opened the camera already, since the frame goes to the preview
        // callback of DeviceCamera.opened.
        shadowOf(DeviceCamera.opened).invokePreviewCallback(frame);
        // Reading and resolving run off the main thread, so this waits until an activity start is
        // queued.
        SdkProcess.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent started = shadowOf(app).getNextStartedActivity();
        // Runs the activity through pause, stop, restart, start and resume, as a user returning
        // from the started activity, so the next scan meets a resumed screen.
        controller.pause().stop().restart().start().resume();
        LiveLinkTestApp.idle();
        return started;
    }

    private static ScanInfo lastScanInfo() {
        // The newest log row is the one with the highest id.
        return Select.from(ScanInfo.class).orderBy("id DESC").fetchSingle();
    }

    @Test
    public void aQrCodeInTheCameraEndsInThePayoffOfItsKindAndIsKeptInTheHistory() throws Exception {
        installPayoffApps(app);
        declineLocation();

        Intent web = scan(CameraFrames.qrCode("https://www.studio.example/lookbook"));
        assertEquals(PayoffActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.studio.example/lookbook", ((WebPayoff) web.getParcelableExtra("parceablePayoff")).getUrl());
        // A successful read vibrates for 100 ms.
        assertEquals(100, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        ScanInfo log = lastScanInfo();
        assertEquals(PayloadSource.QR_CODE, log.getPayloadSource());
        assertEquals("https://www.studio.example/lookbook", log.getPayloadData());
        // The log keeps the source, the read data and the payoff status of the read.
        assertEquals("OK", log.getPayoffStatus());

        Intent contact = scan(CameraFrames.qrCode("BEGIN:VCARD\r\nVERSION:3.0\r\nFN:Studio Store\r\nTEL;TYPE=WORK:+15415550123\r\nEND:VCARD"));
        assertEquals(ContactsContract.Contacts.CONTENT_TYPE, contact.getType());
        assertEquals("Studio Store", contact.getStringExtra(ContactsContract.Intents.Insert.NAME));

        Intent event = scan(CameraFrames.qrCode("BEGIN:VCALENDAR\r\nVERSION:2.0\r\nBEGIN:VEVENT\r\nSUMMARY:Spring launch\r\n"
                + "DTSTART:20160321T180000Z\r\nDTEND:20160321T200000Z\r\nEND:VEVENT\r\nEND:VCALENDAR"));
        assertEquals(CalendarContract.Events.CONTENT_URI, event.getData());
        assertEquals("Spring launch", event.getStringExtra(CalendarContract.Events.TITLE));

        Intent email = scan(CameraFrames.qrCode("MATMSG:TO:hello@studio.example;SUB:Spring;BODY:Catalog please;;"));
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertArrayEquals(new String[]{"hello@studio.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));

        Intent call = scan(CameraFrames.qrCode("tel:+15415550123"));
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:+15415550123", call.getDataString());

        Intent sms = scan(CameraFrames.qrCode("SMSTO:+15415550123:SPRING"));
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("SPRING", sms.getStringExtra("sms_body"));

        Intent map = scan(CameraFrames.qrCode("geo:45.5231,-122.6765"));
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("geo:45.5231,-122.6765", map.getDataString());

        List<ScanEntry> history = ScanEntryFacade.selectAllNonErrorOrderedByRecent();
        // Seven reads so far, newest first, so the geo link sits at index 0.
        assertEquals(7, history.size());
        assertEquals("geo:45.5231,-122.6765", history.get(0).getData());
        assertEquals(PayloadSource.QR_CODE, history.get(0).getSource());

        // A secure label's code resolves to an SQR payoff, which the secure-label scanner takes on.
        Intent label = scan(CameraFrames.qrCode("https://labels.example/sl/7QK2M9"));
        assertEquals(SecureLabelScannerActivity.class.getName(), label.getComponent().getClassName());
        // The SQR payoff reaches the secure-label scanner under the extra "originalPayoff" and
        // keeps the scanned link as its trigger id.
        assertEquals("https://labels.example/sl/7QK2M9", ((SQRPayoff) label.getParcelableExtra("originalPayoff")).getTriggerId());
    }

    @Test
    public void anInvalidCodeOffersTheUpdateWhenTheStoreHasANewerVersionElseSaysTheLinkIsInvalid() throws Exception {
        declineLocation();
        String invalidLink = app.getString(R.string.invalid_link_dialog_title);
        shadowOf(DeviceCamera.opened).invokePreviewCallback(CameraFrames.qrCode("tel:call-me-later"));
        // With no store version set, the invalid-link dialog (tagged by its title) shows, and no
        // update dialog does.
        SdkProcess.await(() -> controller.get().getFragmentManager().findFragmentByTag(invalidLink) != null);
        assertNull(controller.get().getFragmentManager().findFragmentByTag(UpdateAppDialog.TAG));

        // The app started again while the store has a newer version.
        System.setProperty(UpdateChecker.STORE_VERSION_PROPERTY, "5.8.0");
        // The store version is read during the relaunch, and the finally clears it even when the
        // launch fails, so no later test sees it.
        try {
            // Relaunches the app and follows it into MainActivity, and DeviceCamera.opened now
            // holds the camera of that new activity.
            controller = LiveLinkTestApp.follow(LiveLinkTestApp.launch(app), MainActivity.class);
        } finally {
            System.clearProperty(UpdateChecker.STORE_VERSION_PROPERTY);
        }
        shadowOf(DeviceCamera.opened).invokePreviewCallback(CameraFrames.qrCode("tel:call-me-later"));
        SdkProcess.await(() -> controller.get().getFragmentManager().findFragmentByTag(UpdateAppDialog.TAG) != null);
        DialogFragment update = (DialogFragment) controller.get().getFragmentManager().findFragmentByTag(UpdateAppDialog.TAG);
        ((AlertDialog) update.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LiveLinkTestApp.idle();
        // The positive button opens the store listing for the app's own package.
        assertEquals("market://details?id=com.hp.link", shadowOf(app).getNextStartedActivity().getDataString());
    }

    /** The app started again after Maximum was chosen in the settings (a new process starts at RECOMMENDED). */
    public static class RestartedWithMaximumExposure extends LiveLinkTestApp {
        @Override
        public void onCreate() {
            // Puts the in-memory profile where a fresh process starts it, then stores MAXIMUM
            // before super.onCreate, so the stored value is in place when the app starts.
            EcProfile.currentProfile = EcProfile.RECOMMENDED;
            LiveLinkPreferences.updateEcProfile(this, EcProfile.MAXIMUM.id);
            super.onCreate();
        }
    }

    @Test
    @Config(application = RestartedWithMaximumExposure.class)
    public void theCameraStartsAtTheExposureOfTheStoredProfile() {
        Camera.Parameters parameters = DeviceCamera.opened.getParameters();
        // The shadow camera reports a maximum compensation of 6, and the stored profile starts the
        // camera at 3.
        assertEquals(6, parameters.getMaxExposureCompensation());
        assertEquals(3, parameters.getExposureCompensation());
    }

    @Test
    public void continuingTheLabelVerifierRedirectionOpensTheLabelScan() {
        declineLocation();
        // The redirection dialog is shown on a support fragment manager, so a plain
        // FragmentActivity hosts it, apart from MainActivity.
        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MICAppRedirectionDialog.createDialogForAppRedirection().show(caller.getSupportFragmentManager(), null);
        LiveLinkTestApp.idle();

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        LiveLinkTestApp.idle();
        // The neutral button continues the redirection, which starts the label scan.
        assertEquals(LabelScanActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWatermarkIsResolvedToItsPayoffAndARefusedOrUnknownOneShowsItsError() throws Exception {
        declineLocation();

        // With a blank frame, the read takes the watermark id from this system property.
        System.setProperty("talbemex.watermark.id", "3072814921");
        Intent web = scan(CameraFrames.blank());
        assertEquals(PayoffActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.studio.example/spring-collection", ((WebPayoff) web.getParcelableExtra("parceablePayoff")).getUrl());
        ScanEntry entry = ScanEntryFacade.selectAllNonErrorOrderedByRecent().get(0);
        assertEquals(PayloadSource.WATERMARK, entry.getSource());
        assertEquals("3072814921", entry.getData());
        // The history entry keeps the watermark id, while its log row's payload data stays empty.
        assertEquals("", lastScanInfo().getPayloadData());

        // A watermark the resolver does not know is out of range: the landing page opens.
        System.setProperty("talbemex.watermark.id", "3072814999");
        Intent landing = scan(CameraFrames.blank());
        assertEquals(Intent.ACTION_VIEW, landing.getAction());
        assertEquals("http://www.talbemex.com/hpmobileapplanding", landing.getDataString());

        // A withdrawn link: its dialog, and scanning again once it is dismissed.
        System.setProperty("talbemex.watermark.id", "3072814900");
        // Fed directly rather than through scan(), since this read starts no activity but shows a
        // dialog.
        shadowOf(DeviceCamera.opened).invokePreviewCallback(CameraFrames.blank());
        final String title = app.getString(R.string.link_no_longer_active_title);
        SdkProcess.await(() -> controller.get().getFragmentManager().findFragmentByTag(title) != null);
        DialogFragment dialog = (DialogFragment) controller.get().getFragmentManager().findFragmentByTag(title);
        assertTrue(dialog instanceof GenericErrorDialog);
        // The log records the refusal in its resolving status.
        assertTrue(lastScanInfo().getResolvingStatus().startsWith("LINK_NO_LONGER_ACTIVE"));
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        LiveLinkTestApp.idle();

        // After the dialog is dismissed, a known watermark again ends in an activity start, and
        // the wait itself is the check.
        System.setProperty("talbemex.watermark.id", "3072814921");
        shadowOf(DeviceCamera.opened).invokePreviewCallback(CameraFrames.blank());
        SdkProcess.await(() -> shadowOf(app).peekNextStartedActivity() != null);
    }

    @Test
    public void aRichPayoffOpensWithItsCoins() throws Exception {
        declineLocation();
        System.setProperty("talbemex.watermark.id", "3072814922");

        Intent rich = scan(CameraFrames.blank());
        assertEquals(PayoffActivity.class.getName(), rich.getComponent().getClassName());
        // The resolved rich payoff names the history entry.
        assertEquals("Spring collection", ScanEntryFacade.selectAllNonErrorOrderedByRecent().get(0).getLinkName());

        // Builds the payoff screen from the very intent the scan started.
        PayoffActivity payoff = Robolectric.buildActivity(PayoffActivity.class, rich).setup().get();
        CoinsLayout coins = (CoinsLayout) payoff.findViewById(R.id.coins_container);
        // The coins show once their icons from the icon repository are in (Picasso hands them over
        // in batches, after a delay).
        SdkProcess.await(() -> coins.getChildAt(3).getVisibility() == View.VISIBLE);
        // Four coins are laid out, and the last one is visible once its icon has arrived.
        assertEquals(4, coins.getChildCount());
        assertEquals(View.VISIBLE, coins.getChildAt(3).getVisibility());
    }

    @Test
    public void theCrosshairFadesInOnceTheCameraIsOpenAndTheCameraViewIsOffWithTheScreen() throws Exception {
        declineLocation();
        View view = scanFragment().getView();
        View crosshair = view.findViewById(R.id.crosshair);
        // The system creates the preview's surface: the camera shows.
        ShadowSurfaceView.FakeSurfaceHolder surface = shadowOf((SurfaceView) view.findViewById(R.id.camera_view)).getFakeSurfaceHolder();
        // Calls every registered surface callback, as the system does when the preview surface is
        // created.
        for (SurfaceHolder.Callback callback : surface.getCallbacks()) {
            callback.surfaceCreated(surface);
        }
        assertEquals(View.GONE, view.findViewById(R.id.opening_camera_view).getVisibility());
        // The crosshair starts fully transparent, and after one second on the main looper it is
        // visible and opaque.
        assertEquals(0f, crosshair.getAlpha(), 0.01f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, crosshair.getVisibility());
        assertEquals(1f, crosshair.getAlpha(), 0.01f);

        // While the screen is off, so is the camera view.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        LiveLinkTestApp.idle();
        assertEquals(View.GONE, view.findViewById(R.id.camera_view).getVisibility());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        LiveLinkTestApp.idle();
        assertEquals(View.VISIBLE, view.findViewById(R.id.camera_view).getVisibility());
    }

    @Test
    public void tipsComeTenSecondsIntoTheScanAndTheLightTurnsOnTheTorchAndEndsTheFlashTip() throws Exception {
        declineLocation();
        // Torch must be among the supported flash modes for the light button to turn it on.
        shadowOf(DeviceCamera.opened.getParameters()).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);

        // Advances the main looper by the tip delay plus the rotating tip's start offset, at which
        // point the first help tip shows as a toast prefixed with the Tip string.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ScanFragment.tipDelayTime + RotatingTip.TIP_START_OFFSET));
        TextView tip = (TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals(app.getString(R.string.Tip) + " " + app.getResources().getStringArray(R.array.help_tips)[0], tip.getText().toString());
        View flashTip = scanFragment().getView().findViewById(R.id.flash_dialog_container);
        assertEquals(View.VISIBLE, flashTip.getVisibility());

        // The light button is looked up from the window's decor view rather than from the
        // fragment's own view.
        View light = controller.get().getWindow().getDecorView().findViewById(R.id.flash_button);
        light.performClick();
        assertTrue(CameraWrapper.get().isTorchOn());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, flashTip.getVisibility());
        // Once the torch is used, the flash tip fades out and its preference is turned off for
        // later scans.
        assertFalse(LiveLinkPreferences.shouldShowFlashTip(app));
    }

    @Test
    public void allowedLocationIsPolledUntilFoundAndGoesWithTheScans() throws Exception {
        // Fine location is allowed, GPS is enabled and a last known fix is set before the user
        // accepts location in the first-run dialog.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(45.5231);
        here.setLongitude(-122.6765);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        answerLocation(DialogInterface.BUTTON_POSITIVE);

        // Each pass of the 2 s polling loop looks the location up on the app's background thread.
        long end = System.currentTimeMillis() + 10000;
        // Waits at most 10 s of real time: each pass advances the main looper 2 s, then sleeps 100
        // ms so the background thread can run its lookup.
        while (Geolocation.foundGeolocationValue == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Thread.sleep(100);
        }
        assertEquals(45.5231, Geolocation.foundGeolocationValue.getLatitude(), 1e-6);

        scan(CameraFrames.qrCode("https://www.studio.example/lookbook"));
        // The log row keeps the location as latitude and longitude joined by a comma.
        assertEquals("45.5231,-122.6765", lastScanInfo().getLocation());
    }

    @Test
    public void aCameraTakenAwayMidScanSendsTheLightToThePermissionCheck() {
        declineLocation();
        // Denies the permission and makes the camera's getParameters throw, as when access is
        // taken away mid-scan.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        DeviceCamera.takenAway = true;

        controller.get().getWindow().getDecorView().findViewById(R.id.flash_button).performClick();
        // After the light is tapped, the activity has asked for the camera permission under
        // MainActivity.CAMERA_PERMISSION.
        ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
        assertEquals(MainActivity.CAMERA_PERMISSION, request.requestCode);
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
    }
}
