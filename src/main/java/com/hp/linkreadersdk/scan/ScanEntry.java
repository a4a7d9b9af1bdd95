/*
 * A scanned payload stored as a row in scan_entries. It holds where the payload came from, its
 * data, a display name, a MIME-like type and bookkeeping flags. The PayloadSource enum is stored
 * as a small int code and mapped back in getSource and setSource. New entries start offline and
 * valid, with no error, a counter of 1 and both timestamps set to the time of creation. Instances
 * cross Parcel boundaries only as a row id: writing saves any unsaved entry first, and reading
 * reloads the row from the database.
 */
package com.hp.linkreadersdk.scan;

import android.os.Parcel;
import android.os.Parcelable;

import com.hp.linkreadersdk.AppDatabase;
import com.hp.linkreadersdk.resolver.PayloadSource;
import com.reactiveandroid.Model;
import com.reactiveandroid.annotation.Column;
import com.reactiveandroid.annotation.PrimaryKey;
import com.reactiveandroid.annotation.Table;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@Table(database = AppDatabase.class, name = "scan_entries")
public class ScanEntry extends Model implements Parcelable {

    /**
     * These are the stored codes for the payload_source column. Changing any value would change
     * how existing rows read back.
     */
    private static final int SOURCE_QR_CODE = 0;
    private static final int SOURCE_WATERMARK = 1;
    private static final int SOURCE_CUSTOM = 2;

    @PrimaryKey
    private Long id;

    @Column(name = "payload_source")
    private int source = SOURCE_QR_CODE;

    @Column(name = "mime_type")
    private String type;

    @Column(name = "data")
    private String data;

    @Column(name = "link_name")
    private String linkName;

    @Column(name = "created_at")
    private Date createdAt = new Date();

    @Column(name = "updated_at")
    private Date updatedAt = createdAt;

    /**
     * Stays true until ScanEntryFacade marks the entry resolved online.
     */
    @Column(name = "is_offline_scan")
    private boolean offlineScan = true;

    @Column(name="counter")
    private int counter = 1;

    @Column(name="is_valid")
    private boolean isValid = true;

    @Column(name="is_error")
    private boolean error = false;

    public ScanEntry() {
        // Do nothing
    }

    /**
     * Delegates to the setters so the source enum is turned into its int code. Field defaults such
     * as the timestamps and flags stay as initialised.
     */
    public ScanEntry(PayloadSource source, String data, String linkName, String type) {
        this();
        setSource(source);
        setData(data);
        setLinkName(linkName);
        setType(type);

    }

    public Long getId() {
        return id;
    }

    public PayloadSource getSource() {
        // Any stored value other than the three codes reads back as QR_CODE.
        switch (source) {
            default:
            case SOURCE_QR_CODE:
                return PayloadSource.QR_CODE;
            case SOURCE_WATERMARK:
                return PayloadSource.WATERMARK;
            case SOURCE_CUSTOM:
                return PayloadSource.SDK;
        }
    }

    public void setSource(PayloadSource payloadSource) {
        // Enum values other than the three listed fall to the default and are stored as the QR
        // code. A null payloadSource throws NullPointerException because the switch is on an enum.
        switch (payloadSource) {
            default:
            case QR_CODE:
                this.source = SOURCE_QR_CODE;
                break;
            case WATERMARK:
                this.source = SOURCE_WATERMARK;
                break;
            case SDK:
                this.source = SOURCE_CUSTOM;
        }
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    protected void setData(String data) {
        this.data = data;
    }

    private Date getCreatedAt() {
        return createdAt;
    }

    private void setCreatedAt(Date date) {
        this.createdAt = date;
    }

    /**
     * Formats updatedAt in the device's default locale. An invalid pattern makes the
     * SimpleDateFormat constructor throw IllegalArgumentException.
     */
    public String getUpdatedAtAsString(String pattern) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        String dateString = sdf.format(updatedAt);
        return dateString;
    }

    public String getLinkName() {
        return linkName;
    }

    public void setLinkName(String linkName) {
        this.linkName = linkName;
    }

    public boolean isOfflineScan() {
        return offlineScan;
    }

    public void setOfflineScan(boolean offlineScan) {
        this.offlineScan = offlineScan;
    }

    private int getCounter() {
        return counter;
    }

    private void setCounter(int counter) {
        this.counter = counter;
    }

    private Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public boolean isValid() {
        return isValid;
    }

    protected void setValid(boolean valid) {
        isValid = valid;
    }

    public boolean isError() {
        return error;
    }

    protected void setError(boolean error) {
        this.error = error;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Also requires equality under the base Model before the fields are compared one by one.
        if (!super.equals(o)) return false;

        ScanEntry scanEntry = (ScanEntry) o;

        if (offlineScan != scanEntry.offlineScan) return false;
        if (counter != scanEntry.counter) return false;
        if (isValid != scanEntry.isValid) return false;
        if (error != scanEntry.error) return false;
        if (source != scanEntry.source) return false;
        if (type != null ? !type.equals(scanEntry.type) : scanEntry.type != null) return false;
        if (data != null ? !data.equals(scanEntry.data) : scanEntry.data != null) return false;
        if (linkName != null ? !linkName.equals(scanEntry.linkName) : scanEntry.linkName != null)
            return false;
        if (createdAt != null ? !createdAt.equals(scanEntry.createdAt) : scanEntry.createdAt != null)
            return false;
        return updatedAt != null ? updatedAt.equals(scanEntry.updatedAt) : scanEntry.updatedAt == null;

    }

    @Override
    public int hashCode() {
        // Folds the base hash and every field compared in equals with the usual multiplier of 31,
        // so entries that are equal hash alike.
        int result = super.hashCode();
        result = 31 * result + source;
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (data != null ? data.hashCode() : 0);
        result = 31 * result + (linkName != null ? linkName.hashCode() : 0);
        result = 31 * result + (createdAt != null ? createdAt.hashCode() : 0);
        result = 31 * result + (updatedAt != null ? updatedAt.hashCode() : 0);
        result = 31 * result + (offlineScan ? 1 : 0);
        result = 31 * result + counter;
        result = 31 * result + (isValid ? 1 : 0);
        result = 31 * result + (error ? 1 : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads back only the row id and loads that row from the database. The result reflects what is
     * stored, not any unsaved changes on the sending side.
     */
    public static final Parcelable.Creator<ScanEntry> CREATOR = new Parcelable.Creator<ScanEntry>() {
        public ScanEntry createFromParcel(Parcel in) {
            return Model.load(ScanEntry.class, in.readLong());
        }

        public ScanEntry[] newArray(int size) {
            return new ScanEntry[size];
        }
    };
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcelling an unsaved entry inserts it and writes the id that save() returns. Writing to
        // a Parcel can therefore add a database row.
        dest.writeLong(getId() == null ? save() : getId());
    }
}
