/*
 * Shows the app's error and update dialogs on an activity, building each GenericErrorDialog from a
 * title and message string resource id. Methods taking an Activity return without effect when it
 * is null, and the no-internet dialog also sends an analytics screen hit before showing.
 */
package com.hp.link.payoff;

import android.app.Activity;
import android.app.FragmentManager;

import com.hp.link.LiveLinkApp;
import com.hp.link.R;
import com.hp.link.analytics.GA;
import com.hp.link.dialog.GenericErrorDialog;
import com.hp.link.dialog.UpdateAppDialog;

public class DialogsControl {
    // Analytics
    private static final String GA_HTTP_ERROR = "Http error inspecting for payoff";
    private static final String GA_NO_INTERNET_CONNECTION_ERROR = "No Internet Connection Error";
    GA analytics;

    public DialogsControl(GA analytics) {
        this.analytics = analytics;
    }

    public void showInvalidLinkDialog(Activity activity) {
        if (activity != null) {
            showErrorDialog(activity,
                    R.string.invalid_link_dialog_title, R.string.invalid_link_dialog_content);
        }
    }

    public void showUnsupportedQRCodeDialog(Activity activity) {
        if (activity != null) {
            showErrorDialog(activity,
                    R.string.unsupported_qr_code_title, R.string.unsupported_qr_code_message);
        }
    }

    public void showNoInternetConnectionDialog(Activity activity) {
        if (activity != null) {
            analytics.sendScreenHit(activity, GA_NO_INTERNET_CONNECTION_ERROR);
            showErrorDialog(activity,
                    R.string.no_internet_connection_title, R.string.no_internet_connection_message);
        }
    }

    public void showUnableToUsePhonePropertiesDialog(Activity activity) {
        if (activity != null) {
            showErrorDialog(activity,
                    R.string.phone_call_unavailable_dialog_title, R.string.phone_call_unavailable_dialog_message);
        }
    }

    /**
     * The dialog's tag is the resolved title string, so dialogs that share a title also share a
     * tag.
     */
    public void showErrorDialog(Activity activity, int title, int content) {
        if (activity != null) {
            GenericErrorDialog.fromTitleAndMessage(title, content)
                    .show(activity.getFragmentManager(), activity.getString(title));
        }
    }

    /**
     * Takes a FragmentManager and an explicit tag instead of an activity, and makes no null check.
     */
    public void showErrorDialog(FragmentManager fm, int title, int content, String tag) {
        GenericErrorDialog.fromTitleAndMessage(title, content).show(fm, tag);
    }

    public void showUpdateAppDialog(Activity activity) {
        // The update dialog appears only when the application object reports shouldUpdate; the
        // application context must be a LiveLinkApp or the cast throws ClassCastException.
        if (activity != null && ((LiveLinkApp) activity.getApplicationContext()).shouldUpdate()) {
            UpdateAppDialog updateDialog = new UpdateAppDialog();
            updateDialog.show(activity.getFragmentManager(), UpdateAppDialog.TAG);
        } else {
            // Reached both when no update is needed and when activity is null; in the null case
            // showInvalidLinkDialog does nothing.
            showInvalidLinkDialog(activity);
        }
    }
}
