/*
 * Exercises ScanEntryFacade, ScanInfoFacade and PayloadLogger against the SDK's database. The
 * tests save and re-find scan entries, resolve and hide them, parcel an entry, trim history to its
 * limit, and log the status of a resolve. Each test starts the SDK with both facades writable and
 * terminates it afterwards.
 */
package com.hp.linkreadersdk.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Parcel;

import com.hp.linkreadersdk.LinkReaderSDK;
import com.hp.linkreadersdk.SdkProcess;
import com.hp.linkreadersdk.coins.payoff.resolving.ResolveResult;
import com.hp.linkreadersdk.payload.TriggerType;
import com.hp.linkreadersdk.payoff.PayloadLogger;
import com.hp.linkreadersdk.payoffs.WebPayoff;
import com.hp.linkreadersdk.resolver.PayloadSource;
import com.hp.linkreadersdk.resolver.QRCodeKnownTypes;
import com.hp.linkreadersdk.resolver.ResolveStatus;
import com.reactiveandroid.query.Select;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The scan history and scan diagnostics store on the SDK's database.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScanHistoryStoreTest {

    /**
     * A watermark payload used as scan data by two of the tests.
     */
    private static final String WATERMARK = "3072814921";

    @Before
    public void startSdk() throws Exception {
        SdkProcess.start();
        // Both facades are switched out of read-only mode before each test, since the tests save
        // through them.
        ScanEntryFacade.setReadOnly(false);
        ScanInfoFacade.setReadOnly(false);
    }

    @After
    public void stopSdk() {
        LinkReaderSDK.terminate(RuntimeEnvironment.getApplication());
    }

    @Test
    public void scanIsStoredOnceResolvedAndListedNewestFirst() throws InterruptedException {
        ScanEntry qr = ScanEntryFacade.saveOfflineDataOrRetrieveExistingEntry("Offline scan", PayloadSource.QR_CODE, "tel:+15415550123");
        ScanEntry watermark = ScanEntryFacade.saveOfflineDataOrRetrieveExistingEntry("Offline scan", PayloadSource.WATERMARK, WATERMARK);
        ScanEntryFacade.updateResolvedPayoff(watermark, PayloadSource.WATERMARK,
                new WebPayoff("https://www.studio.example/spring-collection", TriggerType.WATERMARK), "Spring collection");

        // A short pause, so the repeated QR save is stamped after the watermark's; the
        // newest-first list below then starts with the tel: entry.
        Thread.sleep(5);
        ScanEntry again = ScanEntryFacade.saveOfflineDataOrRetrieveExistingEntry("Offline scan", PayloadSource.QR_CODE, "tel:+15415550123");
        // Saving the same source and data again returns the existing row by id instead of adding
        // one, which is why the history has two entries.
        assertEquals(qr.getId(), again.getId());

        List<ScanEntry> history = ScanEntryFacade.selectAllOrderedByMostRecent();
        assertEquals(2, history.size());
        assertEquals("tel:+15415550123", history.get(0).getData());
        ScanEntry resolved = ScanEntryFacade.load(watermark.getId());
        assertEquals(PayloadSource.WATERMARK, resolved.getSource());
        assertEquals("Spring collection", resolved.getLinkName());
        // Resolving to a WebPayoff sets the type to LINK_URL, and isOfflineScan is false
        // afterwards.
        assertEquals(QRCodeKnownTypes.LINK_URL.toString(), resolved.getType());
        assertFalse(resolved.isOfflineScan());

        ScanEntryFacade.setErrorAndSave(true, resolved);
        List<ScanEntry> shown = ScanEntryFacade.selectAllNonErrorOrderedByRecent();
        // Flagging the watermark entry as an error leaves it out of this list, so only the QR
        // entry is shown.
        assertEquals(1, shown.size());
        assertEquals(qr.getId(), shown.get(0).getId());
    }

    @Test
    public void sdkSourceEntryCrossesAParcelByItsRow() {
        ScanEntry entry = new ScanEntry(PayloadSource.SDK, "3072814922", "Offline scan", "");
        Parcel parcel = Parcel.obtain();
        entry.writeToParcel(parcel, 0);
        // Rewinds to the start so createFromParcel reads what writeToParcel just wrote.
        parcel.setDataPosition(0);

        ScanEntry read = ScanEntry.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(entry.getId(), read.getId());
        assertEquals(PayloadSource.SDK, read.getSource());
        assertEquals("3072814922", read.getData());
    }

    @Test
    public void historyKeepsAtMostOneHundredAndOneEntriesDroppingTheOldest() throws InterruptedException {
        // i runs from 0 to SCAN_ENTRIES_LIMIT_SIZE inclusive, so the loop makes the limit plus one
        // saves. The 2 ms pause gives each save a distinct time, which makes code0 the oldest.
        // After the extra save below, 101 entries remain and code0 is the one dropped.
        for (int i = 0; i <= ScanEntryFacade.SCAN_ENTRIES_LIMIT_SIZE; i++) {
            Thread.sleep(2);
            ScanEntryFacade.saveOfflineDataOrRetrieveExistingEntry("Offline scan", PayloadSource.QR_CODE, "https://go.example/code" + i);
        }
        ScanEntryFacade.saveOfflineDataOrRetrieveExistingEntry("Offline scan", PayloadSource.QR_CODE, "https://go.example/newest");

        List<ScanEntry> history = ScanEntryFacade.selectAllOrderedByMostRecent();
        assertEquals(101, history.size());
        // Queries the table directly, so the oldest entry must be deleted, not only left out of
        // the list.
        assertNull(Select.from(ScanEntry.class).where("data = ?", "https://go.example/code0").fetchSingle());
    }

    @Test
    public void payloadLoggerAndScanInfoFacadeWriteTheLastScanUnlessResolvingFromHistory() {
        ScanEntry entry = ScanEntryFacade.saveOfflineDataOrRetrieveExistingEntry("Offline scan", PayloadSource.WATERMARK, WATERMARK);
        ScanInfo scan = new ScanInfo();
        scan.setPayloadSource(PayloadSource.WATERMARK);
        scan.setScanEntry(entry);
        scan.save();
        PayloadLogger logger = new PayloadLogger();

        // With false, the status update below is written into the last ScanInfo; when started with
        // true, further down, it is not.
        logger.startedResolving(false);
        logger.updateResolveStatus(new ResolveResult(ResolveStatus.StatusCode.OK, "{\"payoff\":{}}", 200));
        ScanInfoFacade.scanInfoCoinSize(2048, 1);

        ScanInfo logged = ScanInfoFacade.getLastScanInfo();
        // The status is stored as the code name and the HTTP status joined by " / ", here OK and
        // 200.
        assertEquals("OK / 200", logged.getResolvingStatus());
        assertEquals("{\"payoff\":{}}", logged.getPayoffData());
        assertTrue(logged.getLinkingTime() > 0);
        assertEquals(2048, logged.getCoin2BitmapBytes());
        assertEquals(entry.getId(), logged.getScanEntry().getId());
        assertEquals(PayloadSource.WATERMARK, logged.getPayloadSource());

        logger.startedResolving(true);
        logger.updateResolveStatus(new ResolveResult(ResolveStatus.StatusCode.LINK_NO_LONGER_ACTIVE, null, 410));
        // Started with true, the 410 result is not written, so the last ScanInfo still shows the
        // earlier OK / 200.
        assertEquals("OK / 200", ScanInfoFacade.getLastScanInfo().getResolvingStatus());

        entry.delete();
        // Once its ScanEntry is deleted no ScanInfo row is left, so even the newest by id is null.
        assertNull(Select.from(ScanInfo.class).orderBy("id DESC").fetchSingle());
    }
}
