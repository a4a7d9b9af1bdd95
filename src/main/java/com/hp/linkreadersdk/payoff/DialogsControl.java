/*
 * Shows the SDK's error dialogs. Each named show method picks a title and message string resource
 * and passes them to showErrorDialog, which builds a GenericErrorDialog and adds it to the
 * activity's support fragment manager. A null activity makes every activity-based method do
 * nothing.
 */
package com.hp.linkreadersdk.payoff;

import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import com.hp.linkreadersdk.R;
import com.hp.linkreadersdk.dialog.GenericErrorDialog;

public class DialogsControl {

  private static final String GA_HTTP_ERROR = "Http error inspecting for payoff";

  private static final String GA_NO_INTERNET_CONNECTION_ERROR = "No Internet Connection Error";

  public void showInvalidLinkDialog(AppCompatActivity activity) {
    if (activity != null) {
      showErrorDialog(activity, R.string.invalid_link_dialog_title, R.string.invalid_link_dialog_content);
    }
  }

  public void showUnsupportedQRCodeDialog(AppCompatActivity activity) {
    if (activity != null) {
      showErrorDialog(activity, R.string.unsupported_qr_code_title, R.string.unsupported_qr_code_message);
    }
  }

  public void showNoInternetConnectionDialog(AppCompatActivity activity) {
    if (activity != null) {
      showErrorDialog(activity, R.string.no_internet_connection_title, R.string.no_internet_connection_message);
    }
  }

  public void showUnableToUsePhonePropertiesDialog(AppCompatActivity activity) {
    if (activity != null) {
      showErrorDialog(activity, R.string.phone_call_unavailable_dialog_title, R.string.phone_call_unavailable_dialog_message);
    }
  }

  /**
   * Uses the localized title text as the fragment tag, so two dialogs with the same title share
   * one tag.
   */
  public void showErrorDialog(AppCompatActivity activity, int titleResourceId, int messageResourceId) {
    if (activity != null) {
      GenericErrorDialog
          .fromTitleAndMessage(titleResourceId, messageResourceId)
          .show(activity.getSupportFragmentManager(), activity.getString(titleResourceId));
    }
  }

  /**
   * Takes a fragment manager and tag directly and has no null guard, so the caller must pass a
   * live manager.
   */
  public void showErrorDialog(FragmentManager supportFragmentManager, int titleResourceId, int messageResourceId, String tag) {
    GenericErrorDialog
        .fromTitleAndMessage(titleResourceId, messageResourceId)
        .show(supportFragmentManager, tag);
  }

}
