/*
 * Changes each setting through its view and checks both the stored preference and its effect.
 * Vibration is checked through the app's HapticFeedback and the shadow vibrator, the diagnostic
 * mode in both preference stores, then the tag value and the camera profile. Leaving for another
 * section and coming back rebuilds the view from what was stored. The second test turns location
 * on while device location is off: an alert, the permission fragment and the system location
 * settings come before the return to settings and the reading of a location fix.
 */
package com.hp.link.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.hp.link.LiveLinkApp;
import com.hp.link.LiveLinkTestApp;
import com.hp.link.R;
import com.hp.link.activity.LicensesActivity;
import com.hp.link.activity.MainActivity;
import com.hp.link.activity.ViewDataCollectionDetailsActivity;
import com.hp.link.detection.HapticFeedback;
import com.hp.link.navigation.Section;
import com.hp.link.preference.LiveLinkPreferences;
import com.hp.link.scan.camera.EcProfile;
import com.hp.link.securelabel.configuration.SQRPreferences;
import com.hp.link.utils.Geolocation;
import com.hp.linkreadersdk.SdkProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowVibrator;

/**
 * The settings are stored, shown again and take effect; they open the data collection notice
 * and the licences. Turning location on while the device's location is off.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LiveLinkTestApp.class)
public class SettingsFragmentTest {

    @Test
    public void settingsPersistAndTakeEffect() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = LiveLinkTestApp.startMain(app).get();
        View settings = LiveLinkTestApp.openSection(main, Section.SETTINGS).getView();
        // The same HapticFeedback instance the app holds, taken from its object graph, so the
        // setting is observed as the app sees it.
        HapticFeedback haptic = ((LiveLinkApp) app).getObjectGraph().get(HapticFeedback.class);
        ShadowVibrator vibrator = shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));

        CheckBox vibrate = (CheckBox) settings.findViewById(R.id.detection_vibration);
        assertTrue(vibrate.isChecked());
        // The box starts checked, so this click turns detection vibration off, and the feedback
        // call right after must leave the vibrator idle.
        vibrate.performClick();
        haptic.performDetectionFeedback();
        assertFalse(vibrator.isVibrating());

        ((CheckBox) settings.findViewById(R.id.tips_and_help)).performClick();
        assertFalse(LiveLinkPreferences.isTipsAndHelpEnabled(app));

        // Diagnostic mode is written to both preference stores and reveals the note field.
        settings.findViewById(R.id.diagnostic).performClick();
        assertTrue(LiveLinkPreferences.getSqrDiagnosticMode(app));
        assertTrue(SQRPreferences.getSqrDiagnosticMode(app));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.diagnostic_note_container).getVisibility());
        ((EditText) settings.findViewById(R.id.tag_entry_box)).setText("lab-7");
        // Setting the text stores the tag at once; there is no save step.
        assertEquals("lab-7", SQRPreferences.getTagValue(app));

        ((Spinner) settings.findViewById(R.id.ec_profile_spinner)).setSelection(1);
        LiveLinkTestApp.idle();
        // After the selection listener runs on idle, the current profile is the one with id 1.
        assertEquals(EcProfile.getProfileById(1), EcProfile.currentProfile);

        // Shown again as stored.
        LiveLinkTestApp.openSection(main, Section.ABOUT);
        settings = LiveLinkTestApp.openSection(main, Section.SETTINGS).getView();
        vibrate = (CheckBox) settings.findViewById(R.id.detection_vibration);
        assertFalse(vibrate.isChecked());
        assertFalse(((CheckBox) settings.findViewById(R.id.tips_and_help)).isChecked());
        assertTrue(((CheckBox) settings.findViewById(R.id.diagnostic)).isChecked());
        assertEquals("lab-7", ((EditText) settings.findViewById(R.id.tag_entry_box)).getText().toString());
        assertEquals(1, ((Spinner) settings.findViewById(R.id.ec_profile_spinner)).getSelectedItemPosition());

        // The second click turns vibration back on, and the feedback now vibrates.
        vibrate.performClick();
        haptic.performDetectionFeedback();
        assertTrue(vibrator.isVibrating());

        settings.findViewById(R.id.view_data_collection_details).performClick();
        ViewDataCollectionDetailsActivity details = LiveLinkTestApp.follow(main, ViewDataCollectionDetailsActivity.class).get();
        assertEquals(app.getString(R.string.data_collection_details_title),
                ((android.widget.TextView) details.findViewById(R.id.data_collection)).getText().toString());
        assertEquals(app.getString(R.string.data_collection_notice),
                ((android.widget.TextView) details.findViewById(R.id.data_collection_privacy_links)).getText().toString());
        settings.findViewById(R.id.open_source_attribution).performClick();
        LiveLinkTestApp.follow(main, LicensesActivity.class);
    }

    @Test
    public void turningLocationOnWhileTheDeviceLocationIsOffGoesThroughItsSettings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager location = shadowOf(locationManager);
        // Device location is off before the app starts, so turning the setting on leads to the
        // alert.
        location.setLocationEnabled(false);
        MainActivity main = LiveLinkTestApp.startMain(app).get();
        SettingsFragment settings = (SettingsFragment) LiveLinkTestApp.openSection(main, Section.SETTINGS);

        settings.getView().findViewById(R.id.geolocation_enabled).performClick();
        LiveLinkTestApp.idle();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(alert);
        assertEquals(app.getString(R.string.location_service_off_message), shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LiveLinkTestApp.idle();
        // Confirming the alert already stores the setting as enabled, before the device location
        // is on.
        assertTrue(LiveLinkPreferences.getPreference(app, LiveLinkPreferences.ENABLE_LOCATION_SERVICE, false));

        // The permission is asked for, then the device's location settings open.
        AppPermissionLocationFragment permission = (AppPermissionLocationFragment) main.getFragmentManager().findFragmentById(R.id.container);
        // The permission answer is delivered straight to the fragment; 0 is
        // PackageManager.PERMISSION_GRANTED.
        permission.onRequestPermissionsResult(200, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{0});
        Intent locationSettings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, locationSettings.getAction());

        // Back from there with location on: the settings again, found under their name.
        location.setLocationEnabled(true);
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The return from the system settings is delivered by hand, with location and the GPS
        // provider now enabled.
        permission.onActivityResult(100, 0, null);
        LiveLinkTestApp.idle();
        // Looked up by the section's name as its tag, because the container no longer holds the
        // fragment opened earlier.
        SettingsFragment shown = (SettingsFragment) main.getFragmentManager().findFragmentByTag(Section.SETTINGS.toString());
        assertTrue(((CheckBox) shown.getView().findViewById(R.id.geolocation_enabled)).isChecked());

        // The location is read from the device.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(45.5);
        fix.setLongitude(-122.6);
        location.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Geolocation geolocation = ((LiveLinkApp) app).getObjectGraph().get(Geolocation.class);
        // The static value is cleared so the wait ends only on a location read during this test.
        Geolocation.foundGeolocationValue = null;
        SdkProcess.await(() -> {
            // Polled as the scan screen polls it.
            geolocation.showCurrentLocation(app, shown);
            return geolocation.getUserLocation() != null;
        });
        // The latitude must equal the fix's exactly, with a delta of 0.
        assertEquals(45.5, geolocation.getUserLocation().getLatitude(), 0);
    }
}
