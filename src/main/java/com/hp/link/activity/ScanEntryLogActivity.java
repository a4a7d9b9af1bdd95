/*
 * Shows the diagnostic details of one stored scan entry and lets the user share them. onCreate
 * reads the entry id from the launching intent, loads the entry, takes its newest ScanInfo and
 * writes each value into a TextView. onCreateOptionsMenu then builds a DiagnosticsReport from that
 * same ScanInfo and writes it to a file, asking first for storage permission on Android M when it
 * is missing. Leaving through home or back deletes that file if it was created.
 */
package com.hp.link.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ShareActionProvider;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.hp.link.R;
import com.hp.link.utils.DiagnosticsReport;
import com.hp.link.utils.EmailIntentFactory;
import com.hp.linkreadersdk.resolver.PayloadSource;
import com.hp.linkreadersdk.scan.ScanEntry;
import com.hp.linkreadersdk.scan.ScanEntryFacade;
import com.hp.linkreadersdk.scan.ScanInfo;
import com.hp.linkreadersdk.scan.SetupInfo;
import com.hp.linkreadersdk.utils.Utils;
import com.reactiveandroid.query.Select;

import java.io.IOException;
import java.text.DecimalFormat;

import javax.inject.Inject;

public class ScanEntryLogActivity extends BaseActivity{

    /**
     * Intent extra key for the scan entry's database id; callers must set it or onCreate throws.
     */
    public static final String SCAN_ENTRY_ID = "SCAN_ENTRY_ID";
    private static String KB = "KB";
    public static final double SECOND_IN_NANO = 1e9;
    public static final double SECOND_IN_MILI = 1000;

    /**
     * Request code passed to requestPermissions and checked in onRequestPermissionsResult; the two
     * must match for the report to be written after the grant.
     */
    public static final int WRITE_EXTERNAL_STORAGE_PERMISSION = 100;

    private ShareActionProvider mShareActionProvider;

    @InjectView(R.id.time_to_trigger_value)
    TextView timeToTriggerValue;

    @InjectView(R.id.payload_source_value)
    TextView payloadSourceValue;

    @InjectView(R.id.payload_data_value)
    TextView payloadDataValue;

    @InjectView(R.id.payload_data_name)
    TextView payloadDataName;

    @InjectView(R.id.flash_status_value)
    TextView flashStatusValue;

    @InjectView(R.id.resolving_status_value)
    TextView resolvingStatusValue;

    @InjectView(R.id.resolving_time_value)
    TextView resolvingTimeValue;

    @InjectView(R.id.resolving_payoff_data_value)
    TextView resolvingPayoffDataValue;

    @InjectView(R.id.linking_display_status_value)
    TextView linkingDisplayStatusValue;

    @InjectView(R.id.presentation_status_values)
    TextView presentationStatusValue;

    @InjectView(R.id.data_type_value)
    TextView dataTypeValue;

    @InjectView(R.id.time_to_load_data_type_value)
    TextView timeToLoadDataTypeValue;

    @InjectView(R.id.time_to_load_coins_value)
    TextView timeToLoadCoins;

    @InjectView(R.id.repository_request_error_message)
    TextView repositoryError;

    @InjectView(R.id.repository_time_value)
    TextView repositoryTime;

    @InjectView(R.id.repository_version_number)
    TextView repositoryVersion;

    @InjectView(R.id.time_to_show_value)
    TextView timeToShow;

    @InjectView(R.id.total_time_from_trigger_to_display_value)
    TextView totalTimeFromTriggerToDisplay;

    @InjectView(R.id.loading_animation_value)
    TextView timeShowingLoadingAnimation;

    @InjectView(R.id.coins_size_values)
    TextView coinsSize;

    @InjectView(R.id.content_size_value)
    TextView contentSize;

    @InjectView(R.id.talbemex_version_number)
    TextView detectorVersion;

    @InjectView(R.id.value_geolocation)
    TextView geolocationValue;

    ScanEntry scanEntry;

    /**
     * Created in onCreateOptionsMenu, so it stays null until the menu is built; both exit paths
     * check for that before deleting the file.
     */
    DiagnosticsReport dr;

    /**
     * Set through dependency injection rather than in this class; onCreateOptionsMenu reads it for
     * the share intent.
     */
    @Inject
    EmailIntentFactory intentFactory;


