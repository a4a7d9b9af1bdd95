/*
 * Backs a settings screen for scan diagnostics: capture mode, waiting for better images, enhanced
 * sharpness and its threshold, image classification, a tag and image saving. Most values live in
 * SQRPreferences, while the save-images flag goes through CorePreferences under its own key.
 * Static getters let other code read the same settings without opening the screen. onCreate looks
 * up views, attaches listeners, then loads the stored values into the controls. Each control
 * writes to preferences as it changes, except the sharpness slider, which saves only when a drag
 * ends or defaults are reset.
 */
package com.hp.link.configuration;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.hp.link.R;
import com.hp.link.securelabel.configuration.SQRPreferences;

public class DiagnosticSettings extends Activity {

    /**
     * Sharpness thresholds run from 40 to 130; the seek bar shows them as progress 0 to 90.
     */
    private final int MINIMUM_SHARPNESS_VALUE = 40;
    private final int MAXIMUM_SHARPNESS_VALUE = 130;

    private RadioGroup classifyGroup;
    private RadioButton unspecifiedButton;

    private Switch manualCaptureSwitch;
    private Switch enhancedSharpnessSwitch;
    private TextView sharpnessThresholdValue;
    private SeekBar sharpnessSeekBar;
    private View sharpnessSliderRoot;
    private EditText tagEditText;
    private Switch saveImagesSwitch;
    private Switch waitForBetterImagesSwitch;
    private View resetDefaultsButton;

    /**
     * Raw key passed to CorePreferences for the save-images switch; it is not one of the
     * CorePreferencesConstants keys.
     */
    private static String SAVE_IMAGES = "saveImages";

    public static boolean manualCaptureEnabled(Context context){
        return SQRPreferences.getManualCaptureEnabled(context);
    }

    public static boolean waitForBetterImages(Context context){
        return SQRPreferences.getWaitForBetterImages(context);
    }

    public static boolean sharpnessModeEnabled(Context context){
        return SQRPreferences.getSharpnessModeEnabled(context);
    }

    public static int getSharpnessThreshold(Context context) {
        return SQRPreferences.getSharpnessThreshold(context);
    }

    public static String getTagValue(Context context) {
        return SQRPreferences.getTagValue(context);
    }

    /**
     * Unknown or missing stored values fall back to UNSPECIFIED, so with diagnostic mode on the
     * result is always one of the three enum strings; with it off the result is empty whatever is
     * stored.
     */
    public static String getImageClassificationType(Context context) {
        ClassifyMode mode = ClassifyMode.modeFromValue(SQRPreferences.getImageClassificationType(context));
        if (SQRPreferences.getSqrDiagnosticMode(context)) {
            return mode.getValue();
        } else {
            return "";
        }

    }

    /**
     * True only while the CorePreferences diagnostic mode flag is on, so a saved true has no
     * effect once that mode is off, and the switch on this screen then starts unchecked.
     */
    public static boolean getSaveImagesEnabled(Context context){
        return CorePreferences.getSqrDiagnosticMode(context) && CorePreferences.getPreference(context, SAVE_IMAGES, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_diagnostic_settings);

        initializeViews();
        // Listeners are attached before stored values are loaded, so each setChecked, check or
        // setText call below that changes a control's state also runs its listener and writes that
        // value back to preferences.
        setListeners();

        manualCaptureSwitch.setChecked(manualCaptureEnabled(this));
        enhancedSharpnessSwitch.setChecked(sharpnessModeEnabled(this));
        saveImagesSwitch.setChecked(getSaveImagesEnabled(this));

        // Keeps manual capture and waiting for better images exclusive, as the manual capture
        // listener does: with manual capture on, the wait switch is unchecked, which through its
        // listener also stores false, and then disabled.
        if(manualCaptureSwitch.isChecked()){
            waitForBetterImagesSwitch.setChecked(false);
            waitForBetterImagesSwitch.setEnabled(false);
        } else {
            waitForBetterImagesSwitch.setChecked(waitForBetterImages(this));
            waitForBetterImagesSwitch.setEnabled(true);
        }

        ClassifyMode mode = ClassifyMode.modeFromValue(SQRPreferences.getImageClassificationType(this));

        switch(mode){
            case UNSPECIFIED:
                classifyGroup.check(R.id.unspecified_button);
                break;
            case ORIGINAL:
                classifyGroup.check(R.id.original_button);
                break;
            case COPY:
                classifyGroup.check(R.id.copy_button);
                break;
        }

        tagEditText.setText(getTagValue(this));

        // The bar's range becomes 0 to 90; a stored threshold of 100 maps to progress 60, and a
        // stored value outside 40 to 130 is clamped by the SeekBar to that range.
        sharpnessSeekBar.setMax(MAXIMUM_SHARPNESS_VALUE - MINIMUM_SHARPNESS_VALUE);
        sharpnessSeekBar.setProgress(sharpnessValueToProgress(getSharpnessThreshold(this)));

        updateSharpnessSliderLabel();
        updateElementsVisibility();
    }

    private void updateElementsVisibility(){
        if (enhancedSharpnessSwitch.isChecked()) {
            sharpnessSliderRoot.setVisibility(View.VISIBLE);
        } else {
            sharpnessSliderRoot.setVisibility(View.GONE);
        }
    }

