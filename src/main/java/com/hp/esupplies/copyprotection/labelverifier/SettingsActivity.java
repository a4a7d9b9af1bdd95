/*
 * Shows the app's settings as four swipeable editor pages in a ViewPager, with Previous/Next
 * buttons, a per-page title and a Done button. Each page manager copies its starting values from
 * SettingsManager.defaultManager into private fields when the adapter is built. It pushes those
 * fields into its inflated views in loadValues and pulls the views back into the fields in
 * saveValues, which runs when the pager destroys the page and when Done is pressed. Only Done
 * writes the fields back through the SettingsManager setters and reports RESULT_OK; finishing any
 * other way leaves the RESULT_CANCELED set in onCreate. Every layout, view ID and string is
 * resolved by name with Resources.getIdentifier against the package name, so renaming a resource
 * breaks the lookup silently.
 */
package com.hp.esupplies.copyprotection.labelverifier;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;

/**
 *
 * SettingsActivity is a container for settings editors.
 *
 *
 */
public class SettingsActivity extends Activity {

    /**
     * Assigned only inside the Previous/Next handlers, each of which looks the pager up again by
     * fIdStgsPgr before using it, so it is never read before being set.
     */
    ViewPager fPager; // needed by the Previous/Next buttons
    private int fIdStgsPgr; // ID of the Pager in the layout
    private SettingsPagerAdapter fPagerAdapter;
    private String fPkgNm; // package name
    private Resources fRes; // resources

