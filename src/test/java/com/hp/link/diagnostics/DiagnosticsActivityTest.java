/*
 * Seeds the scan log with ScanEntry and ScanInfo records the way the scan screen saves them, then
 * opens DiagnosticsActivity. The list is laid out by hand at 480 by 800 so rows can be read,
 * swiped away and tapped. The tapped row opens ScanEntryLogActivity, whose fields, report file and
 * share menu are checked; a mail activity registered with the package manager is the share target.
 * The shadow package manager lets the share menu set up, and the after-hook removes the report and
 * its folders so no test starts with one.
 */
package com.hp.link.diagnostics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.ApplicationPackageManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.IRemoteCallback;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ShareActionProvider;
import android.widget.TextView;

import com.hp.link.LiveLinkTestApp;
import com.hp.link.R;
import com.hp.link.activity.ScanEntryLogActivity;
import com.hp.linkreadersdk.resolver.PayloadSource;
import com.hp.linkreadersdk.scan.ScanEntry;
import com.hp.linkreadersdk.scan.ScanEntryFacade;
import com.hp.linkreadersdk.scan.ScanInfo;
import com.hp.linkreadersdk.scan.SetupInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.fakes.RoboSubMenu;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * DiagnosticsActivity lists every stored scan (errors too); a row opens ScanEntryLogActivity with
 * that scan's log, whose share menu writes the report file and offers it by email.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LiveLinkTestApp.class, shadows = DiagnosticsActivityTest.DevicePackageManager.class)
public class DiagnosticsActivityTest {

    /** The device's package manager, which takes the share menu's watch on installed apps. */
    @Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
    public static class DevicePackageManager extends ShadowApplicationPackageManager {
        /**
         * Empty, so the share provider's registration of its watch does nothing.
         */
        @Implementation
        protected void registerPackageMonitorCallback(IRemoteCallback callback, int userId) {
        }

        /**
         * Empty as well, so the matching unregistration also does nothing.
         */
        @Implementation
        protected void unregisterPackageMonitorCallback(IRemoteCallback callback) {
        }
    }

    private static final File REPORT = new File("/sdcard/linkreader/link_reader_diagnostics.txt");

    @After
    public void dropReportFolder() {
        // The file goes first, then its folder, then that folder's parent. File.delete removes a
        // directory only when it is empty and returns false rather than throwing when the path is
        // missing, so the hook also runs after a test that wrote no report.
        REPORT.delete();
        REPORT.getParentFile().delete();
        REPORT.getParentFile().getParentFile().delete();
    }

    /** A scan as the scan screen logs it. */
    private static ScanEntry logged(Application app, PayloadSource source, String data) throws Exception {
        // The pause spaces consecutive entries apart in time; both tests rely on the list order,
        // in which the last scan logged comes first.
        Thread.sleep(20);
        // Gives the stored entry for this payload, so the ScanInfo below attaches to it.
        ScanEntry entry = ScanEntryFacade.saveOfflineDataOrRetrieveExistingEntry(app.getString(R.string.offline_scan), source, data);
        SetupInfo setup = new SetupInfo();
        setup.setDetectorVersion("v5");
        // Saved before the ScanInfo that refers to it.
        setup.save();
        ScanInfo info = new ScanInfo();
        info.setSetupInfo(setup);
        info.setScanEntry(entry);
        info.setPayloadSource(source);
        info.setPayloadData(data);
        // The log later shows this 1234 as "1.23s" and the linking time 1500000000 as "1.50s", so
        // the two fields are divided by 1000 and by 1000000000 respectively.
        info.setTimeToTrigger(1234);
        info.setFlashStatus("off");
        info.setResolvingStatus("OK / 200");
        info.setLinkingTime(1500000000L);
        info.setPayoffStatus("OK");
        info.setPresentationStatus("OK");
        info.save();
        return entry;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void calendarAndContactRowsWithoutATitleShowWhatTheyHave() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Neither payload has a title: the calendar holds no descriptive field at all, and the
        // contact holds only a name.
        logged(app, PayloadSource.QR_CODE, "BEGIN:VCALENDAR\r\nVERSION:2.0\r\nEND:VCALENDAR");
        logged(app, PayloadSource.QR_CODE, "BEGIN:VCARD\r\nVERSION:3.0\r\nN:Lee;\r\nEND:VCARD");

        DiagnosticsActivity diagnostics = Robolectric.buildActivity(DiagnosticsActivity.class,
                new Intent(app, DiagnosticsActivity.class)).setup().get();
        ListView list = (ListView) diagnostics.findViewById(android.R.id.list);
        // ListView creates its row views only during layout, so without this measure and layout
        // getChildAt would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Row 0 is the contact, logged second, and shows its name; row 1 is the calendar, which
        // has nothing of its own and shows the offline scan label.
        assertEquals("Lee", ((TextView) list.getChildAt(0).findViewById(R.id.entryContent)).getText().toString());
        assertEquals(app.getString(R.string.offline_scan),
                ((TextView) list.getChildAt(1).findViewById(R.id.entryContent)).getText().toString());
    }

