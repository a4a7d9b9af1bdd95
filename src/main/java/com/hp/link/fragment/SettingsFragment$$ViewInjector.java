/*
 * Binds the views of the settings layout to SettingsFragment fields through ButterKnife, and
 * clears them again. inject looks up each of twelve view ids in source through the Finder. Every
 * lookup is required, so a missing id fails, and the quoted text such as field 'vibrate' names the
 * target in that failure message. castView then converts the found view to the field's type. reset
 * sets the same twelve fields back to null, so the fragment no longer holds the views. The
 * id-to-field pairs mirror the @InjectView annotations on SettingsFragment.
 */
package com.hp.link.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.hp.link.R;

public class SettingsFragment$$ViewInjector<T extends SettingsFragment> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        target.vibrate = (CheckBox) finder.castView((View) finder.findRequiredView(source, R.id.detection_vibration, "field 'vibrate'"), R.id.detection_vibration, "field 'vibrate'");
        target.tipsAndHelp = (CheckBox) finder.castView((View) finder.findRequiredView(source, R.id.tips_and_help, "field 'tipsAndHelp'"), R.id.tips_and_help, "field 'tipsAndHelp'");
        target.diagnostic = (CheckBox) finder.castView((View) finder.findRequiredView(source, R.id.diagnostic, "field 'diagnostic'"), R.id.diagnostic, "field 'diagnostic'");
        // diagnosticNoteContainer and signInClick are declared as plain View, so they need only
        // the lookup and skip castView.
        target.diagnosticNoteContainer = (View) finder.findRequiredView(source, R.id.diagnostic_note_container, "field 'diagnosticNoteContainer'");
        target.tagEntryBox = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.tag_entry_box, "field 'tagEntryBox'"), R.id.tag_entry_box, "field 'tagEntryBox'");
        target.dataCollectionAccepted = (CheckBox) finder.castView((View) finder.findRequiredView(source, R.id.data_collection_accepted, "field 'dataCollectionAccepted'"), R.id.data_collection_accepted, "field 'dataCollectionAccepted'");
        target.geolocationEnabled = (CheckBox) finder.castView((View) finder.findRequiredView(source, R.id.geolocation_enabled, "field 'geolocationEnabled'"), R.id.geolocation_enabled, "field 'geolocationEnabled'");
        target.viewDetails = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.view_data_collection_details, "field 'viewDetails'"), R.id.view_data_collection_details, "field 'viewDetails'");
        target.openSource = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.open_source_attribution, "field 'openSource'"), R.id.open_source_attribution, "field 'openSource'");
        target.ecProfileSpinner = (Spinner) finder.castView((View) finder.findRequiredView(source, R.id.ec_profile_spinner, "field 'ecProfileSpinner'"), R.id.ec_profile_spinner, "field 'ecProfileSpinner'");
        target.signIn = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.sign_in_text_view, "field 'signIn'"), R.id.sign_in_text_view, "field 'signIn'");
        target.signInClick = (View) finder.findRequiredView(source, R.id.sign_in, "field 'signInClick'");
    }

    @Override
    public void reset(T target) {
        // Only the view references are dropped; the fragment's other state is untouched, and a new
        // inject call must run before these fields are used again.
        target.vibrate = null;
        target.tipsAndHelp = null;
        target.diagnostic = null;
        target.diagnosticNoteContainer = null;
        target.tagEntryBox = null;
        target.dataCollectionAccepted = null;
        target.geolocationEnabled = null;
        target.viewDetails = null;
        target.openSource = null;
        target.ecProfileSpinner = null;
        target.signIn = null;
        target.signInClick = null;
    }
}
