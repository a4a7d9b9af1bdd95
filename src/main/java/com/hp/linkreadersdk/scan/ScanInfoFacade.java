package com.hp.linkreadersdk.scan;

import com.reactiveandroid.query.Select;

/**
 * Static helpers that patch single columns of the most recent ScanInfo row. Each call reads,
 * modifies and saves separately, so two updates for the same scan touch the same row only if no
 * newer row was inserted between them.
 */
public class ScanInfoFacade {
    /**
     * Shared by all callers. While true, every update method returns before reading or writing the
     * database.
     */
    private static boolean readOnly =false;

    /**
     * Never returns null. With an empty table it returns a new, unsaved ScanInfo, so the caller's
     * save() creates the row.
     */
    public static ScanInfo getLastScanInfo() {

        ScanInfo scanInfo = Select.from(ScanInfo.class)
                .orderBy("id DESC").fetchSingle();

        if (scanInfo == null)
            scanInfo = new ScanInfo();

        return scanInfo;
    }

    public static void setReadOnly(boolean readOnly) {
        ScanInfoFacade.readOnly = readOnly;
    }

    /**
     * Stores the content bitmap size on the last scan info.
     *
     * @param contentBitmapBytes size of the bitmap sent
     */
    public static void scanInfoContentSize(int contentBitmapBytes) {
        if (readOnly) return;

        ScanInfo scanInfo = getLastScanInfo();
        scanInfo.setContentBitmapBytes(contentBitmapBytes);
        scanInfo.save();
    }

    /**
     * Stores the bitmap size of one coin on the last scan info.
     *
     * @param bitmapBytes size of the coin bitmap
     * @param coinNumber 0,1 or 2; other values are ignored
     */
    public static void scanInfoCoinSize(int bitmapBytes, int coinNumber) {
        if (readOnly) return;

        ScanInfo scanInfo = getLastScanInfo();

        if (scanInfo != null) {
            // 0, 1 and 2 map to coin1, coin2 and coin3. Any other number still reaches save() with
            // the row unchanged.
            switch (coinNumber) {
                case 0:
                    scanInfo.setCoin1BitmapBytes(bitmapBytes);
                    break;
                case 1:
                    scanInfo.setCoin2BitmapBytes(bitmapBytes);
                    break;
                case 2:
                    scanInfo.setCoin3BitmapBytes(bitmapBytes);
                    break;
            }
            scanInfo.save();
        }
    }

    /**
     * Sets dataType and timeToLoad on the last scan info.
     */
    public static void scanInfoTimeToLoadUpdate(String dataType, long timeToLoad) {
        if (readOnly) return;

        ScanInfo scanInfo = getLastScanInfo();
        scanInfo.setDataType(dataType);
        scanInfo.setTimeToLoad(timeToLoad);
        scanInfo.save();
    }

    /**
     * Sets timeToShow on the last scan info.
     */
    public static void scanInfoTimeToShowUpdate(long timeToShow) {
        if (readOnly) return;

        ScanInfo scanInfo = getLastScanInfo();
        scanInfo.setTimeToShow(timeToShow);
        scanInfo.save();
    }

    /**
     * Sets coinsTime on the last scan info.
     */
    public static void scanInfoCoinsUpdate(long coinsTime) {
        if (readOnly) return;

        ScanInfo scanInfo = getLastScanInfo();
        scanInfo.setCoinsTime(coinsTime);
        scanInfo.save();
    }

    /**
     * Sets the time spent showing the loading animation on the last scan info.
     */
    public static void scanInfoTimeShowingLoadingAnimationUpdate(long loadingAnimationTime) {
        if (readOnly) return;

        ScanInfo scanInfo = getLastScanInfo();
        scanInfo.setLoadingAnimationTime(loadingAnimationTime);
        scanInfo.save();
    }

    /**
     * Stores the given value as-is in linkingTime (column "time_to_resolve"). No difference
     * against an earlier time is taken here.
     */
    public static void updateLinkingTimeOnLastScanInfo(long elapsedRealtime) {
        if (readOnly) return;

        ScanInfo scanInfo = getLastScanInfo();
        if (scanInfo != null) {
            scanInfo.setLinkingTime(elapsedRealtime);
            scanInfo.save();
        }
    }
}