    protected int getActionBarTitle() {
        return R.string.log_entry;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_entry_log);
        ButterKnife.inject(this);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        // An absent extra yields the default -1, which serves as the missing marker, so an entry
        // whose id is -1 cannot be shown.
        Long scanEntryId = getIntent().getLongExtra(SCAN_ENTRY_ID, -1);
        if (scanEntryId == -1) {
            throw new IllegalArgumentException("No SCAN_ENTRY_ID extra found in intent");
        } else {
            this.scanEntry = ScanEntryFacade.load(scanEntryId);
            ScanInfo lastScanInfoOfThisScanEntry = getLastScanInfoOfThisScanEntry(ScanEntryLogActivity.this.scanEntry);
            updateViewWithScanInfo(lastScanInfoOfThisScanEntry);
        }
    }

    /**
     * Selects the ScanInfo rows whose scan_entry equals the entry's id, sorts them by id from
     * highest to lowest and returns the first. With increasing ids this is the last one stored. It
     * is called once for the views and again for the report.
     */
    private ScanInfo getLastScanInfoOfThisScanEntry(ScanEntry scanEntry) {
        return Select.from(ScanInfo.class).where("scan_entry = ?", scanEntry.getId()).orderBy("id DESC").fetchSingle();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                // finish runs first, then the report file is removed; dr is null if the menu was
                // never created.
                if(dr!=null) {
                    dr.deleteFile();
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.scan_entry_log_menu, menu);
        MenuItem menuItem = menu.findItem(R.id.menu_item_share);
        mShareActionProvider = (ShareActionProvider) menuItem.getActionProvider();
        // The share intent is set before the report exists; the file is written afterwards, or
        // later still when permission must be requested.
        Intent intent = intentFactory.getDiagnosticsEmailIntent();
        mShareActionProvider.setShareIntent(intent);

        dr = new DiagnosticsReport(getLastScanInfoOfThisScanEntry(scanEntry), getApplicationContext());

        // Runtime permission checks apply only from Android M on; on earlier versions the
        // permission is granted at install, so the file is written directly.
        if (Utils.isAndroidM()) {
            int hasWriteExternalStoragePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasWriteExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
                // The write moves to onRequestPermissionsResult; if the user denies, no report
                // file is created.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        WRITE_EXTERNAL_STORAGE_PERMISSION);
            }else{
                try {
                    dr.createFileReport();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                dr.createFileReport();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only the first result is checked because exactly one permission was requested; an empty
        // array, as when the request is cancelled, skips the write.
        if (requestCode == WRITE_EXTERNAL_STORAGE_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            try {
                dr.createFileReport();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void updateViewWithScanInfo(ScanInfo scanInfo) {
        // With no ScanInfo for the entry, every view keeps its layout text.
        if (scanInfo!=null) {
            timeToTriggerValue.setText(formatTime(scanInfo.getTimeToTrigger()));
            payloadSourceValue.setText(formatPayloadSource(scanInfo.getPayloadSource()));
            // For watermark scans, the payload data label and value are hidden rather than filled;
            // other sources show the stored data text.
            if(scanInfo.getPayloadSource() == PayloadSource.WATERMARK) {
                payloadDataName.setVisibility(View.GONE);
                payloadDataValue.setVisibility(View.GONE);
            }else{
                payloadDataValue.setText(scanInfo.getPayloadData());
            }

            flashStatusValue.setText(scanInfo.getFlashStatus());
            resolvingStatusValue.setText(scanInfo.getResolvingStatus());
            resolvingTimeValue.setText(formatNanoTime(scanInfo.getLinkingTime()));
            resolvingPayoffDataValue.setText(scanInfo.getPayoffData());
            linkingDisplayStatusValue.setText(scanInfo.getPayoffStatus());
            dataTypeValue.setText(scanInfo.getDataType()==null ? "" : scanInfo.getDataType().toLowerCase());
            timeToLoadDataTypeValue.setText(formatNanoTime(scanInfo.getTimeToLoad()));
            timeToLoadCoins.setText(formatNanoTime(scanInfo.getCoinsTime()));
            timeToShow.setText(formatNanoTime(scanInfo.getTimeToShow()));
            timeShowingLoadingAnimation.setText(formatNanoTime(scanInfo.getLoadingAnimationTime()));
            // The total is the linking time plus the loading animation time, both in nanoseconds:
            // 1200000000 plus 300000000 gives 1.50s.
            totalTimeFromTriggerToDisplay.setText(formatNanoTime(scanInfo.getLinkingTime() + scanInfo.getLoadingAnimationTime()));
            presentationStatusValue.setText(scanInfo.getPresentationStatus());
            coinsSize.setText(getCoinsSizeText(scanInfo));
            contentSize.setText(formatBytesToKB(scanInfo.getContentBitmapBytes()));

            SetupInfo setupInfo = scanInfo.getSetupInfo();
            // Without setup info, the four repository and detector views keep their layout text.
            if(setupInfo!=null) {
                repositoryTime.setText(formatNanoTime(setupInfo.getRequestTime()));
                // Concatenation turns the version into a String, so the text overload of setText
                // is used.
                repositoryVersion.setText(setupInfo.getRepositoryVersion() + "");
                repositoryError.setText(setupInfo.getError());
                detectorVersion.setText(setupInfo.getDetectorVersion());
            }
            geolocationValue.setText(scanInfo.getLocation());
        }
    }

    /**
     * Joins the sizes of the non-zero coin bitmaps with " | ", skipping zeros so no empty slot or
     * stray separator appears. For example, 2048, 0 and 1536 bytes give "2KB | 1.5KB".
     */
    private String getCoinsSizeText(ScanInfo scanInfo) {
        String coinsSizeText = "";
        // The separator after the first size is added only when a later size will follow it.
        if(scanInfo.getCoin1BitmapBytes() !=0 ) {
            coinsSizeText = coinsSizeText.concat(formatBytesToKB(scanInfo.getCoin1BitmapBytes()))
                    .concat(scanInfo.getCoin2BitmapBytes() != 0 || scanInfo.getCoin3BitmapBytes() != 0 ? " | " : "");
        }
        if(scanInfo.getCoin2BitmapBytes() !=0 ) {
            coinsSizeText = coinsSizeText.concat(formatBytesToKB(scanInfo.getCoin2BitmapBytes()));
            if(scanInfo.getCoin3BitmapBytes()!=0) {
                coinsSizeText = coinsSizeText.concat(" | ");
            }
        }
        if(scanInfo.getCoin3BitmapBytes() !=0 ) {
            coinsSizeText = coinsSizeText.concat(formatBytesToKB(scanInfo.getCoin3BitmapBytes()));
        }
        return coinsSizeText;
    }

    /**
     * Converts milliseconds to seconds with two decimals: 1500 becomes 1.50s.
     */
    private String formatTime(long time) {
        double timeToShowDouble = time;
        return new DecimalFormat("#0.00").format(timeToShowDouble / SECOND_IN_MILI) + "s";
    }

    /**
     * Uses the same format for nanoseconds: 250000000 becomes 0.25s, and the 0 before the point
     * keeps a leading zero for values under a second.
     */
    private String formatNanoTime(long time) {
        double timeToShowDouble = time;
        return new DecimalFormat("#0.00").format(timeToShowDouble / SECOND_IN_NANO) + "s";
    }

    /**
     * Divides by 1024 and keeps up to two decimals without trailing zeros, so 1536 bytes give
     * 1.5KB and 2048 give 2KB.
     */
    private String formatBytesToKB(int contentBitmapBytes) {
        return new DecimalFormat("#.##").format((double) contentBitmapBytes / 1024) + KB ;
    }

    /**
     * Builds a display label from the enum name: WATERMARK becomes Watermark, and QR_CODE becomes
     * qr_code, then QR_code, QR code and finally QR Code. Any other constant gives null.
     */
    private String formatPayloadSource(PayloadSource payloadSource) {
        switch (payloadSource){
            case WATERMARK:
                return payloadSource.name().toLowerCase().replace("w","W");
            case QR_CODE:
                return payloadSource.name().toLowerCase().replace("qr","QR").replace("_"," ").replace("c","C");
            default:
                return null;
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed closes the activity first; the report file, if one was built, is
        // then deleted as on the home button.
        super.onBackPressed();
        if(dr!=null) {
            dr.deleteFile();
        }
    }
}
