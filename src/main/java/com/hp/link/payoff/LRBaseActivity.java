package com.hp.link.payoff;

import android.app.Activity;
import android.content.Intent;

import com.hp.linkreadersdk.scan.ScanEntry;

public class LRBaseActivity extends Activity {

    /**
     * Gets the ScanEntry that was used to start the activity.
     * The caller of the activity must send the data in an extra with key "PARTIAL_SCAN_ENTRY"
     *
     * @return the initial ScanEntry
     */
    public ScanEntry getStartingScanEntry() {
        // Returns null when the starting intent lacks the PARTIAL_SCAN_ENTRY extra. A Parcelable
        // of another type fails with ClassCastException on return.
        Intent startingIntent = this.getIntent();
        return startingIntent.getParcelableExtra("PARTIAL_SCAN_ENTRY");
    }
}
