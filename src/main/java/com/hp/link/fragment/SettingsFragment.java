/*
 * Shows and edits the app's user settings, keeping each control in step with the default
 * SharedPreferences and reporting changes to analytics. onCreate pulls the Bus, GA and Geolocation
 * fields from the application's object graph. onCreateView binds the views and fills in the
 * diagnostic, tag and account state. onViewCreated loads the remaining checkboxes and the spinner
 * and attaches listeners that write changes back through LiveLinkPreferences and SQRPreferences.
 * The fragment also listens to the preferences themselves, so onSharedPreferenceChanged sends on
 * and off analytics events and refreshes the account text when a watched key changes. Turning
 * location on can pass through a runtime permission request with code 200 and a location-service
 * dialog before the preference is set.
 */
package com.hp.link.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.hp.link.LiveLinkApp;
import com.hp.link.R;
import com.hp.link.activity.LicensesActivity;
import com.hp.link.activity.ViewDataCollectionDetailsActivity;
import com.hp.link.analytics.AnalyticsEvent;
import com.hp.link.analytics.GA;
import com.hp.link.auth.LinkHPIDAuthenticationService;
import com.hp.link.dialog.LocationServiceDialog;
import com.hp.link.preference.LiveLinkPreferences;
import com.hp.link.scan.camera.EcProfile;
import com.hp.link.securelabel.configuration.SQRPreferences;
import com.hp.link.utils.Geolocation;
import com.hp.linkreadersdk.utils.Utils;
import com.squareup.otto.Bus;

import javax.inject.Inject;

import timber.log.Timber;

