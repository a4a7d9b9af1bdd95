/*
 * Binds each view-holding field of ScanEntryLogActivity to the view with the matching layout id,
 * and clears those fields again. inject runs one lookup and one cast per field, in layout order,
 * against whatever source the finder searches. reset sets the same twenty-three fields back to
 * null so the target no longer holds the views. The field names and ids here must stay in step
 * with the @InjectView annotations in the activity.
 */
package com.hp.link.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.hp.link.R;

/**
 * The type bound lets one injector serve ScanEntryLogActivity or any subclass, since every field
 * written here is declared on ScanEntryLogActivity.
 */
public class ScanEntryLogActivity$$ViewInjector<T extends ScanEntryLogActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each assignment below replaces it before the cast
    // reads it.
    View view;
    // findRequiredView fails when no view with that id exists, and the quoted text names the field
    // in that failure; castView then converts the found view to the field's TextView type.
    view = finder.findRequiredView(source, R.id.time_to_trigger_value, "field 'timeToTriggerValue'");
    target.timeToTriggerValue = finder.castView(view, R.id.time_to_trigger_value, "field 'timeToTriggerValue'");
    view = finder.findRequiredView(source, R.id.payload_source_value, "field 'payloadSourceValue'");
    target.payloadSourceValue = finder.castView(view, R.id.payload_source_value, "field 'payloadSourceValue'");
    view = finder.findRequiredView(source, R.id.payload_data_value, "field 'payloadDataValue'");
    target.payloadDataValue = finder.castView(view, R.id.payload_data_value, "field 'payloadDataValue'");
    // payloadDataName is bound even though the activity only changes its visibility, because it is
    // hidden together with the value for watermark scans.
    view = finder.findRequiredView(source, R.id.payload_data_name, "field 'payloadDataName'");
    target.payloadDataName = finder.castView(view, R.id.payload_data_name, "field 'payloadDataName'");
    view = finder.findRequiredView(source, R.id.flash_status_value, "field 'flashStatusValue'");
    target.flashStatusValue = finder.castView(view, R.id.flash_status_value, "field 'flashStatusValue'");
    view = finder.findRequiredView(source, R.id.resolving_status_value, "field 'resolvingStatusValue'");
    target.resolvingStatusValue = finder.castView(view, R.id.resolving_status_value, "field 'resolvingStatusValue'");
    view = finder.findRequiredView(source, R.id.resolving_time_value, "field 'resolvingTimeValue'");
    target.resolvingTimeValue = finder.castView(view, R.id.resolving_time_value, "field 'resolvingTimeValue'");
    view = finder.findRequiredView(source, R.id.resolving_payoff_data_value, "field 'resolvingPayoffDataValue'");
    target.resolvingPayoffDataValue = finder.castView(view, R.id.resolving_payoff_data_value, "field 'resolvingPayoffDataValue'");
    view = finder.findRequiredView(source, R.id.linking_display_status_value, "field 'linkingDisplayStatusValue'");
    target.linkingDisplayStatusValue = finder.castView(view, R.id.linking_display_status_value, "field 'linkingDisplayStatusValue'");
    // The id name is plural and the field name singular; the lookup goes only by the id, and the
    // quoted text appears only in the failure message.
    view = finder.findRequiredView(source, R.id.presentation_status_values, "field 'presentationStatusValue'");
    target.presentationStatusValue = finder.castView(view, R.id.presentation_status_values, "field 'presentationStatusValue'");
    view = finder.findRequiredView(source, R.id.data_type_value, "field 'dataTypeValue'");
    target.dataTypeValue = finder.castView(view, R.id.data_type_value, "field 'dataTypeValue'");
    view = finder.findRequiredView(source, R.id.time_to_load_data_type_value, "field 'timeToLoadDataTypeValue'");
    target.timeToLoadDataTypeValue = finder.castView(view, R.id.time_to_load_data_type_value, "field 'timeToLoadDataTypeValue'");
    // Several field names differ from their id names, such as timeToLoadCoins for
    // time_to_load_coins_value, so a rename must be made on the right side.
    view = finder.findRequiredView(source, R.id.time_to_load_coins_value, "field 'timeToLoadCoins'");
    target.timeToLoadCoins = finder.castView(view, R.id.time_to_load_coins_value, "field 'timeToLoadCoins'");
    view = finder.findRequiredView(source, R.id.repository_request_error_message, "field 'repositoryError'");
    target.repositoryError = finder.castView(view, R.id.repository_request_error_message, "field 'repositoryError'");
    view = finder.findRequiredView(source, R.id.repository_time_value, "field 'repositoryTime'");
    target.repositoryTime = finder.castView(view, R.id.repository_time_value, "field 'repositoryTime'");
    view = finder.findRequiredView(source, R.id.repository_version_number, "field 'repositoryVersion'");
    target.repositoryVersion = finder.castView(view, R.id.repository_version_number, "field 'repositoryVersion'");
    view = finder.findRequiredView(source, R.id.time_to_show_value, "field 'timeToShow'");
    target.timeToShow = finder.castView(view, R.id.time_to_show_value, "field 'timeToShow'");
    view = finder.findRequiredView(source, R.id.total_time_from_trigger_to_display_value, "field 'totalTimeFromTriggerToDisplay'");
    target.totalTimeFromTriggerToDisplay = finder.castView(view, R.id.total_time_from_trigger_to_display_value, "field 'totalTimeFromTriggerToDisplay'");
    view = finder.findRequiredView(source, R.id.loading_animation_value, "field 'timeShowingLoadingAnimation'");
    target.timeShowingLoadingAnimation = finder.castView(view, R.id.loading_animation_value, "field 'timeShowingLoadingAnimation'");
    view = finder.findRequiredView(source, R.id.coins_size_values, "field 'coinsSize'");
    target.coinsSize = finder.castView(view, R.id.coins_size_values, "field 'coinsSize'");
    view = finder.findRequiredView(source, R.id.content_size_value, "field 'contentSize'");
    target.contentSize = finder.castView(view, R.id.content_size_value, "field 'contentSize'");
    // The id talbemex_version_number fills the field named detectorVersion; as above, only the id
    // decides which view is found.
    view = finder.findRequiredView(source, R.id.talbemex_version_number, "field 'detectorVersion'");
    target.detectorVersion = finder.castView(view, R.id.talbemex_version_number, "field 'detectorVersion'");
    // Last lookup; if any earlier required view is absent, the method stops at that point and the
    // later fields stay unset.
    view = finder.findRequiredView(source, R.id.value_geolocation, "field 'geolocationValue'");
    target.geolocationValue = finder.castView(view, R.id.value_geolocation, "field 'geolocationValue'");
  }

  /**
   * Clears every field set by inject, in the same order, so the target drops its references to the
   * views; this list must change whenever inject gains or loses a field.
   */
  @Override public void reset(T target) {
    target.timeToTriggerValue = null;
    target.payloadSourceValue = null;
    target.payloadDataValue = null;
    target.payloadDataName = null;
    target.flashStatusValue = null;
    target.resolvingStatusValue = null;
    target.resolvingTimeValue = null;
    target.resolvingPayoffDataValue = null;
    target.linkingDisplayStatusValue = null;
    target.presentationStatusValue = null;
    target.dataTypeValue = null;
    target.timeToLoadDataTypeValue = null;
    target.timeToLoadCoins = null;
    target.repositoryError = null;
    target.repositoryTime = null;
    target.repositoryVersion = null;
    target.timeToShow = null;
    target.totalTimeFromTriggerToDisplay = null;
    target.timeShowingLoadingAnimation = null;
    target.coinsSize = null;
    target.contentSize = null;
    target.detectorVersion = null;
    target.geolocationValue = null;
  }
}