    @Test
    public void diagnosticsListTheScansAndARowShowsItsLogWhoseReportIsSharedByEmail() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The report is written under the external storage path, so the write permission is
        // granted first.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A mail app on the device.
        ActivityInfo mailActivity = new ActivityInfo();
        mailActivity.packageName = "org.example.apps";
        mailActivity.name = "org.example.apps.Mail";
        // Exported and given an ACTION_SEND filter for the email MIME type, so a share intent for
        // the report resolves to this activity.
        mailActivity.exported = true;
        mailActivity.applicationInfo = new ApplicationInfo();
        mailActivity.applicationInfo.packageName = mailActivity.packageName;
        shadowOf(app.getPackageManager()).addOrUpdateActivity(mailActivity);
        ComponentName mail = new ComponentName(mailActivity.packageName, mailActivity.name);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addDataType("message/rfc822");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(mail, send);
        ScanEntry qr = logged(app, PayloadSource.QR_CODE, "https://www.studio.example/lookbook");
        // Two watermark scans are marked as errors and still listed, which gives three rows in
        // all.
        ScanEntryFacade.setErrorAndSave(true, logged(app, PayloadSource.WATERMARK, "3072814900"));
        ScanEntryFacade.setErrorAndSave(true, logged(app, PayloadSource.WATERMARK, "3072814999"));

        DiagnosticsActivity diagnostics = Robolectric.buildActivity(DiagnosticsActivity.class,
                new Intent(app, DiagnosticsActivity.class)).setup().get();
        ListView list = (ListView) diagnostics.findViewById(android.R.id.list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(3, list.getCount());

        // A row swiped away leaves the list.
        View row = list.getChildAt(0);
        // The gesture runs at mid-height of the first row: down near the left edge, then moves to
        // x=150 and x=450 within 30 ms, a horizontal swipe across most of the 480-wide list.
        float y = row.getTop() + row.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, 150, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, 450, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 30, MotionEvent.ACTION_UP, 450, y, 0));
        // The newest watermark scan is gone; the rows are now the older watermark scan, then the
        // QR scan.
        assertEquals(2, list.getCount());

        // Laid out again so the rows are rebuilt after the removal before one is tapped.
        list.layout(0, 0, 480, 800);
        // Position 1 is now the QR scan, whose id the started intent must carry.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        Intent open = shadowOf(diagnostics).getNextStartedActivity();
        assertEquals(ScanEntryLogActivity.class.getName(), open.getComponent().getClassName());
        // The default of -1 makes the check fail if the extra is missing.
        assertEquals((long) qr.getId(), open.getLongExtra(ScanEntryLogActivity.SCAN_ENTRY_ID, -1));

        ScanEntryLogActivity log = Robolectric.buildActivity(ScanEntryLogActivity.class, open).setup().get();
        assertEquals("1.23s", text(log, R.id.time_to_trigger_value));
        assertEquals("QR Code", text(log, R.id.payload_source_value));
        assertEquals("OK / 200", text(log, R.id.resolving_status_value));
        assertEquals("1.50s", text(log, R.id.resolving_time_value));

        // The share menu has written the report: its linking section gives the linking time.
        String report = new String(Files.readAllBytes(REPORT.toPath()), StandardCharsets.UTF_8);
        assertTrue(report, report.contains(app.getString(R.string.linking_information) + "\n"
                + app.getString(R.string.linking_status) + "OK / 200\n" + app.getString(R.string.linking_time_name) + "1.50s\n"));
        // The QR payload follows its label unchanged.
        assertTrue(report, report.contains(app.getString(R.string.payload_data_name) + "https://www.studio.example/lookbook\n"));

        // It is offered to the mail app.
        MenuItem share = shadowOf(log).getOptionsMenu().findItem(R.id.menu_item_share);
        // The share provider fills this submenu with its targets; the mail activity is the only
        // registered handler, so it is item 0.
        RoboSubMenu targets = new RoboSubMenu(log);
        ((ShareActionProvider) share.getActionProvider()).onPrepareSubMenu(targets);
        ((RoboMenuItem) targets.getItem(0)).click();
        Intent email = shadowOf(log).getNextStartedActivity();
        assertEquals(mail, email.getComponent());
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals(app.getString(R.string.diagnostics_email_subject), email.getStringExtra(Intent.EXTRA_SUBJECT));
        // The attachment is a file URI to the same report read above.
        assertEquals(Uri.fromFile(REPORT), email.getParcelableExtra(Intent.EXTRA_STREAM));

        // Leaving the log removes the report.
        log.onBackPressed();
        // Back from the log deletes the file, so the after-hook usually finds nothing to remove.
        assertFalse(REPORT.exists());
    }
}
