/*
 * Exercises the SCAN_HISTORY section under Robolectric, with the stub server started once for the
 * class. Each test starts the main screen with the camera allowed, saves scan entries straight
 * through ScanEntryFacade, opens the section through the test app, and reads the ListView's rows
 * after laying it out at a fixed size. Row taps go through performItemClick, and swipes go through
 * real touch events. The checks read both the list and the store, so a swiped row is seen gone
 * from the list while its entry stays stored until another section opens.
 */
package com.hp.link.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hp.link.LiveLinkTestApp;
import com.hp.link.R;
import com.hp.link.activity.MainActivity;
import com.hp.link.dialog.GenericErrorDialog;
import com.hp.link.navigation.Section;
import com.hp.link.preference.LiveLinkPreferences;
import com.hp.linkreadersdk.SdkProcess;
import com.hp.linkreadersdk.payload.TriggerType;
import com.hp.linkreadersdk.payoff.PayoffActivity;
import com.hp.linkreadersdk.payoffs.PayoffFactory;
import com.hp.linkreadersdk.payoffs.WebPayoff;
import com.hp.linkreadersdk.resolver.PayloadSource;
import com.hp.linkreadersdk.scan.ScanEntry;
import com.hp.linkreadersdk.scan.ScanEntryFacade;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * The drawer's SCAN_HISTORY section lists the stored scans, a tap resolves an entry again, and a
 * swiped-away entry can be brought back until the screen is left, when it is deleted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LiveLinkTestApp.class)
public class ScanHistoryFragmentTest {

    /**
     * Runs once, before any test in the class, so the server is up for every test here.
     */
    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /** What the scan screen keeps of a read: the entry, then what its payoff (if any) made of it. */
    private static ScanEntry scanned(Application app, PayloadSource source, String data) throws Exception {
        // Keeps successive saves at least 20 ms apart, so the entries of one test differ in time
        // for the newest-first order the row checks expect (the third save in row 0, the first in
        // row 2).
        Thread.sleep(20);
        // The offline-scan string goes in as the entry's name, and the first test reads it back as
        // the row text of a calendar with no events.
        return ScanEntryFacade.saveOfflineDataOrRetrieveExistingEntry(app.getString(R.string.offline_scan), source, data);
    }

    /** The main screen as a user with the camera allowed reaches it. */
    private static MainActivity startMain(Application app) {
        // Granted before the start, so the screen is reached as a user who has already allowed the
        // camera.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        LiveLinkPreferences.updateFirstRunLocationEnablement(app);
        // startMain hands back a controller, and get() gives the started activity.
        return LiveLinkTestApp.startMain(app).get();
    }