public class SettingsFragment extends BaseFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    private static final String SCREEN_NAME = "Settings";
    private static final String DIAGNOSTIC_TAG = "diagnosticTag";

    @InjectView(R.id.detection_vibration)
    CheckBox vibrate;

    @InjectView(R.id.tips_and_help)
    CheckBox tipsAndHelp;

    @InjectView(R.id.diagnostic)
    CheckBox diagnostic;

    @InjectView(R.id.diagnostic_note_container)
    View diagnosticNoteContainer;

    @InjectView(R.id.tag_entry_box)
    EditText tagEntryBox;

    @InjectView(R.id.data_collection_accepted)
    CheckBox dataCollectionAccepted;

    @InjectView(R.id.geolocation_enabled)
    CheckBox geolocationEnabled;

    @InjectView(R.id.view_data_collection_details)
    TextView viewDetails;

    @InjectView(R.id.ec_profile_spinner)
    Spinner ecProfileSpinner;

    @InjectView(R.id.open_source_attribution)
    TextView openSource;

    @InjectView(R.id.sign_in_text_view)
    TextView signIn;

    @InjectView(R.id.sign_in)
    View signInClick;

    TextView email;

    @Inject
    Bus bus;

    @Inject
    GA analytics;

    @Inject Geolocation geolocation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inject the '@Inject' fields from the application's object graph.
        ((LiveLinkApp) getActivity().getApplicationContext()).getObjectGraph().inject(this);
        // The object-graph injection above must come first, or bus would still be null here; the
        // matching unregister is in onDestroy.
        bus.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_settings, container, false);

        // The view fields are null until this call binds them, so every use of them below depends
        // on it.
        ButterKnife.inject(this, rootView);

        diagnostic.setChecked(LiveLinkPreferences.getSqrDiagnosticMode(getActivity()));
        tagEntryBox.setText(getTagValue(getActivity()));

        // Only the visible case is set here, so when diagnostic mode is off the note container
        // keeps the visibility the layout gives it.
        if (diagnostic.isChecked()) {
            diagnosticNoteContainer.setVisibility(View.VISIBLE);
        }

        email = (TextView) rootView.findViewById(R.id.email_text_view);

        // The same account check and the same texts are repeated in onSharedPreferenceChanged for
        // the ghost_shopper_email key, so the two places must stay in step.
        if (LiveLinkPreferences.isGhostShopperLoggedIn(getActivity())) {
            email.setText(LiveLinkPreferences.getGhostShopperEmail(getActivity()));
            signIn.setText(R.string.sign_out);
        } else {
            email.setText("");
            signIn.setText(R.string.sign_in);
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Registering here, after the views exist, lets onSharedPreferenceChanged update email and
        // signIn; the listener is removed in onDestroy.
        PreferenceManager.getDefaultSharedPreferences(getActivity()).registerOnSharedPreferenceChangeListener(this);

        // Vibration and tips default to on when nothing is stored, while data collection and
        // location default to off.
        boolean isVibrateEnabled = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("detection_vibration", true);
        vibrate.setChecked(isVibrateEnabled);

        boolean isTipsAndHelpEnabled = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("tips_and_help", true);
        tipsAndHelp.setChecked(isTipsAndHelpEnabled);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(), R.array.ec_profiles_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ecProfileSpinner.setAdapter(adapter);
        // The stored number is used directly as the spinner position, so profile number n selects
        // entry n of ec_profiles_array, and an unset value selects the first entry.
        int currentEcProfileNumber = PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt("EC profile", 0);
        ecProfileSpinner.setSelection(currentEcProfileNumber);

        boolean isDataCollectionAccepted = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("data_collection_accepted", false);
        dataCollectionAccepted.setChecked(isDataCollectionAccepted);

        //Update the Enable_Location_service here.
        boolean enableLocationServiceSettings = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("ENABLE_LOCATION_SERVICE", false);
        if (!geolocation.isLocationServiceEnabled(context)) {
            if (enableLocationServiceSettings) {
                analytics.sendEvent(context, AnalyticsEvent.LOCATION_SERVICES_DISABLED, "outside app");
            }
            LiveLinkPreferences.updateEnableLocationService(context, false);
        }

        // The preference is read again instead of reusing enableLocationServiceSettings, so any
        // change made by the update above is picked up.
        boolean isGeolocationEnabled = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("ENABLE_LOCATION_SERVICE", false);
        geolocationEnabled.setChecked(isGeolocationEnabled);

        vibrate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isChecked is read after the click has toggled the box, so the new state is what
                // gets stored.
                LiveLinkPreferences.updateVibration(getActivity(), vibrate.isChecked());
            }
        });

        tipsAndHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveLinkPreferences.updateTipsAndHelp(getActivity(), tipsAndHelp.isChecked());
            }
        });

        diagnostic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Diagnostic mode is written to both LiveLinkPreferences and SQRPreferences, and
                // the two must be updated together. The note container is then shown or hidden to
                // match.
                LiveLinkPreferences.setSqrDiagnosticMode(getActivity(), diagnostic.isChecked());
                SQRPreferences.setSqrDiagnosticMode(getActivity(), diagnostic.isChecked());
                if (diagnostic.isChecked()) {
                    diagnosticNoteContainer.setVisibility(View.VISIBLE);
                } else {
                    diagnosticNoteContainer.setVisibility(View.GONE);
                }
            }
        });

        tagEntryBox.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Each edit saves the whole current text as the tag value, including empty text
                // when the box is cleared.
                SQRPreferences.setTagValue(getActivity(), s.toString());
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        signInClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Signing out resets the label here directly; signing in goes through
                // presentLogin, which checks the label again before opening the login page.
                if (LiveLinkPreferences.isGhostShopperLoggedIn(getActivity())) {
                    LiveLinkPreferences.signOutGhostShopper(getActivity());
                    signIn.setText(R.string.sign_in);
                } else {
                    presentLogin();
                }
            }
        });

        ecProfileSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // The spinner position serves as both the stored profile number and the id passed
                // to EcProfile.getProfileById. The result becomes the static
                // EcProfile.currentProfile shared by the rest of the app, so position 2, for
                // example, stores 2 and selects profile id 2.
                LiveLinkPreferences.updateEcProfile(getActivity(), position);
                EcProfile.currentProfile = EcProfile.getProfileById(position);
                Timber.d("Selected EC profile: " + EcProfile.currentProfile.name());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        dataCollectionAccepted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches pass on the checkbox's new state, so the stored value always
                // equals isChecked.
                if (dataCollectionAccepted.isChecked()) {
                    LiveLinkPreferences.updateDataCollectionPreferences(getActivity(), true);
                } else {
                    LiveLinkPreferences.updateDataCollectionPreferences(getActivity(), false);
                }
            }
        });

        geolocationEnabled.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning location on has up to three steps. On Android M and later, if
                // geolocation.isAppLocationServiceEnabled is false, ACCESS_FINE_LOCATION is
                // requested with code 200 and onRequestPermissionsResult continues the flow. If
                // the device service is off, the dialog is shown and locationServiceCallback
                // decides. Otherwise true is stored and LOCATION_SERVICES_ENABLED is logged.
                // Before M the permission step is skipped.
                if (geolocationEnabled.isChecked()) {
                    if (Utils.isAndroidM()) {
                        if (!geolocation.isAppLocationServiceEnabled(context)) {
                            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 200);
                        } else {
                            if (!geolocation.isLocationServiceEnabled(context)) {
                                geolocation.showLocationServiceDialog(SettingsFragment.this, locationServiceCallback, LocationServiceDialog.ENABLE_LOCATION_SETTINGS);
                            } else {
                                LiveLinkPreferences.updateEnableLocationService(getActivity(), true);
                                analytics.sendEvent(context, AnalyticsEvent.LOCATION_SERVICES_ENABLED, "inside app");
                            }
                        }
                    } else {
                        if (!geolocation.isLocationServiceEnabled(context)) {
                            geolocation.showLocationServiceDialog(SettingsFragment.this, locationServiceCallback, LocationServiceDialog.ENABLE_LOCATION_SETTINGS);
                        } else {
                            LiveLinkPreferences.updateEnableLocationService(getActivity(), true);
                            analytics.sendEvent(context, AnalyticsEvent.LOCATION_SERVICES_ENABLED, "inside app");
                        }
                    }
                } else {
                    // Turning location off stores false and stops location updates. It also clears
                    // both this Geolocation instance's value and the static
                    // Geolocation.foundGeolocationValue, so no earlier location is kept.
                    LiveLinkPreferences.updateEnableLocationService(getActivity(), false);
                    analytics.sendEvent(context, AnalyticsEvent.LOCATION_SERVICES_DISABLED, "inside app");
                    geolocation.removeUpdates();
                    geolocation.geolocation = null;
                    Geolocation.foundGeolocationValue = null;
                }
            }
        });

        viewDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ViewDataCollectionDetailsActivity.class);
                startActivity(intent);
            }
        });

        openSource.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LicensesActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 200 matches the request code used in the geolocationEnabled listener. Only the first
        // result is checked, since one permission was asked for, and an empty array counts as a
        // denial. On a grant, true is stored before the service check, and the dialog follows only
        // if the device service is off.
        if (requestCode == 200) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                LiveLinkPreferences.updateEnableLocationService(getActivity(), true);
                if (!geolocation.isLocationServiceEnabled(context)) {
                    geolocation.showLocationServiceDialog(SettingsFragment.this, locationServiceCallback, LocationServiceDialog.ENABLE_LOCATION_SETTINGS);
                }
            } else {
                LiveLinkPreferences.updateEnableLocationService(getActivity(), false);
            }
        }
    }

    /**
     * Created as a field initializer, so it exists before any listener or permission result can
     * pass it to showLocationServiceDialog. onAllow stores true; onDontAllow stores false and also
     * unchecks the box so the screen matches the stored value.
     */
    LocationServiceDialog.LocationServiceDialogCallback locationServiceCallback = new LocationServiceDialog.LocationServiceDialogCallback() {
        @Override
        public void onAllow() {
            LiveLinkPreferences.updateEnableLocationService(getActivity(), true);
            analytics.sendEvent(context, AnalyticsEvent.LOCATION_SERVICES_ENABLED, "inside app");
        }

        @Override
        public void onDontAllow() {
            LiveLinkPreferences.updateEnableLocationService(getActivity(), false);
            analytics.sendEvent(context, AnalyticsEvent.LOCATION_SERVICES_DISABLED, "inside app");
            geolocationEnabled.setChecked(false);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes both registrations: the bus from onCreate and the preference listener from
        // onViewCreated.
        bus.unregister(this);
        PreferenceManager.getDefaultSharedPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        // A screen hit is sent on every start, including each return to this screen.
        analytics.sendScreenHit(getActivity(), SCREEN_NAME);
    }

    @Override
    public void onResume() {
        super.onResume();

        // onResume repeats the reads from onViewCreated, so changes made while the screen was away
        // show when it returns.
        boolean isVibrateEnabled = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("detection_vibration", true);
        vibrate.setChecked(isVibrateEnabled);

        boolean isTipsAndHelpEnabled = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("tips_and_help", true);
        tipsAndHelp.setChecked(isTipsAndHelpEnabled);

        boolean isDataCollectionAccepted = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("data_collection_accepted", false);
        dataCollectionAccepted.setChecked(isDataCollectionAccepted);

        boolean isGeoLocationEnabled = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("ENABLE_LOCATION_SERVICE", false);

        // The box shows checked only when the preference is true and the device service is on. For
        // example, preference true with the service switched off shows unchecked, and the stored
        // preference is not changed here.
        if (isGeoLocationEnabled && geolocation.isLocationServiceEnabled(context)) {
            geolocationEnabled.setChecked(true);
        } else {
            geolocationEnabled.setChecked(false);
        }
    }

    public void presentLogin() {
        // The label is compared with the sign_in string, so the login page opens only while the
        // screen shows the signed-out state.
        if (signIn.getText().toString().equals(getActivity().getString(R.string.sign_in))) {
            LinkHPIDAuthenticationService.presentHPIDLoginPage(getActivity(), context);
        }
    }

    private static String getTagValue(Context context) {
        return SQRPreferences.getTagValue(context);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The listener fires for any write to these keys in the default preferences while it is
        // registered, not only for writes made from this screen. Vibration and tips are re-read
        // with the same defaults as onViewCreated, and the matching on or off event is sent. A
        // change to data collection reconfigures analytics. The account key is matched ignoring
        // case.
        if (key.equals("detection_vibration")) {
            boolean isVibrateOn = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("detection_vibration", true);
            if (isVibrateOn) {
                analytics.sendEvent(getActivity(), AnalyticsEvent.HAPTIC_FEEDBACK_TURNED_ON);
            } else {
                analytics.sendEvent(getActivity(), AnalyticsEvent.HAPTIC_FEEDBACK_TURNED_OFF);
            }
        } else if (key.equals("tips_and_help")) {
            boolean isTipsOn = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("tips_and_help", true);
            if (isTipsOn) {
                analytics.sendEvent(getActivity(), AnalyticsEvent.SCANNING_HELP_TURNED_ON);
            } else {
                analytics.sendEvent(getActivity(), AnalyticsEvent.SCANNING_HELP_TURNED_OFF);
            }
        } else if (key.equals("data_collection_accepted")) {
            LiveLinkPreferences.setupAnalyticsAccordingToUserPreference(getActivity());
        } else if (key.equalsIgnoreCase("ghost_shopper_email")) {
            // Handle account toggle
            if (LiveLinkPreferences.isGhostShopperLoggedIn(getActivity())) {
                email.setText(LiveLinkPreferences.getGhostShopperEmail(getActivity()));
                signIn.setText(R.string.sign_out);
            } else {
                email.setText("");
                signIn.setText(R.string.sign_in);
            }
        }
    }
}
