/*
 * Static operations that create, deduplicate, trim and update ScanEntry rows as a scan moves from
 * an offline capture to a resolved payoff. A process-wide readOnly flag turns every mutating
 * method into a no-op. Most update methods accept a null entry and ignore it. A typical flow first
 * calls saveOfflineDataOrRetrieveExistingEntry to get an entry, then calls one of the update
 * methods once the payoff is known. Those methods set the source, type and link name, clear the
 * offline flag and save. Queries return entries newest first by updated_at.
 */
package com.hp.linkreadersdk.scan;

import com.hp.linkreadersdk.enums.PayoffType;
import com.hp.linkreadersdk.payoff.Payoff;
import com.hp.linkreadersdk.resolver.PayloadSource;
import com.hp.linkreadersdk.resolver.QRCodeKnownTypes;
import com.hp.linkreadersdk.resolver.preview.PreviewInfo;
import com.reactiveandroid.query.Select;

import java.util.Date;
import java.util.List;

public class ScanEntryFacade {

    /**
     * Once more than this many rows exist, the oldest one is evicted when the next scan is stored.
     */
    public static final int SCAN_ENTRIES_LIMIT_SIZE = 100;

    /**
     * While true, no method here writes to or deletes from the database.
     * saveOfflineDataOrRetrieveExistingEntry still returns a new, unsaved entry.
     */
    private static boolean readOnly = false;

    public static void setReadOnly(boolean isReadOnly){
        readOnly = isReadOnly;
    }

    public static void updateResolvedPayoff(ScanEntry scanEntry, PayloadSource source, Payoff resolvedPayoff, String title) {
        if (readOnly || null == scanEntry) return;
        scanEntry.setSource(source);
        scanEntry.setType(getKnownTypesFromLppPayoff(resolvedPayoff));
        scanEntry.setOfflineScan(false);
        // A non-null title always wins. Without one, an SQR payoff uses the raw scanned data as
        // its name, and other types keep their current name.
        if (null != title)
            scanEntry.setLinkName(title);
        else if (QRCodeKnownTypes.LINK_SQR.toString().equals(scanEntry.getType())) {
            scanEntry.setLinkName(scanEntry.getData());
        }
        scanEntry.save();

    }

    /**
     * PayoffType values without a case here map to UNKNOWN. A null payoff throws
     * NullPointerException when its type is read.
     */
    private static String getKnownTypesFromLppPayoff(Payoff payoff) {
        PayoffType type = payoff.getPayoffType();
        QRCodeKnownTypes ret = QRCodeKnownTypes.UNKNOWN;
        switch (type) {
            case LAYOUT:
                ret = QRCodeKnownTypes.LINK_RICH;
                break;
            case WEB:
                ret = QRCodeKnownTypes.LINK_URL;
                break;
            case HTML:
                ret = QRCodeKnownTypes.LINK_HTML;
                break;
            case SQR:
                ret = QRCodeKnownTypes.LINK_SQR;
                break;
            case CUSTOM_DATA:
                ret = QRCodeKnownTypes.LINK_CUSTOMDATA;
                break;
        }
        return ret.toString();
    }


    public static void updateNonLppUrlPayoff(ScanEntry scanEntry, PayloadSource source) {
        if (readOnly || null == scanEntry) return;
        scanEntry.setSource(source);
        scanEntry.setType(QRCodeKnownTypes.URL.toString());
        scanEntry.setOfflineScan(false);
        scanEntry.save();
    }

    public static void updateQrCodeRichPayoffScanEntry(String name, String linkUrl, ScanEntry scanEntry) {
        if (readOnly || null == scanEntry) return;
        // Rewrites the entry only when it is still offline or its stored name differs from
        // linkUrl. linkUrl becomes the name and LINK_PAYOFF the type. An explicit save is needed
        // because updateQrCodeRichPayoff does not save.
        if (scanEntry.isOfflineScan() || !(scanEntry.getLinkName().equals(linkUrl))) {
            updateQrCodeRichPayoff(linkUrl, QRCodeKnownTypes.LINK_PAYOFF.toString(), scanEntry);
            scanEntry.save();
        }

    }

    public static void updateWatermarkScanEntry(String urlLinkName, ScanEntry scanEntry) {
        if (readOnly) return;
        // A null scanEntry is handled inside updateFromWatermark.
        updateFromWatermark(urlLinkName, scanEntry);
    }

    public static void updateSimplePayoffScanEntry(PreviewInfo info, PayloadSource source, ScanEntry scanEntry) {
        if (readOnly || null == scanEntry) return;
        // Uses the same guard as the link variant: this skips the write when the entry is already
        // online and already carries this description as its name.
        if (scanEntry.isOfflineScan() || !(scanEntry.getLinkName().equals(info.getDescription()))) {
            updateFromPreviewInfo(info, source, scanEntry);
        }

    }

    public static void updateSimplePayoffScanEntry(String urlLinkName, PayloadSource source, ScanEntry scanEntry) {
        if (readOnly || null == scanEntry) return;
        if (scanEntry.isOfflineScan() || !(scanEntry.getLinkName().equals(urlLinkName))) {
            updateSimplePayoffFromUrl(urlLinkName, source, scanEntry);
        }

    }

    public static void updateSimplePayoffScanEntry(ScanEntry scanEntry) {
        if (readOnly || null == scanEntry) return;
        // Only clears the offline flag, saving once. Later calls on an online entry do nothing.
        if (scanEntry.isOfflineScan()) {
            scanEntry.setOfflineScan(false);
            scanEntry.save();
        }

    }