    /** Lays the list out as the screen shows it. */
    private static void layOut(ListView list) {
        // Measures and lays out at exactly 480 by 800 pixels, so rows exist as child views with
        // real positions for getChildAt and for the touch coordinates swipeAway computes.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    /**
     * Drags a row to the right as a finger would: down near the left edge, then moves to 30% and
     * 90% of the width 10 ms apart, then up. At 480 wide that is x = 10, 144 and 432, at the row's
     * vertical middle, and the final idle lets the removal and the undo bar show.
     */
    private static void swipeAway(ListView list, int position) {
        layOut(list);
        // Child views are indexed from the first visible row, so the adapter position becomes a
        // child index by subtracting getFirstVisiblePosition.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        float y = row.getTop() + row.getHeight() / 2f;
        float[] xs = {10, list.getWidth() * 0.3f, list.getWidth() * 0.9f};
        // Every event shares the same down time, and only the event time advances, by 10 ms per
        // step.
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, xs[0], y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, xs[1], y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, xs[2], y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 30, MotionEvent.ACTION_UP, xs[2], y, 0));
        LiveLinkTestApp.idle();
    }

    /**
     * Gives the text of the entryContent view in the row at an adapter position, laying the list
     * out first so the row exists.
     */
    private static String rowText(ListView list, int position) {
        layOut(list);
        return ((TextView) list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.entryContent)).getText().toString();
    }

    @Test
    public void aCalendarWithoutEventsIsListedUnderItsLinkName() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = startMain(app);
        // Saved once the main screen is up but before the section opens, so the list loads it.
        scanned(app, PayloadSource.QR_CODE, "BEGIN:VCALENDAR\r\nVERSION:2.0\r\nEND:VCALENDAR");

        ScanHistoryFragment history = (ScanHistoryFragment) LiveLinkTestApp.openSection(main, Section.SCAN_HISTORY);
        ListView list = (ListView) history.getView().findViewById(android.R.id.list);
        // An entry whose calendar holds no event is listed under the name it was saved with.
        assertEquals(app.getString(R.string.offline_scan), rowText(list, 0));
    }

    @Test
    public void historyListsTheScansATapResolvesOneAgainAndASwipeDeletesItWithUndo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = startMain(app);
        // The lookbook QR entry gets a plain URL payoff, and row 2 shows its link without the
        // scheme.
        ScanEntryFacade.updateNonLppUrlPayoff(scanned(app, PayloadSource.QR_CODE, "https://www.studio.example/lookbook"), PayloadSource.QR_CODE);
        String spring = "https://www.studio.example/spring-collection";
        // The watermark entry gets a resolved web payoff and its URL, which row 1 shows in full.
        ScanEntryFacade.updateResolvedPayoff(scanned(app, PayloadSource.WATERMARK, "3072814921"), PayloadSource.WATERMARK,
                PayoffFactory.getInstance().payoffForData(spring, TriggerType.WATERMARK), spring);
        // A QR code that had no payoff.
        scanned(app, PayloadSource.QR_CODE, "otpauth://totp/Studio");

        ScanHistoryFragment history = (ScanHistoryFragment) LiveLinkTestApp.openSection(main, Section.SCAN_HISTORY);
        ListView list = (ListView) history.getView().findViewById(android.R.id.list);
        // Three rows, newest first: the QR code with no payoff (shown as its data after the
        // scheme), the watermark, then the lookbook.
        assertEquals(3, list.getCount());
        assertEquals("totp/Studio", rowText(list, 0));
        assertEquals(spring, rowText(list, 1));
        assertEquals("www.studio.example/lookbook", rowText(list, 2));
        // Empties the queue of started activities, so the checks below see only what the taps
        // start.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drops what the start opened
        }

        // A tap on the watermark resolves it again and shows its payoff.
        layOut(list);
        // Passes the row view, the position and that position's item id, as the list itself would
        // on a tap.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        // Resolving runs off the main thread, so the test waits until an activity start is queued.
        SdkProcess.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PayoffActivity.class.getName(), started.getComponent().getClassName());
        // The payoff travels to PayoffActivity as a parcelable extra under the key
        // "parceablePayoff".
        assertEquals(spring, ((WebPayoff) started.getParcelableExtra("parceablePayoff")).getUrl());

        // A QR code that nothing on the device can open.
        layOut(list);
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        LiveLinkTestApp.idle();
        // The unsupported-code error is found by its title string used as the fragment tag, and no
        // activity is started.
        assertTrue(main.getFragmentManager().findFragmentByTag(app.getString(R.string.unsupported_qr_code_title)) instanceof GenericErrorDialog);
        assertNull(shadowOf(app).getNextStartedActivity());

        // Swiped away, then undone.
        swipeAway(list, 2);
        assertEquals(2, list.getCount());
        // The undo bar is the latest popup, and the second child of its content is the undo
        // control.
        PopupWindow undoBar = shadowOf(app).getLatestPopupWindow();
        assertTrue(undoBar.isShowing());
        ((ViewGroup) undoBar.getContentView()).getChildAt(1).performClick();
        assertEquals(3, list.getCount());
        // The store still held all three entries, since a swipe alone deletes nothing.
        assertEquals(3, ScanEntryFacade.selectAllNonErrorOrderedByRecent().size());

        // Swiped away for good: deleted once the history is left.
        swipeAway(list, 2);
        assertEquals(2, list.getCount());
        // The row has left the list, but the store keeps the entry while the history is open.
        assertEquals(3, ScanEntryFacade.selectAllNonErrorOrderedByRecent().size());
        // Leaving for the scan section carries out the pending delete.
        LiveLinkTestApp.openSection(main, Section.SCAN);
        assertEquals(2, ScanEntryFacade.selectAllNonErrorOrderedByRecent().size());
        for (ScanEntry entry : ScanEntryFacade.selectAllNonErrorOrderedByRecent()) {
            assertTrue(!entry.getData().equals("https://www.studio.example/lookbook"));
        }
    }
}
