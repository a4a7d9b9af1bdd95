/*
 * Persists the measurements and outcome of one scan as a row of the scans_info table through
 * ReactiveAndroid's Model, linked to the ScanEntry it belongs to and optionally to a SetupInfo
 * row. ScanInfoFacade loads the row with the highest id, or a fresh unsaved instance when the
 * table is empty, then sets one or two fields and saves it. As a result the fields here are filled
 * in by separate calls, each one a read, set and save, rather than all at once. equals and
 * hashCode compare and hash the same set of columns.
 */
package com.hp.linkreadersdk.scan;

import com.hp.linkreadersdk.AppDatabase;
import com.hp.linkreadersdk.resolver.PayloadSource;
import com.reactiveandroid.Model;
import com.reactiveandroid.annotation.Column;
import com.reactiveandroid.annotation.ForeignKeyAction;
import com.reactiveandroid.annotation.PrimaryKey;
import com.reactiveandroid.annotation.Table;

/**
 * The table name comes from TABLE_NAME, which has to stay a compile-time constant to be usable
 * inside this annotation.
 */
@Table(database = AppDatabase.class, name = ScanInfo.TABLE_NAME)
public class ScanInfo extends Model {
    public static final String TABLE_NAME = "scans_info";
    /**
     * ScanInfoFacade orders by this column descending, so the row with the highest id is the one
     * its update methods modify.
     */
    @PrimaryKey
    private Long id;

    /**
     * Stored as a foreign key to the ScanEntry table. With CASCADE on update and delete, deleting
     * or re-keying the referenced ScanEntry row carries over to this row, so removing a scan entry
     * removes its scan info too.
     */
    @Column(name = "scan_entry", onUpdate = ForeignKeyAction.CASCADE, onDelete = ForeignKeyAction.CASCADE)
    ScanEntry scanEntry;

    @Column(name = "time_to_trigger")
    long timeToTrigger;

    /**
     * Kept as a plain int rather than the enum; getPayloadSource and setPayloadSource translate
     * between them, with 0 for QR_CODE and 1 for WATERMARK.
     */
    @Column(name = "payload_source")
    private int source;

    @Column(name = "payload_data")
    String payloadData;

    @Column(name = "flash_status")
    String flashStatus;

    @Column(name = "trigger_error")
    String triggerError;

    @Column(name = "resolving_status")
    String resolvingStatus;

    @Column(name = "data_type")
    String dataType;

    /**
     * The field name and the column name differ: linkingTime is stored as time_to_resolve, and
     * ScanInfoFacade.updateLinkingTimeOnLastScanInfo writes its elapsedRealtime argument here.
     */
    @Column(name = "time_to_resolve")
    long linkingTime;

    @Column(name = "time_to_load")
    long timeToLoad;

    @Column(name = "time_to_show")
    long timeToShow;

    @Column(name = "payoff_data")
    String payoffData;

    @Column(name = "presentation_status")
    String presentationStatus;

    public String getPresentationStatus() { return presentationStatus;}

    public void setPresentationStatus(String presentationStatus) {
        this.presentationStatus = presentationStatus;
    }

    /**
     * Saved as a reference to a row in the setup_info table; unlike scanEntry, no cascade action
     * is declared for it.
     */
    @Column(name = "setup_info")
    SetupInfo setupInfo;

    public SetupInfo getSetupInfo() {
        return setupInfo;
    }

    public void setSetupInfo(SetupInfo setupInfo) {
        this.setupInfo = setupInfo;
    }

    /**
     * Declares a single constant; the triggerError column holds a String, not this type.
     */
    public static enum TriggerErrorEnum {
        QR_CODE_UNKNOWN
    }
        /**
         * Nullable text column; equals treats null as matching only null, and hashCode adds 0 for
         * it.
         */
        @Column(name = "location")
        String location;


    @Column(name = "content_bitmap_bytes")
    int contentBitmapBytes;


    /**
     * ScanInfoFacade.scanInfoCoinSize fills coin1, coin2 and coin3 for coinNumber 0, 1 and 2
     * respectively. Any other coinNumber leaves all three unchanged, but the row is still saved.
     */
    @Column(name = "coin1_bitmap_bytes")
    int coin1BitmapBytes;

    @Column(name = "coin2_bitmap_bytes")
    int coin2BitmapBytes;

    @Column(name = "coin3_bitmap_bytes")
    int coin3BitmapBytes;