    public static void updateSimplePayoff(PayloadSource source, String payoffType, ScanEntry scanEntry) {
        if (readOnly || null == scanEntry) return;
        if (scanEntry.isOfflineScan())
            updateFromPayloadSource(source, payoffType, scanEntry);
    }

    public static void setInvalidAndSave(ScanEntry scanEntry, String linkUrl) {
        if (readOnly) return;
        // Swaps the argument order to reach the protected overload, which handles a null entry.
        setInvalidAndSave(linkUrl, scanEntry);
    }

    public static void setErrorAndSave(Boolean error, ScanEntry scanEntry) {
        if (readOnly) return;
        setErrorAndSave(scanEntry, error);
    }

    public static ScanEntry saveOfflineDataOrRetrieveExistingEntry(String scannedUri, PayloadSource source, String data) {

        // Oldest entries first, so the oldest one is dropped when over the limit
        List<ScanEntry> scanEntries = Select.from(ScanEntry.class).orderBy("updated_at ASC").fetch();
        int scanEntriesSize = scanEntries.size();
        // The check runs before the new row is inserted, and it removes at most one row per call.
        // With 100 rows nothing is deleted and the insert makes 101. On the next new scan, 101 >
        // 100 deletes the oldest row and the insert makes 101 again.
        if (!readOnly && scanEntries.size() > SCAN_ENTRIES_LIMIT_SIZE){
            scanEntries.get(0).delete();
        }

        // The scanned URI becomes the link name and the type starts empty. An existing row with
        // the same data is returned instead of the new object.
        return saveUniqueOrRetrieveExistingEntry(new ScanEntry(source, data, scannedUri, ""));
    }

    public static void updateInvalidAccess(ScanEntry scanEntry) {
        if (readOnly || null == scanEntry) return;
        // Changes only the in-memory timestamp. Nothing is saved here, so the change persists only
        // if the entry is saved later.
        scanEntry.setUpdatedAt(new Date());
    }

    /**
     * Unlike the other protected helpers, this does not save. Callers must save the entry
     * themselves.
     */
    protected static void updateQrCodeRichPayoff(String name, String linkUrl, ScanEntry scanEntry) {
        if (readOnly || null == scanEntry) return;
        scanEntry.setLinkName(name);
        scanEntry.setType(linkUrl);
        scanEntry.setOfflineScan(false);
    }

    protected static void updateFromPreviewInfo(PreviewInfo info, PayloadSource source, ScanEntry scanEntry) {
        if (readOnly || null == scanEntry) return;
        scanEntry.setSource(source);
        scanEntry.setLinkName(info.getDescription());
        scanEntry.setType(info.getMimeType());
        update(scanEntry);
    }

    protected static void updateSimplePayoffFromUrl(String simpleLinkName, PayloadSource source, ScanEntry scanEntry) {
        if (readOnly || null == scanEntry) return;
        scanEntry.setSource(source);
        scanEntry.setLinkName(simpleLinkName);
        scanEntry.setType("text/html");
        update(scanEntry);
    }

    protected static void updateFromPayloadSource(PayloadSource source, String payoffType, ScanEntry scanEntry) {
        if (readOnly || null == scanEntry) return;
        scanEntry.setSource(source);
        scanEntry.setType(payoffType);
        update(scanEntry);
    }

    protected static void updateFromWatermark(String name, ScanEntry scanEntry) {
        if (readOnly || null == scanEntry) return;
        scanEntry.setLinkName(name);
        update(scanEntry);
    }

    /**
     * Every protected helper except updateQrCodeRichPayoff ends here, marking the entry as
     * resolved online and persisting it.
     */
    private static void update(ScanEntry scanEntry) {
        if (readOnly || null == scanEntry) return;
        scanEntry.setOfflineScan(false);
        scanEntry.save();
    }

    private static ScanEntry saveUniqueOrRetrieveExistingEntry(ScanEntry scanEntry) {
        // In read-only mode the unsaved entry comes back with a null id.
        if (readOnly || null == scanEntry) return scanEntry;
        // Duplicates are detected by the data column alone. Refreshing updatedAt on a match moves
        // that row to the top of the recent lists and to the back of the eviction order. The
        // freshly built entry is then discarded.
        ScanEntry duplicatedScanEntry = Select.from(ScanEntry.class).where("data = ?", scanEntry.getData()).fetchSingle();
        if (duplicatedScanEntry != null) {
            duplicatedScanEntry.setUpdatedAt(new Date());
            duplicatedScanEntry.save();
            return duplicatedScanEntry;
        }
        scanEntry.save();
        return scanEntry;
    }


    protected static void setInvalidAndSave(String linkName, ScanEntry scanEntry) {
        if (readOnly || null == scanEntry) return;
        scanEntry.setValid(false);
        scanEntry.setLinkName(linkName);
        scanEntry.save();
    }

    protected static void setErrorAndSave(ScanEntry scanEntry, Boolean error) {
        if (readOnly || null == scanEntry) return;
        scanEntry.setError(error);
        scanEntry.save();
    }


    public static List<ScanEntry> selectAllOrderedByMostRecent() {
        return Select.from(ScanEntry.class).orderBy("updated_at DESC").fetch();
    }

    public static ScanEntry load(Long scanEntryId) {
        return ScanEntry.load(ScanEntry.class, scanEntryId);
    }

    public static List<ScanEntry> selectAllNonErrorOrderedByRecent(){
        // is_error=0 matches entries whose error flag is false as stored in SQLite, which has no
        // boolean type.
        return Select.from(ScanEntry.class).where("is_error=0").orderBy("updated_at DESC").fetch();
    }
}
