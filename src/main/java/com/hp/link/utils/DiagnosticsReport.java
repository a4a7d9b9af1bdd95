/*
 * Writes a plain-text timing report for one scan to a fixed file on external storage, using
 * ScanInfo values and localized labels from resources. createFileReport concatenates the section
 * builders in a fixed order, replaces any existing file and keeps a reference so deleteFile can
 * remove it later. Nanosecond and millisecond durations are rendered as seconds with two decimals,
 * and bitmap sizes as kilobytes.
 */
package com.hp.link.utils;

import android.content.Context;

import com.hp.link.R;
import com.hp.linkreadersdk.scan.ScanInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;

public class DiagnosticsReport {

    private static final String FILE_NAME = "link_reader_diagnostics.txt";
    /**
     * This is the same location that EmailIntentFactory attaches as the diagnostics file, so the
     * two paths must change together.
     */
    private static final String DIRECTORY_PATH = "/sdcard/linkreader";

    /**
     * Divisors that turn nanosecond and millisecond counts into seconds.
     */
    public final static double SECOND_IN_NANO = 1000000000.0;
    public final static double SECOND_IN_MILI = 1000.0;

    private ScanInfo scanInfo;

    /**
     * Set only by createFileReport. It stays null until then, which makes deleteFile a no-op.
     */
    private File file;

    Context context;

    public DiagnosticsReport(final ScanInfo scanInfo, Context context) {
        this.context = context;
        this.scanInfo = scanInfo;
    }

    /**
     * Every section is built before any file work, so a failing getter or string lookup leaves an
     * earlier report in place. A directory that cannot be made surfaces as an IOException from
     * createNewFile.
     */
    public void createFileReport() throws IOException {

        String fileContent
                = bundleSetupInformation()
                + bundleTimeFromTriggerToDisplayInformation()
                + bundleTriggeringInformation()
                + bundleResolvingInformation()
                + bundleLinkingInformation()
                + bundleLoadingInformation()
                + bundleDisplayInformation();

        final File diagnosticsReportDir = new File(DIRECTORY_PATH);
        if (!diagnosticsReportDir.exists()) {
            diagnosticsReportDir.mkdirs();
        }

        file = new File(DIRECTORY_PATH, FILE_NAME);
        // Removes any earlier report, so only the latest scan is kept at this path.
        if (file.exists()) {
            file.delete();
        }
        file.createNewFile();

        OutputStream fileOutputStream = new FileOutputStream(file);
        try {
            fileOutputStream.write(fileContent.getBytes());
            fileOutputStream.flush();
        } finally {
            // Closing in finally releases the file handle even when the write fails.
            fileOutputStream.close();
        }
    }

    private String bundleSetupInformation() {
        return context.getString(R.string.setup_information) + "\n" +

                context.getString(R.string.repository_time)
                + formatNanoTime(scanInfo.getSetupInfo().getRequestTime()) + "\n" +

                context.getString(R.string.repository_version)
                + scanInfo.getSetupInfo().getRepositoryVersion() + "\n" +

                context.getString(R.string.repository_request_error)
                + scanInfo.getSetupInfo().getError() + "\n" +

                context.getString(R.string.talbemex_version)
                + scanInfo.getSetupInfo().getDetectorVersion() + "\n\n";
    }

    private String bundleTimeFromTriggerToDisplayInformation() {
        // The total is linking time plus loading-animation time, both in nanoseconds; for example,
        // 800000000 + 450000000 gives "1.25s".
        return context.getString(R.string.total_time_from_trigger_to_display)
                + formatNanoTime((scanInfo.getLinkingTime() + scanInfo.getLoadingAnimationTime())) + "\n\n";
    }

    /**
     * Time to trigger is measured in milliseconds, so it goes through formatTime rather than
     * formatNanoTime.
     */
    private String bundleTriggeringInformation() {
        return context.getString(R.string.triggering_information) + "\n" +

                context.getString(R.string.time_to_trigger_name)
                + formatTime(scanInfo.getTimeToTrigger()) + "\n" +

                context.getString(R.string.payload_source_name)
                + scanInfo.getPayloadSource() + "\n" +

                context.getString(R.string.payload_data_name)
                + scanInfo.getPayloadData() + "\n" +

                context.getString(R.string.flash_status_name)
                + scanInfo.getFlashStatus() + "\n\n";
    }