    /**
     * Inflates the layout, attaches the adapter, wires page-change handling and restores the last
     * viewed page. The adapter must exist before the listener is added, because the listener reads
     * its page count and titles.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fPkgNm = getPackageName();
        fRes = getResources();

        // getIdentifier returns 0 when no resource has that name, so a missing layout name fails
        // here rather than at compile time.
        setContentView(fRes.getIdentifier("mic_activity_settings", "layout", fPkgNm));

        fIdStgsPgr = fRes.getIdentifier("mic_settings_pager", "id", fPkgNm);
        ViewPager pager = (ViewPager) findViewById(fIdStgsPgr);

        // Building the adapter constructs all four page managers, and each one reads its current
        // settings at this moment; later changes made elsewhere are not seen while the screen is
        // open.
        fPagerAdapter = new SettingsPagerAdapter(this);
        pager.setAdapter(fPagerAdapter);
        // Sets the first page's title explicitly because onPageSelected only updates the title
        // when the selection changes.
        setTitle(fPagerAdapter.getTitleId(0));

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
                // nothing;
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // nothing;
            }

            public void onPageSelected(int position) {
                // Previous is enabled only past the first page, and Next only before the last one;
                // with four pages, position 3 disables Next and position 0 disables Previous.
                findViewById(fRes.getIdentifier("mic_previous_page_button", "id", fPkgNm)).setEnabled(position > 0);
                findViewById(fRes.getIdentifier("mic_next_page_button", "id", fPkgNm))
                    .setEnabled(position < fPagerAdapter.getCount() - 1);

                setTitle(fPagerAdapter.getTitleId(position));

                // Records the page index on every selection so the next launch can reopen at the
                // same page.
                SettingsManager.defaultManager.setLastSelectedSettingsPage(SettingsActivity.this, position);
            }
        });
        int idx = SettingsManager.defaultManager.getLastSelectedSettingsPage(this);
        // Rejects a stored index outside the current page range; for example, a stored 7 with four
        // pages, or a negative value, opens page 0. The jump is not animated so the restored page
        // appears directly.
        pager.setCurrentItem((idx < 0 || idx >= fPagerAdapter.getCount()) ? 0 : idx, false /* animate */);

        // The default result is cancel, so pressing Back or finishing any way other than Done
        // reports RESULT_CANCELED and nothing is written back.
        setResult(RESULT_CANCELED);
    }

    /**
     * Moves one page back with animation; on page 0 it does nothing.
     */
    public void onPreviousPageButtonClick(View theView) {
        fPager = (ViewPager) findViewById(fIdStgsPgr);
        int i = fPager.getCurrentItem();
        if (i > 0) {
            fPager.setCurrentItem(i - 1, true /* animate */);
        }
    }

    /**
     * Moves one page forward with animation; on the last page (index getCount() - 1) it does
     * nothing.
     */
    public void onNextPageButtonClick(View theView) {
        fPager = (ViewPager) findViewById(fIdStgsPgr);
        int i = fPager.getCurrentItem();
        if (i < fPagerAdapter.getCount() - 1) {
            fPager.setCurrentItem(i + 1, true /* animate */);
        }
    }

    /**
     * Data is stored before the result is set and the activity finishes, so the settings are
     * already written when the caller sees RESULT_OK.
     */
    public void onDoneButtonClick(View theView) {
        fPagerAdapter.storeData();
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Serves pages to the ViewPager. Each page's key object is its PageViewManager, not the View,
     * and the manager caches and releases its own view.
     */
    private static class SettingsPagerAdapter extends PagerAdapter {
        private final LayoutInflater fInflater;

        /**
         * The array order fixes the page positions: 0 general, 1 timers, 2 image, 3 metric values.
         * That order is also what the saved last-page index refers to.
         */
        private final PageViewManager fPages[];
        private String fPkgNm;

        public SettingsPagerAdapter(Context context) {
            // The inflater's context is kept because storeData later retrieves it from the
            // inflater rather than holding a separate reference.
            fInflater = LayoutInflater.from(context);
            fPages = new PageViewManager[] {new GeneralSettingsPageManager(context),
                new TimerSettingsPageManager(context), new ImageSettingsPageManager(context),
                new MetricValuesPageManager(context)};
        }

        /**
         * Asks every page to commit, including pages never shown; a page without a view skips
         * saveValues and rewrites the values it read at construction.
         */
        public void storeData() {
            Context context = fInflater.getContext();
            for (PageViewManager page : fPages) {
                page.storeData(context);
            }
        }

        /**
         * No bounds check; the position must be within 0..getCount()-1, or an
         * ArrayIndexOutOfBoundsException is thrown.
         */
        public int getTitleId(int position) {
            return fPages[position].getTitleId();
        }

        @Override
        public int getCount() {
            return fPages.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Matches a child view to a page by identity with the manager's cached view; after
            // destroyView clears that view, the page matches nothing.
            return view == ((PageViewManager) object).getView();
        }

        /**
         * Uses the View-based overload and returns the manager itself as the item key that
         * destroyItem and isViewFromObject later receive.
         */
        @Override
        public Object instantiateItem(View collection, int position) {
            PageViewManager page = fPages[position];

            // Inflates and loads the page only if it has no live view; otherwise the existing view
            // is reused.
            View layout = page.createView(fInflater);

            ((ViewPager) collection).addView(layout, 0);

            return page;
        }

        @Override
        public void destroyItem(View collection, int position, Object view) {
            // Removes the view first and then destroys it. destroyView saves the edited values
            // into the manager's fields, so edits survive the pager dropping an off-screen page.
            PageViewManager page = (PageViewManager) view;

            ((ViewPager) collection).removeView(page.getView());
            page.destroyView();
        }
    }

    /**
     * Base for one settings page. It owns the page's view while the page is inflated, calls the
     * loadValues and saveValues hooks around that view's life, and provides tolerant text-field
     * read and write helpers.
     */
    private static class PageViewManager {
        /**
         * Null means the page is not inflated; loadValues and saveValues only run while this is
         * non-null.
         */
        private View fView = null;

        private final int fLayoutId;
        private final int fTitleId;

        public PageViewManager(Context context, int layoutId, int titleId) {
            fLayoutId = layoutId;
            fTitleId = titleId;
        }

        public int getTitleId() {
            return fTitleId;
        }

        /**
         * Inflates without a parent, because the adapter adds the view to the pager itself.
         */
        public View createView(LayoutInflater inflater) {
            if (fView == null) {
                fView = inflater.inflate(fLayoutId, null);

                // Runs after fView is assigned, so subclass loadValues code can use
                // getView().findViewById.
                loadValues(inflater.getContext());
            }
            return fView;
        }

        /**
         * Saves before dropping the view so the fields hold whatever the user typed; a second call
         * does nothing.
         */
        public void destroyView() {
            if (fView != null) {
                saveValues();
                fView = null;
            }
        }

        public View getView() {
            return fView;
        }

        /**
         * Pulls the latest edits from a live view into the fields. Subclasses call this first and
         * then write the fields out, so the order matters.
         */
        public void storeData(Context context) {
            if (getView() != null) {
                saveValues();
            }
        }

        /**
         * Hook for subclasses that copies fields into the freshly inflated view; the base does
         * nothing.
         */
        protected void loadValues(Context context) {
        }

        /**
         * Hook for subclasses that copies view contents back into fields; the base does nothing.
         */
        protected void saveValues() {
        }

        /**
         * Returns the default for empty text and for anything Integer.parseInt rejects. For
         * example, "abc", "1.5" and "2147483648" (above int range) all yield defaultValue, while
         * "-3" yields -3. A missing view also ends in the caught exception.
         */
        protected final int getIntFromTextField(int textViewID, int defaultValue) {
            int val = defaultValue;

            try {
                String valStr = ((EditText) getView().findViewById(textViewID)).getText().toString();

                if (valStr != null && valStr.length() > 0) {
                    val = Integer.parseInt(valStr);
                }
            }
            catch (Exception e) {
                // Fall through to return the default value
            }

            return val;
        }

        /**
         * Any failure, such as a null from findViewById or a view that is not an EditText, is
         * swallowed and the field is left unchanged.
         */
        protected final void putIntToTextField(int textViewID, int value) {
            try {
                ((EditText) getView().findViewById(textViewID)).setText(Integer.toString(value));
            }
            catch (Exception e) {
            }
        }

        /**
         * Empty text returns the default, so a cleared field keeps the previous string instead of
         * storing "".
         */
        protected final String getStringFromTextField(int textViewID, String defaultValue) {
            String str = defaultValue;

            try {
                String valStr = ((EditText) getView().findViewById(textViewID)).getText().toString();

                if (valStr != null && valStr.length() > 0) {
                    str = valStr;
                }
            }
            catch (Exception e) {
                // Fall through to return the default value
            }

            return str;
        }

        /**
         * A null or empty value is skipped, leaving whatever text the layout already had in the
         * field.
         */
        protected final void putStringToTextField(int textViewID, String value) {
            if (value != null && value.length() > 0) {
                try {
                    ((EditText) getView().findViewById(textViewID)).setText(value);
                }
                catch (Exception e) {
                }
            }
        }

        /**
         * Parses with Float.parseFloat, so "0.5" gives 0.5 and "1e2" gives 100.0, while unparsable
         * text returns the default.
         */
        protected final float getFloatFromTextField(int textViewID, float defaultValue) {
            float val = defaultValue;

            try {
                String valStr = ((EditText) getView().findViewById(textViewID)).getText().toString();

                if (valStr != null && valStr.length() > 0) {
                    val = Float.parseFloat(valStr);
                }
            }
            catch (Exception e) {
                // Fall through to return the default value
            }

            return val;
        }

        /**
         * Writes Float.toString output; for example, 0.5f appears as "0.5" and 100f as "100.0".
         */
        protected final void putFloatToTextField(int textViewID, float value) {
            try {
                ((EditText) getView().findViewById(textViewID)).setText(Float.toString(value));
            }
            catch (Exception e) {
            }
        }
    }

    /**
     * Edits the server URL, flash mode, high-resolution mode and autofocus mode. Flash and
     * high-res use one radio button per mode, and autofocus uses a timed/sensor radio pair.
     */
    private static class GeneralSettingsPageManager extends PageViewManager {

        // member variables for general settings
        private String fServerURL;
        /**
         * The mode fields are working copies; they are read in the constructor, changed by
         * saveValues and written out only by storeData.
         */
        private SettingsManager.FlashMode fFlashMode;
        private SettingsManager.HighResMode fHighResMode;
        private SettingsManager.AutofocusMode fAutofocusMode;

        /**
         * Captured in loadValues and reused by saveValues instead of being looked up again.
         */
        RadioGroup fHighResGroup;
        RadioGroup fAutofocusGroup;
        private String fPkgNm; // package name
        private Resources fRes; // resources
        private int fIdFlshMdOn; // ID for On button of the Flash mode switch
        private int fIdFlshMdOff; // ID for Off button of the Flash mode switch
        private int fIdFlshMdAlt; // ID for Alternate button of the Flash mode switch
        private int fIdHiResMdOn; // ID for On button of the Hi Res mode switch
        private int fIdHiResMdOff; // ID for Off button of the Hi Res mode switch
        private int fIdAutoFocus; // id of AutoFocus switch selector
        private int fIdAutoFocusSensor; // id of AutoFocus sensor radio button
        private int fIdAutoFocusTime; // id of AutoFocus time radio button

        public GeneralSettingsPageManager(Context context) {
            super(context, context.getResources().getIdentifier("mic_settings_page_general", "layout",
                context.getPackageName()), context.getResources().getIdentifier("mic_general_settings_page_title",
                "string", context.getPackageName()));

            // Starting values come from SettingsManager when the page manager is built, before any
            // view exists.
            fServerURL = SettingsManager.defaultManager.getVerificationServerURL(context);
            fFlashMode = SettingsManager.defaultManager.getFlashMode(context);
            fHighResMode = SettingsManager.defaultManager.getHighResMode(context);
            fAutofocusMode = SettingsManager.defaultManager.getAutofocusMode(context);

            fPkgNm = context.getPackageName();
            fRes = context.getResources();

            // The high-res IDs are resolved here, while the flash and autofocus IDs are resolved
            // in loadValues. All are set before saveValues needs them, because a view (and
            // therefore saveValues) only exists after createView has run loadValues.
            fIdHiResMdOn =
                fRes.getIdentifier("mic_hi_res_mode_on", "id", fPkgNm); // ID for On button of the Hi Res mode switch
            fIdHiResMdOff =
                fRes.getIdentifier("mic_hi_res_mode_off", "id", fPkgNm); // ID for Off button of the Hi Res mode switch

        }

        @Override
        public void storeData(Context context) {
            // super.storeData copies any live view into the fields first, so the setters below
            // receive the user's latest edits.
            super.storeData(context);

            SettingsManager.defaultManager.setVerificationServerURL(context, fServerURL);
            SettingsManager.defaultManager.setFlashMode(context, fFlashMode);
            SettingsManager.defaultManager.setHighResMode(context, fHighResMode);
            SettingsManager.defaultManager.setAutofocusMode(context, fAutofocusMode);
        }

        @Override
        protected void loadValues(Context context) {
            // load server URL
            putStringToTextField(fRes.getIdentifier("mic_server_url", "id", fPkgNm), fServerURL);

            // load flash behavior
            fIdFlshMdOn = fRes.getIdentifier("mic_flash_mode_on", "id", fPkgNm); // Identifier of the Flash On button
            fIdFlshMdOff = fRes.getIdentifier("mic_flash_mode_off", "id", fPkgNm); // Identifier of the Flash Off button
            fIdFlshMdAlt =
                fRes.getIdentifier("mic_flash_mode_alternate", "id", fPkgNm); // Identifier of the Flash Alt button
            RadioGroup flshGroup =
                (RadioGroup) getView().findViewById(fRes.getIdentifier("mic_flash_mode_switch", "id", fPkgNm));
            // There is no default branch, so a flash mode not listed leaves the group as the
            // layout defines it.
            switch (fFlashMode) {
                case kFLASH_ON:
                    flshGroup.check(fIdFlshMdOn);
                    break;
                case kFLASH_OFF:
                    flshGroup.check(fIdFlshMdOff);
                    break;
                case kFLASH_ALTERNATE:
                    flshGroup.check(fIdFlshMdAlt);
                    break;
            }

            // load hi res behavior
            fHighResGroup =
                (RadioGroup) getView().findViewById(fRes.getIdentifier("mic_hi_res_mode_switch", "id", fPkgNm));
            // Only the on and off modes select a button; any other value leaves the group
            // untouched.
            switch (fHighResMode) {
                case kHIGHRES_ON:
                    fHighResGroup.check(fIdHiResMdOn);
                    break;

                case kHIGHRES_OFF:
                    fHighResGroup.check(fIdHiResMdOff);
                    break;
            }

            // load focus behavior
            fIdAutoFocus = fRes.getIdentifier("mic_autofocus_switch", "id", fPkgNm);
            fIdAutoFocusSensor = fRes.getIdentifier("mic_autofocus_sensor", "id", fPkgNm);
            fIdAutoFocusTime = fRes.getIdentifier("mic_autofocus_time", "id", fPkgNm);

            fAutofocusGroup = (RadioGroup) getView().findViewById(fIdAutoFocus);
            // Any mode other than timed selects the sensor button.
            switch (fAutofocusMode) {
                case kTIMED:
                    fAutofocusGroup.check(fIdAutoFocusTime);
                    break;
                case kSENSOR:
                    fAutofocusGroup.check(fIdAutoFocusSensor);
                    break;
                default:
                    fAutofocusGroup.check(fIdAutoFocusSensor); // default to Sensor
                    break;
            }
        }

        /**
         * Reads the view back into the fields. The URL keeps its previous value when the field is
         * empty.
         */
        @Override
        protected void saveValues() {

            // store server URL
            fServerURL = getStringFromTextField(fRes.getIdentifier("mic_server_url", "id", fPkgNm), fServerURL);

            // store flash behavior
            RadioGroup flshGroup =
                (RadioGroup) getView().findViewById(fRes.getIdentifier("mic_flash_mode_switch", "id", fPkgNm));

            // getCheckedRadioButtonId returns -1 when nothing is checked, which matches no branch
            // and keeps the previous flash mode.
            int checked = flshGroup.getCheckedRadioButtonId();
            if (checked == fIdFlshMdOn) {
                fFlashMode = SettingsManager.FlashMode.kFLASH_ON;
            } else if (checked == fIdFlshMdOff) {
                fFlashMode = SettingsManager.FlashMode.kFLASH_OFF;
            } else if (checked == fIdFlshMdAlt) {
                fFlashMode = SettingsManager.FlashMode.kFLASH_ALTERNATE;
            }

            // store Hi Res behavior
            checked = fHighResGroup.getCheckedRadioButtonId();
            // As with flash, an unmatched selection keeps the previous high-res mode.
            if (checked == fIdHiResMdOn) {
                fHighResMode = SettingsManager.HighResMode.kHIGHRES_ON;
            } else if (checked == fIdHiResMdOff) {
                fHighResMode = SettingsManager.HighResMode.kHIGHRES_OFF;
            }

            // store autofocus behavior
            checked = fAutofocusGroup.getCheckedRadioButtonId();
            // Anything other than the timed button, including no selection, becomes sensor mode.
            if (checked == fIdAutoFocusTime) {
                fAutofocusMode = SettingsManager.AutofocusMode.kTIMED;
            }
            else {
                fAutofocusMode = SettingsManager.AutofocusMode.kSENSOR;
            }
        }
    }

    /**
     * Edits three integer settings: capture sample count, maximum session duration and overall
     * capture duration. Each is shown in a text field.
     */
    private static class TimerSettingsPageManager extends PageViewManager {

        // member variables for timer settings
        private int fSamplesToCapture;
        private int fSessionDuration;
        private int fOverallDuration;
        private String fPkgNm; // package name
        private Resources fRes; // resources
        /**
         * View IDs are resolved once in the constructor and used by both loadValues and
         * saveValues.
         */
        private int fIdSmplCnt;
        private int fIdMaxSesDuration;
        private int fIdMaxOvrallDuration;

        public TimerSettingsPageManager(Context context) {
            super(context, context.getResources().getIdentifier("mic_settings_page_timers", "layout",
                context.getPackageName()), context.getResources().getIdentifier("mic_timer_settings_page_title",
                "string", context.getPackageName()));

            // Starting values are read from SettingsManager when the page manager is built.
            fSamplesToCapture = SettingsManager.defaultManager.getCaptureSamplesCount(context);
            fSessionDuration = SettingsManager.defaultManager.getMaxSessionDuration(context);
            fOverallDuration = SettingsManager.defaultManager.getOverallCaptureDuration(context);

            fPkgNm = context.getPackageName();
            fRes = context.getResources();

            fIdSmplCnt = fRes.getIdentifier("mic_samples_count", "id", fPkgNm);
            fIdMaxSesDuration = fRes.getIdentifier("mic_max_duration", "id", fPkgNm);
            fIdMaxOvrallDuration = fRes.getIdentifier("mic_max_overall_duration", "id", fPkgNm);
        }

        @Override
        public void storeData(Context context) {
            super.storeData(context);

            // The fields already hold the latest edits because super.storeData ran saveValues
            // first when the page had a view.
            SettingsManager.defaultManager.setCaptureSamplesCount(context, fSamplesToCapture);
            SettingsManager.defaultManager.setMaxSessionDuration(context, fSessionDuration);
            SettingsManager.defaultManager.setOverallDuration(context, fOverallDuration);
        }

        @Override
        protected void loadValues(Context context) {
            // Each value is shown with Integer.toString, so 30 appears as "30".
            putIntToTextField(fIdSmplCnt, fSamplesToCapture);
            putIntToTextField(fIdMaxSesDuration, fSessionDuration);
            putIntToTextField(fIdMaxOvrallDuration, fOverallDuration);
        }

        @Override
        protected void saveValues() {
            // A blank or non-integer entry keeps the previous value; for example, clearing the
            // samples field and pressing Done stores the old count unchanged.
            fSamplesToCapture = getIntFromTextField(fIdSmplCnt, fSamplesToCapture);

            fSessionDuration = getIntFromTextField(fIdMaxSesDuration, fSessionDuration);

            fOverallDuration = getIntFromTextField(fIdMaxOvrallDuration, fOverallDuration);
        }

    }

    /**
     * Edits image capture options: crop-to-label checkbox, two JPEG quality numbers, end-user file
     * save mode and server timings file mode. The two modes are radio groups.
     */
    private static class ImageSettingsPageManager extends PageViewManager {

        // member variables for image capturing settings
        private boolean fCropToSecurityLabel;
        private int fJPEGQuality;
        private int fJPEGQualityHiRes;
        /**
         * Working copies that are written to SettingsManager only in storeData.
         */
        private SettingsManager.EUFileSaveMode fEndUserFileSave;

        private SettingsManager.ServerTimingsFileMode fServerFileMode;
        private String fPkgNm; // package name

        private int fIdCropRot; // id of Crop&Rotate checkbox
        private int fIdJPEGQuality; // id of JPEG Quality text field
        private int fIdJPEGQualityHiRes; // id of hi res JPEG Quality text field
        private int fIdEUFileSaveMdSwtch; // id of End User File Save Mode switch selector
        private int fIdEUFileSaveMdPrvt; // id of Private button for End User File Save Mode
        private int fIdEUFileSaveMdPub; // id of Public button for End User File Save Mode

        /**
         * The server timings file switch and its On/Off buttons are resolved from resource names
         * that contain "end_user_timings_file_save".
         */
        private int fIdServerFileSave; // id of ServerFileSave switch selector
        private int fIdServerFileSaveOn; // id of On button for ServerFileSave switch
        private int fIdServerFileSaveOff; // id of Off button for ServerFileSave switch
        RadioGroup fEUFileSaveGroup;
        RadioGroup fServerFileModeGroup;

        public ImageSettingsPageManager(Context context) {
            super(context, context.getResources().getIdentifier("mic_settings_page_image", "layout",
                context.getPackageName()), context.getResources().getIdentifier("mic_image_settings_page_title",
                "string", context.getPackageName()));

            // Starting values are read from SettingsManager when the page manager is built.
            fCropToSecurityLabel = SettingsManager.defaultManager.getCropToSecurityLabel(context);
            fJPEGQuality = SettingsManager.defaultManager.getJPEGQuality(context);
            fJPEGQualityHiRes = SettingsManager.defaultManager.getJPEGQualityHiRes(context);
            fEndUserFileSave = SettingsManager.defaultManager.getEUFileSaveMode(context);
            fServerFileMode = SettingsManager.defaultManager.getServerFileMode(context);

            Resources res = context.getResources();
            fPkgNm = context.getPackageName();

            fIdCropRot = res.getIdentifier("mic_crop_and_rotate", "id", fPkgNm);
            fIdJPEGQuality = res.getIdentifier("mic_jpeg_quality", "id", fPkgNm);
            fIdJPEGQualityHiRes = res.getIdentifier("mic_jpeg_quality_hi_res", "id", fPkgNm);
            fIdEUFileSaveMdSwtch = res.getIdentifier("mic_end_user_file_save_mode_switch", "id", fPkgNm);
            fIdEUFileSaveMdPrvt = res.getIdentifier("mic_private_EU_file_save_mode", "id", fPkgNm);
            fIdEUFileSaveMdPub = res.getIdentifier("mic_public_EU_file_save_mode", "id", fPkgNm);

            fIdServerFileSave = res.getIdentifier("mic_end_user_timings_file_save_switch", "id", fPkgNm);
            fIdServerFileSaveOn = res.getIdentifier("mic_end_user_timings_file_save_on", "id", fPkgNm);
            fIdServerFileSaveOff = res.getIdentifier("mic_end_user_timings_file_save_off", "id", fPkgNm);
        }

        @Override
        public void storeData(Context context) {
            // super.storeData first so the setters see any edits still sitting in a live view.
            super.storeData(context);

            SettingsManager.defaultManager.setCropToSecurityLabel(context, fCropToSecurityLabel);
            SettingsManager.defaultManager.setJPEGQuality(context, fJPEGQuality);
            SettingsManager.defaultManager.setJPEGQualityHiRes(context, fJPEGQualityHiRes);
            SettingsManager.defaultManager.setEUFileSaveMode(context, fEndUserFileSave);
            SettingsManager.defaultManager.setServerFileMode(context, fServerFileMode);
        }

        @Override
        protected void loadValues(Context context) {
            ((CheckBox) getView().findViewById(fIdCropRot)).setChecked(fCropToSecurityLabel);

            // The quality numbers are written without range checks; saveValues likewise accepts
            // any integer that parses.
            putIntToTextField(fIdJPEGQuality, fJPEGQuality);
            putIntToTextField(fIdJPEGQualityHiRes, fJPEGQualityHiRes);

            fEUFileSaveGroup = (RadioGroup) getView().findViewById(fIdEUFileSaveMdSwtch);
            // Any mode other than public or private selects Public.
            switch (fEndUserFileSave) {
                case kPUBLIC:
                    fEUFileSaveGroup.check(fIdEUFileSaveMdPub);
                    break;
                case kPRIVATE:
                    fEUFileSaveGroup.check(fIdEUFileSaveMdPrvt);
                    break;
                default:
                    fEUFileSaveGroup.check(fIdEUFileSaveMdPub); // default to Public
                    break;
            }

            fServerFileModeGroup = (RadioGroup) getView().findViewById(fIdServerFileSave);
            // Any mode other than on or off selects Off.
            switch (fServerFileMode) {
                case kServerFile_ON:
                    fServerFileModeGroup.check(fIdServerFileSaveOn);
                    break;
                case kServerFile_OFF:
                    fServerFileModeGroup.check(fIdServerFileSaveOff);
                    break;
                default:
                    fServerFileModeGroup.check(fIdServerFileSaveOff); // default to Off
                    break;
            }

        }

        /**
         * Copies the checkbox, the two qualities and both radio selections back into the fields.
         */
        @Override
        protected void saveValues() {
            // Reads the checkbox state directly; there is no default path, so a missing checkbox
            // would throw here.
            fCropToSecurityLabel = ((CheckBox) getView().findViewById(fIdCropRot)).isChecked();

            fJPEGQuality = getIntFromTextField(fIdJPEGQuality, fJPEGQuality);

            fJPEGQualityHiRes = getIntFromTextField(fIdJPEGQualityHiRes, fJPEGQualityHiRes);

            // If neither button is checked, the group is set to Public in the view, but
            // fEndUserFileSave keeps its previous value.
            int checked = fEUFileSaveGroup.getCheckedRadioButtonId();
            if (checked == fIdEUFileSaveMdPub) {
                fEndUserFileSave = SettingsManager.EUFileSaveMode.kPUBLIC;
            } else if (checked == fIdEUFileSaveMdPrvt) {
                fEndUserFileSave = SettingsManager.EUFileSaveMode.kPRIVATE;
            } else {
                fEUFileSaveGroup.check(fIdEUFileSaveMdPub); // default to Public
            }

            // The same pattern applies here: no selection checks Off on screen and leaves
            // fServerFileMode unchanged.
            checked = fServerFileModeGroup.getCheckedRadioButtonId();
            if (checked == fIdServerFileSaveOn) {
                fServerFileMode = SettingsManager.ServerTimingsFileMode.kServerFile_ON;
            } else if (checked == fIdServerFileSaveOff) {
                fServerFileMode = SettingsManager.ServerTimingsFileMode.kServerFile_OFF;
            } else {
                fServerFileModeGroup.check(fIdServerFileSaveOff); // default to Off
            }
        }
    }

    /**
     * Edits barcode quality thresholds: minimum QR size, minimum sharpness, maximum luminance and
     * maximum ECC error. Two checkboxes can skip the sharpness and luminance checks, and the class
     * listens to them to disable the matching fields and reroute keyboard focus.
     */
    private static class MetricValuesPageManager extends PageViewManager
        implements CompoundButton.OnCheckedChangeListener {

        // member variables for metrics settings
        private int fMinQRSize;
        /**
         * The only float setting, so it goes through the float helpers.
         */
        private float fMinSharpness;
        private boolean fSkipSharpness;
        private int fMaxLuminance;
        private boolean fSkipLuminance;
        private int fMaxECCError;

        private Context fContext;
        private Resources fRes; // resources
        private String fPkgNm; // package name
        private int fIdMinQRSize;
        private int fIdMinSharpness;
        private int fIdMaxLum;
        private int fIdMaxEcc;
        private int fIdSkipSharpness;
        private int fIdSkipLum;

        public MetricValuesPageManager(Context context) {
            super(context, context.getResources().getIdentifier("mic_settings_page_metric_values", "layout",
                context.getPackageName()), context.getResources().getIdentifier("mic_metrics_values_dialog_title",
                "string", context.getPackageName()));

            SettingsManager settingsMgr = SettingsManager.defaultManager;

            fContext = context;

            // setup initial values
            fMinQRSize = settingsMgr.getMinQRSize(context);
            // Starting values and skip flags are read from SettingsManager when the page manager
            // is built.
            fMinSharpness = settingsMgr.getMinSharpness(context);
            fSkipSharpness = settingsMgr.getSkipSharpnessFlag(context);
            fMaxLuminance = settingsMgr.getMaxLuminance(context);
            fSkipLuminance = settingsMgr.getSkipLuminanceFlag(context);
            fMaxECCError = settingsMgr.getMaxECCError(context);

            fPkgNm = context.getPackageName();
            fRes = context.getResources();

            fIdMinQRSize = fRes.getIdentifier("mic_min_barcode_size", "id", fPkgNm);
            fIdMinSharpness = fRes.getIdentifier("mic_min_sharpness", "id", fPkgNm);
            fIdMaxLum = fRes.getIdentifier("mic_max_luminiance", "id", fPkgNm);
            fIdMaxEcc = fRes.getIdentifier("mic_max_ecc", "id", fPkgNm);
            fIdSkipSharpness = fRes.getIdentifier("mic_skip_sharpness_checkbox", "id", fPkgNm);
            fIdSkipLum = fRes.getIdentifier("mic_skip_luminances_checkbox", "id", fPkgNm);

        }

        @Override
        public void storeData(Context context) {
            // super.storeData first so edits in a live view reach the fields before they are
            // written.
            super.storeData(context);

            SettingsManager settingsMgr = SettingsManager.defaultManager;

            settingsMgr.setMinQRSize(context, fMinQRSize);
            settingsMgr.setMinSharpness(context, fMinSharpness);
            settingsMgr.setSkipSharpnessFlag(context, fSkipSharpness);
            settingsMgr.setMaxLuminance(context, fMaxLuminance);
            settingsMgr.setSkipLuminanceFlag(context, fSkipLuminance);
            settingsMgr.setMaxECCError(context, fMaxECCError);
        }

        @Override
        protected void loadValues(Context context) {
            // Thresholds are shown even when their skip box is checked; updateUI then disables
            // those fields.
            putIntToTextField(fIdMinQRSize, fMinQRSize);
            putFloatToTextField(fIdMinSharpness, fMinSharpness);
            putIntToTextField(fIdMaxLum, fMaxLuminance);
            putIntToTextField(fIdMaxEcc, fMaxECCError);

            // The checkbox state is set before the listener is attached, so loading does not
            // trigger updateUI partway through; updateUI runs once explicitly below.
            CheckBox skipSharpChkBox = ((CheckBox) getView().findViewById(fIdSkipSharpness));
            skipSharpChkBox.setChecked(fSkipSharpness);
            skipSharpChkBox.setOnCheckedChangeListener(this);

            CheckBox skipLumChkBox = ((CheckBox) getView().findViewById(fIdSkipLum));
            skipLumChkBox.setChecked(fSkipLuminance);
            skipLumChkBox.setOnCheckedChangeListener(this);

            // Applies the enabled states and focus order for the loaded checkbox values.
            updateUI();

        }

        @Override
        protected void saveValues() {
            // Threshold values keep their previous settings when a field is blank or unparsable.
            // They are read even while a field is disabled.
            fMinQRSize = getIntFromTextField(fIdMinQRSize, fMinQRSize);

            fMinSharpness = getFloatFromTextField(fIdMinSharpness, fMinSharpness);

            fMaxLuminance = getIntFromTextField(fIdMaxLum, fMaxLuminance);

            fMaxECCError = getIntFromTextField(fIdMaxEcc, fMaxECCError);

            fSkipSharpness = ((CheckBox) getView().findViewById(fIdSkipSharpness)).isChecked();
            fSkipLuminance = ((CheckBox) getView().findViewById(fIdSkipLum)).isChecked();
        }

        /**
         * Fires for either skip checkbox and recomputes the whole UI state, so it does not need to
         * know which box changed.
         */
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            updateUI();
        }

        /**
         * Disables the sharpness and luminance fields whose skip box is checked. It then sets each
         * enabled field's next-focus-down target so moving down skips the disabled ones.
         */
        private void updateUI() {
            boolean skipMinS = ((CheckBox) getView().findViewById(fIdSkipSharpness)).isChecked();
            getView().findViewById(fIdMinSharpness).setEnabled(!skipMinS);
            boolean skipLum = ((CheckBox) getView().findViewById(fIdSkipLum)).isChecked();
            getView().findViewById(fIdMaxLum).setEnabled(!skipLum);

            // These names are the same as those behind fIdMinQRSize, fIdMaxEcc, fIdMaxLum and
            // fIdMinSharpness, so they resolve to the same IDs.
            int idQRSize = fRes.getIdentifier("mic_min_barcode_size", "id", fPkgNm);
            int idMaxEcc = fRes.getIdentifier("mic_max_ecc", "id", fPkgNm);
            int idMaxLum = fRes.getIdentifier("mic_max_luminiance", "id", fPkgNm);
            int idMinS = fRes.getIdentifier("mic_min_sharpness", "id", fPkgNm);

            // Example: sharpness skipped and luminance not skipped gives QR size → max luminance.
            // Both kept gives QR size → sharpness → luminance → ECC. Each branch sets only the
            // links it names; other links keep whatever was set before.
            if (skipMinS && skipLum) {// set QR Size - NextDown - Max ECC
                ((EditText) getView().findViewById(idQRSize)).setNextFocusDownId(idMaxEcc);
            } else if (skipMinS && !skipLum) {// set QR Size - NextDown - Max Lum
                ((EditText) getView().findViewById(idQRSize)).setNextFocusDownId(idMaxLum);
            } else if (!skipMinS && skipLum) {// set QR Size - NextDown - Min Sharp - NextDown - Max ECC
                ((EditText) getView().findViewById(idQRSize)).setNextFocusDownId(idMinS);
                ((EditText) getView().findViewById(idMinS)).setNextFocusDownId(idMaxEcc);
            } else {// set QR Size - NextDown - Min Sharp - NextDown - Max Lum - NextDown - Max Ecc
                ((EditText) getView().findViewById(idQRSize)).setNextFocusDownId(idMinS);
                ((EditText) getView().findViewById(idMinS)).setNextFocusDownId(idMaxLum);
                ((EditText) getView().findViewById(idMaxLum)).setNextFocusDownId(idMaxEcc);
            }
        }
    }
}