    /**
     * The column is named just coins; ScanInfoFacade.scanInfoCoinsUpdate sets it.
     */
    @Column(name = "coins")
    long coinsTime;


    public String getResolvingStatus() {
        return resolvingStatus;
    }

    public void setResolvingStatus(String resolvingStatus) {
        this.resolvingStatus = resolvingStatus;
    }


    public int getContentBitmapBytes() {
        return contentBitmapBytes;
    }

    public void setContentBitmapBytes(int contentBitmapBytes) {
        this.contentBitmapBytes = contentBitmapBytes;
    }

    public int getCoin1BitmapBytes() {
        return coin1BitmapBytes;
    }

    public void setCoin1BitmapBytes(int coin1BitmapBytes) {
        this.coin1BitmapBytes = coin1BitmapBytes;
    }

    public int getCoin2BitmapBytes() {
        return coin2BitmapBytes;
    }

    public void setCoin2BitmapBytes(int coin2BitmapBytes) {
        this.coin2BitmapBytes = coin2BitmapBytes;
    }

    public int getCoin3BitmapBytes() {
        return coin3BitmapBytes;
    }

    public void setCoin3BitmapBytes(int coin3BitmapBytes) {
        this.coin3BitmapBytes = coin3BitmapBytes;
    }

    public long getLinkingTime() {
        return linkingTime;
    }

    public void setLinkingTime(long linkingTime) {
        this.linkingTime = linkingTime;
    }

    @Column(name = "payoff_status")
    String payoffStatus;

    public String getPayoffStatus() {
        return payoffStatus;
    }

    public void setPayoffStatus(String payoffStatus) {
        this.payoffStatus = payoffStatus;
    }


    public String getPayoffData() {
        return payoffData;
    }

    public void setPayoffData(String payoffData) {
        this.payoffData = payoffData;
    }


    public ScanEntry getScanEntry() {
        return scanEntry;
    }

    public void setScanEntry(ScanEntry scanEntry) {
        this.scanEntry = scanEntry;
    }

    public String getTriggerError() {
        return triggerError;
    }

    public void setTriggerError(String triggerError) {
        this.triggerError = triggerError;
    }

    public long getTimeToTrigger() {
        return timeToTrigger;
    }

    public void setTimeToTrigger(long timeToTrigger) {
        this.timeToTrigger = timeToTrigger;
    }

    /**
     * Maps the stored int back to the enum. The default label shares its branch with case 0, so
     * any value other than 1, for example 7, comes back as QR_CODE instead of failing.
     */
    public PayloadSource getPayloadSource() {
        switch (source) {
            default:
            case 0:
                return PayloadSource.QR_CODE;

            case 1:
                return PayloadSource.WATERMARK;
        }
    }

    /**
     * Only WATERMARK is stored as 1; every other constant becomes 0 and reads back as QR_CODE.
     * Passing null throws NullPointerException, because a switch on an enum dereferences its
     * argument.
     */
    public void setPayloadSource(PayloadSource source) {
        switch (source) {
            case WATERMARK:
                this.source = 1;
                break;
            default:
                this.source = 0;
                break;
        }
    }

    public String getPayloadData() {
        return payloadData;
    }

    public void setPayloadData(String payloadData) {
        this.payloadData = payloadData;
    }

    public String getFlashStatus() {
        return flashStatus;
    }

    public void setFlashStatus(String flashStatus) {
        this.flashStatus = flashStatus;
    }

    public long getTimeToLoad() {
        return timeToLoad;
    }

    public void setTimeToLoad(long timeToLoad) {
        this.timeToLoad = timeToLoad;
    }

    public long getTimeToShow() {
        return timeToShow;
    }