    // The seek bar starts at zero, so its progress is offset by the minimum sharpness value
    private int progressToSharpnessValue(int progress) {
        return progress + MINIMUM_SHARPNESS_VALUE;
    }

    /**
     * Inverse of progressToSharpnessValue: a threshold of 40 gives progress 0 and 130 gives 90.
     */
    private int sharpnessValueToProgress(int sharpnessValue) {
        return sharpnessValue - MINIMUM_SHARPNESS_VALUE;
    }

    /**
     * The label shows the threshold, not raw progress: progress 30 displays 70.
     */
    private void updateSharpnessSliderLabel() {
        sharpnessThresholdValue.setText(String.format("%d", progressToSharpnessValue(sharpnessSeekBar.getProgress())));
    }

    /**
     * Every listener writes its control's new state straight to preferences, so the screen has no
     * separate save step.
     */
    private void setListeners() {
        classifyGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other id, such as -1 when the group's check is cleared, writes nothing.
                if (checkedId == R.id.unspecified_button) {
                    SQRPreferences.setImageClassificationType(DiagnosticSettings.this, ClassifyMode.UNSPECIFIED.getValue());
                } else if (checkedId == R.id.original_button) {
                    SQRPreferences.setImageClassificationType(DiagnosticSettings.this, ClassifyMode.ORIGINAL.getValue());
                } else if (checkedId == R.id.copy_button) {
                    SQRPreferences.setImageClassificationType(DiagnosticSettings.this, ClassifyMode.COPY.getValue());
                }
            }
        });

        manualCaptureSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SQRPreferences.setManualCaptureEnabled(DiagnosticSettings.this, isChecked);
                // Turning manual capture on unchecks the wait switch, whose own listener then
                // stores false; turning it off only re-enables that switch and leaves it
                // unchecked.
                if(isChecked) {
                    waitForBetterImagesSwitch.setChecked(false);
                    waitForBetterImagesSwitch.setEnabled(false);
                } else {
                    waitForBetterImagesSwitch.setEnabled(true);
                }
            }
        });

        enhancedSharpnessSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SQRPreferences.setSharpnessModeEnabled(DiagnosticSettings.this, isChecked);
                updateElementsVisibility();
            }
        });

        saveImagesSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CorePreferences.setPreference(DiagnosticSettings.this, SAVE_IMAGES, isChecked);
            }
        });

        tagEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Saves on every edit, including the setText calls made in onCreate and on reset.
                SQRPreferences.setTagValue(DiagnosticSettings.this, s.toString());
            }
        });

        sharpnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                updateSharpnessSliderLabel();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Saves once, when the user lets go of the thumb, converting progress back to a
                // 40–130 threshold; during a drag only the label changes.
                SQRPreferences.setSharpnessThreshold(DiagnosticSettings.this, progressToSharpnessValue(seekBar.getProgress()));
            }
        });

        waitForBetterImagesSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SQRPreferences.setWaitForBetterImages(DiagnosticSettings.this, isChecked);
            }
        });

        resetDefaultsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset drives the controls rather than the preferences, so each listener whose
                // control changes state stores its default; checking the unspecified button stores
                // the unspecified classification.
                unspecifiedButton.setChecked(true);
                manualCaptureSwitch.setChecked(false);
                enhancedSharpnessSwitch.setChecked(false);
                saveImagesSwitch.setChecked(false);
                tagEditText.setText("");
                waitForBetterImagesSwitch.setChecked(false);
                // Progress 30 maps to a threshold of 70. setProgress does not reach
                // onStopTrackingTouch, so the threshold has to be saved explicitly on the next
                // line.
                sharpnessSeekBar.setProgress(30);
                SQRPreferences.setSharpnessThreshold(DiagnosticSettings.this, progressToSharpnessValue(sharpnessSeekBar.getProgress()));
                updateSharpnessSliderLabel();
            }
        });
    }

    private void initializeViews() {
        classifyGroup = findViewById(R.id.classify_group);
        unspecifiedButton = findViewById(R.id.unspecified_button);
        manualCaptureSwitch = findViewById(R.id.capture_mode_switch);
        enhancedSharpnessSwitch = findViewById(R.id.enhanced_sharpness_switch);
        sharpnessThresholdValue = findViewById(R.id.manual_sharpness_threshold);
        sharpnessSliderRoot = findViewById(R.id.sharpness_root);
        sharpnessSeekBar = findViewById(R.id.manual_sharpness_slider);
        tagEditText = findViewById(R.id.tag_entry_box);
        saveImagesSwitch = findViewById(R.id.save_images_switch);
        waitForBetterImagesSwitch = findViewById(R.id.wait_for_better_switch);
        resetDefaultsButton = findViewById(R.id.reset_defaults_button);
    }

    public enum ClassifyMode {
        UNSPECIFIED("unspecified"),
        ORIGINAL("original"),
        COPY("copy");

        private final String value;

        ClassifyMode(String val) {
            value = val;
        }

        public String getValue() {
            return value;
        }

        /**
         * Linear search comparing exact, case-sensitive text; null or unknown text returns
         * UNSPECIFIED instead of throwing.
         */
        public static ClassifyMode modeFromValue(String value) {
            for (ClassifyMode mode : ClassifyMode.values()) {
                if (mode.getValue().equals(value)) {
                    return mode;
                }
            }
            return ClassifyMode.UNSPECIFIED;
        }
    }
}
