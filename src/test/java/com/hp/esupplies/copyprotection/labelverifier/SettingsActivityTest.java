/*
 * Fills in all four pages of SettingsActivity, moving between them with the next button, then
 * presses Done and reads each value back through SettingsManager.defaultManager. Finally it opens
 * the activity again and checks that it reopens on the last page with the saved texts in its
 * fields. Page changes go through the next helper, which also advances the main looper's clock.
 */
package com.hp.esupplies.copyprotection.labelverifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.hp.esupplies.copyprotection.validation.AcceptableMetricValues;
import com.hp.link.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Settings: SettingsActivity, opened by its own intent, edits its four pages, Done saves
 * them through SettingsManager, and the next opening shows the saved values.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingsActivityTest {

    @Test
    public void theFourPagesSaveAndReload() {
        // SettingsManager reads and writes every setting through this application context.
        Application app = RuntimeEnvironment.getApplication();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        // general
        ((EditText) activity.findViewById(R.id.mic_server_url)).setText("verify-uat.labels.example/cp");
        ((RadioGroup) activity.findViewById(R.id.mic_flash_mode_switch)).check(R.id.mic_flash_mode_off);
        ((RadioGroup) activity.findViewById(R.id.mic_hi_res_mode_switch)).check(R.id.mic_hi_res_mode_off);
        ((RadioGroup) activity.findViewById(R.id.mic_autofocus_switch)).check(R.id.mic_autofocus_time);
        next(activity);
        // timers
        ((EditText) activity.findViewById(R.id.mic_samples_count)).setText("1");
        ((EditText) activity.findViewById(R.id.mic_max_duration)).setText("7");
        ((EditText) activity.findViewById(R.id.mic_max_overall_duration)).setText("25");
        next(activity);
        // image
        ((CheckBox) activity.findViewById(R.id.mic_crop_and_rotate)).setChecked(false);
        ((EditText) activity.findViewById(R.id.mic_jpeg_quality)).setText("70");
        ((EditText) activity.findViewById(R.id.mic_jpeg_quality_hi_res)).setText("60");
        ((RadioGroup) activity.findViewById(R.id.mic_end_user_file_save_mode_switch)).check(R.id.mic_public_EU_file_save_mode);
        ((RadioGroup) activity.findViewById(R.id.mic_end_user_timings_file_save_switch)).check(R.id.mic_end_user_timings_file_save_on);
        next(activity);
        // metric values
        ((EditText) activity.findViewById(R.id.mic_min_barcode_size)).setText("100");
        ((EditText) activity.findViewById(R.id.mic_min_sharpness)).setText("3.5");
        ((CheckBox) activity.findViewById(R.id.mic_skip_luminances_checkbox)).setChecked(false);
        ((EditText) activity.findViewById(R.id.mic_max_luminiance)).setText("30");
        ((EditText) activity.findViewById(R.id.mic_max_ecc)).setText("9");
        // On the fourth and last page the next button is disabled, leaving Done as the way out.
        assertFalse(activity.findViewById(R.id.mic_next_page_button).isEnabled());
        activity.findViewById(R.id.mic_done_button).performClick();

        // Done reports success to the caller through RESULT_OK and closes the screen.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        SettingsManager settings = SettingsManager.defaultManager;
        assertEquals("http://verify-uat.labels.example/cp", settings.getVerificationServerURL(app));
        assertEquals(SettingsManager.FlashMode.kFLASH_OFF, settings.getFlashMode(app));
        assertEquals(SettingsManager.HighResMode.kHIGHRES_OFF, settings.getHighResMode(app));
        assertEquals(SettingsManager.AutofocusMode.kTIMED, settings.getAutofocusMode(app));
        // Text fields are saved as numbers: "1", "7" and "25" come back as ints.
        assertEquals(1, settings.getCaptureSamplesCount(app));
        assertEquals(7, settings.getMaxSessionDuration(app));
        assertEquals(25, settings.getOverallCaptureDuration(app));
        assertFalse(settings.getCropToSecurityLabel(app));
        assertEquals(70, settings.getJPEGQuality(app));
        assertEquals(60, settings.getJPEGQualityHiRes(app));
        // Each checked radio button maps to one enum constant, such as
        // mic_public_EU_file_save_mode to kPUBLIC.
        assertEquals(SettingsManager.EUFileSaveMode.kPUBLIC, settings.getEUFileSaveMode(app));
        assertEquals(SettingsManager.ServerTimingsFileMode.kServerFile_ON, settings.getServerFileMode(app));
        AcceptableMetricValues metrics = settings.getAcceptableMetricValues(app);
        // A delta of 0 requires the minimum QR size to be exactly 100.
        assertEquals(100, metrics.getMinQRSize(), 0);
        assertEquals(3.5, metrics.getMinSharpness(), 1e-6);
        assertFalse(metrics.shouldSkipLuminance());
        // The luminance field takes a percentage: 30 typed is stored as 0.30.
        assertEquals(0.30, metrics.getMaxLuminanceUniformity(), 1e-6);
        // The ECC limit is an integer, so it is compared without a delta.
        assertEquals(9, metrics.getMaxECCErrorValue());

        // opened again: the last page shown, with the saved values
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Index 3 is the fourth page, the one Done was pressed on.
        assertEquals(3, ((ViewPager) again.findViewById(R.id.mic_settings_pager)).getCurrentItem());
        // The fields show the saved values formatted back: 9 and 3.5 as typed, and 70 for the JPEG
        // quality.
        assertEquals("9", ((EditText) again.findViewById(R.id.mic_max_ecc)).getText().toString());
        assertEquals("3.5", ((EditText) again.findViewById(R.id.mic_min_sharpness)).getText().toString());
        assertEquals("70", ((EditText) again.findViewById(R.id.mic_jpeg_quality)).getText().toString());
    }

    /**
     * Clicks next and then moves the main looper's clock a second, so the pager finishes changing
     * page before the next page's fields are looked up.
     */
    private static void next(SettingsActivity activity) {
        activity.findViewById(R.id.mic_next_page_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