    public void setTimeToShow(long timeToShow) {
        this.timeToShow = timeToShow;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public long getLoadingAnimationTime() {
        return loadingAnimationTime;
    }

    public void setLoadingAnimationTime(long loadingAnimationTime) {
        this.loadingAnimationTime = loadingAnimationTime;
    }

    /**
     * Declared after its accessors. It is stored in the loading_animation column and written by
     * ScanInfoFacade.scanInfoTimeShowingLoadingAnimationUpdate.
     */
    @Column(name = "loading_animation")
    long loadingAnimationTime;

    public String getLocation() { return location; }

    public void setLocation(String location) { this.location = location; }

    /**
     * Requires the exact same runtime class, so a subclass instance never equals a ScanInfo.
     * Fields are compared only after Model.equals agrees. Primitive columns are checked by value
     * first, then each reference column with a null-aware check.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        ScanInfo scanInfo = (ScanInfo) o;

        if (timeToTrigger != scanInfo.timeToTrigger) return false;
        if (linkingTime != scanInfo.linkingTime) return false;
        if (timeToLoad != scanInfo.timeToLoad) return false;
        if (timeToShow != scanInfo.timeToShow) return false;
        if (contentBitmapBytes != scanInfo.contentBitmapBytes) return false;
        if (coin1BitmapBytes != scanInfo.coin1BitmapBytes) return false;
        if (coin2BitmapBytes != scanInfo.coin2BitmapBytes) return false;
        if (coin3BitmapBytes != scanInfo.coin3BitmapBytes) return false;
        if (coinsTime != scanInfo.coinsTime) return false;
        if (loadingAnimationTime != scanInfo.loadingAnimationTime) return false;
        // When this side is null the other side must be null too; otherwise the field's own equals
        // decides.
        if (payloadData != null ? !payloadData.equals(scanInfo.payloadData) : scanInfo.payloadData != null)
            return false;
        if (flashStatus != null ? !flashStatus.equals(scanInfo.flashStatus) : scanInfo.flashStatus != null)
            return false;
        if (triggerError != null ? !triggerError.equals(scanInfo.triggerError) : scanInfo.triggerError != null)
            return false;
        if (scanEntry != null ? !scanEntry.equals(scanInfo.scanEntry) : scanInfo.scanEntry != null)
            return false;
        if (resolvingStatus != null ? !resolvingStatus.equals(scanInfo.resolvingStatus) : scanInfo.resolvingStatus != null)
            return false;
        if (dataType != null ? !dataType.equals(scanInfo.dataType) : scanInfo.dataType != null)
            return false;
        if (payoffData != null ? !payoffData.equals(scanInfo.payoffData) : scanInfo.payoffData != null)
            return false;
        if (setupInfo != null ? !setupInfo.equals(scanInfo.setupInfo) : scanInfo.setupInfo != null)
            return false;
        if (payoffStatus != null ? !payoffStatus.equals(scanInfo.payoffStatus) : scanInfo.payoffStatus != null)
            return false;
        return location != null ? location.equals(scanInfo.location) : scanInfo.location == null;

    }

    /**
     * Starts from Model.hashCode and folds in the same twenty fields that equals compares, using
     * the multiply-by-31 pattern with 0 for null. This keeps equal objects at equal hashes.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        // A long is folded to an int by XORing its high and low 32-bit halves: 5 gives 5, while
        // 4294967297 (high half 1, low half 1) gives 0.
        result = 31 * result + (int) (timeToTrigger ^ (timeToTrigger >>> 32));
        result = 31 * result + (payloadData != null ? payloadData.hashCode() : 0);
        result = 31 * result + (flashStatus != null ? flashStatus.hashCode() : 0);
        result = 31 * result + (triggerError != null ? triggerError.hashCode() : 0);
        result = 31 * result + (scanEntry != null ? scanEntry.hashCode() : 0);
        result = 31 * result + (resolvingStatus != null ? resolvingStatus.hashCode() : 0);
        result = 31 * result + (dataType != null ? dataType.hashCode() : 0);
        result = 31 * result + (int) (linkingTime ^ (linkingTime >>> 32));
        result = 31 * result + (int) (timeToLoad ^ (timeToLoad >>> 32));
        result = 31 * result + (int) (timeToShow ^ (timeToShow >>> 32));
        result = 31 * result + (payoffData != null ? payoffData.hashCode() : 0);
        result = 31 * result + contentBitmapBytes;
        result = 31 * result + coin1BitmapBytes;
        result = 31 * result + coin2BitmapBytes;
        result = 31 * result + coin3BitmapBytes;
        result = 31 * result + (setupInfo != null ? setupInfo.hashCode() : 0);
        result = 31 * result + (int) (coinsTime ^ (coinsTime >>> 32));
        result = 31 * result + (int) (loadingAnimationTime ^ (loadingAnimationTime >>> 32));
        result = 31 * result + (payoffStatus != null ? payoffStatus.hashCode() : 0);
        result = 31 * result + (location != null ? location.hashCode() : 0);
        return result;
    }

    public long getCoinsTime() {
        return coinsTime;
    }

    public void setCoinsTime(long coinsTime) {
        this.coinsTime = coinsTime;
    }
}