    private String bundleResolvingInformation() {
        return context.getString(R.string.resolving_section) + "\n" +

                context.getString(R.string.linking_status)
                + scanInfo.getResolvingStatus() + "\n" +

                context.getString(R.string.linking_time_name)
                + formatNanoTime(scanInfo.getLinkingTime()) + "\n" +

                context.getString(R.string.linking_payoff_data_name)
                + scanInfo.getPayoffData() + "\n\n";
    }

    /**
     * Prints the same resolving status and linking time that the resolving section shows.
     */
    private String bundleLinkingInformation() {
        return context.getString(R.string.linking_information) + "\n" +

                context.getString(R.string.linking_status)
                + scanInfo.getResolvingStatus() + "\n" +

                context.getString(R.string.linking_time_name)
                + formatNanoTime(scanInfo.getLinkingTime()) + "\n\n";
    }

    private String bundleLoadingInformation() {
        return context.getString(R.string.loading_information) + "\n"

                + context.getString(R.string.loading_animation_time)
                + formatNanoTime(scanInfo.getLoadingAnimationTime()) + "\n" +

                context.getString(R.string.time_to_load_data_type)
                + formatNanoTime(scanInfo.getTimeToLoad()) + "\n" +

                context.getString(R.string.time_to_load_coins)
                + formatNanoTime(scanInfo.getCoinsTime()) + "\n\n";
    }

    /**
     * Coin sizes are printed as three kilobyte values separated by semicolons; for example, 2048,
     * 1536 and 0 bytes give 2KB;1.5KB;0KB.
     */
    private String bundleDisplayInformation() {
        return context.getString(R.string.display_information) + "\n" +

                context.getString(R.string.data_type_name)
                + scanInfo.getDataType() + "\n" +

                context.getString(R.string.time_to_show)
                + formatNanoTime(scanInfo.getTimeToShow()) + "\n" +

                context.getString(R.string.coins_size)
                + formatBytesToKB(scanInfo.getCoin1BitmapBytes()) + ";"
                + formatBytesToKB(scanInfo.getCoin2BitmapBytes()) + ";"
                + formatBytesToKB(scanInfo.getCoin3BitmapBytes()) + "\n" +

                context.getString(R.string.content_size)
                + formatBytesToKB(scanInfo.getContentBitmapBytes()) + "\n\n";
    }

    /**
     * The pattern "#.##" drops trailing zeros, so 1536 bytes gives "1.5KB" and 2048 gives "2KB".
     * The division is done in double, so nothing is truncated to a whole number.
     */
    private String formatBytesToKB(final int bytes) {
        final double kilobyte = 1024.0;
        final DecimalFormat timeInSecondsFormat = new DecimalFormat("#.##");
        return timeInSecondsFormat.format(bytes / kilobyte) + "KB";
    }

    /**
     * The pattern "#0.00" always shows two decimals and at least one integer digit: 2500 ms gives
     * "2.50s" and 250 ms gives "0.25s".
     */
    private String formatTime(final long miliSeconds) {
        final DecimalFormat timeInSecondsFormat = new DecimalFormat("#0.00");
        return timeInSecondsFormat.format(miliSeconds / SECOND_IN_MILI) + "s";
    }

    /**
     * Uses the same format for nanosecond input: 1500000000 gives "1.50s".
     */
    private String formatNanoTime(final long nanoSeconds) {
        final DecimalFormat timeInSecondsFormat = new DecimalFormat("#0.00");
        return timeInSecondsFormat.format(nanoSeconds / SECOND_IN_NANO) + "s";
    }

    /**
     * Removes only the file written by the last createFileReport call on this instance and leaves
     * the directory in place.
     */
    public void deleteFile() {
        if (file != null && file.exists()) {
            file.delete();
        }
    }
}
