/*
 * Maps failure codes from three sources, resolve status, payoff status and this class's own
 * PresentationStatus, to dialogs on an activity. Each presentErrorMessage overload routes to a
 * switch that picks a title and message resource pair and shows a GenericErrorDialog tagged with
 * the resolved title; INVALID_PAYOFF shows the update-app dialog instead. Codes with no case, such
 * as OK, PAYOFF_ERROR and RESOLVER_ERROR, show nothing. No path checks activity for null.
 */
package com.hp.link.payoff;

import android.app.Activity;

import com.hp.link.R;
import com.hp.link.dialog.GenericErrorDialog;
import com.hp.link.dialog.UpdateAppDialog;
import com.hp.linkreadersdk.payoff.PayoffStatus;
import com.hp.linkreadersdk.resolver.ResolveStatus;

import javax.inject.Inject;

public class ErrorPresenter {

    @Inject
    public ErrorPresenter() {
    }

    /**
     * The public overloads differ only in the enum type of the code, so the caller's static type
     * picks which mapping runs.
     */
    public void presentErrorMessage(PayoffStatus.StatusCode statusCode, Activity activity) {
        showErrorDialog(activity, statusCode);
    }

    public void presentErrorMessage(ResolveStatus.StatusCode statusCode, Activity activity) {
        showErrorDialog(activity, statusCode);
    }

    /**
     * Shows an error dialog with the passed parameters
     *
     * @param activity Calling activity
     * @param title    A title for the dialog box
     * @param content  The message to display
     */
    public void showErrorDialog(Activity activity, int title, String content) {
        // The message here is literal text rather than a resource id, such as the message carried
        // by a payoff error.
        GenericErrorDialog.fromTitleAndMessageString(title, content)
                .show(activity.getFragmentManager(), activity.getString(title));
    }

    /**
     * Shows an error dialog with the passed parameters
     *
     * @param activity Calling activity
     * @param title    A title for the dialog box
     * @param content  The message to display
     */
    private void showErrorDialog(Activity activity, int title, int content) {
        GenericErrorDialog.fromTitleAndMessage(title, content)
                .show(activity.getFragmentManager(), activity.getString(title));
    }


    public void presentErrorMessage(PresentationStatus presStatus, Activity activity) {
        // A null presStatus throws NullPointerException from the switch.
        switch (presStatus) {
            case EMAIL_INTENT_NOT_SUPPORTED:
            case MMS_INTENT_NOT_SUPPORTED:
            case CALENDAR_INTENT_NOT_SUPPORTED:
            case CONTACT_INTENT_NOT_SUPPORTED:
            case UNSUPPORTED_TYPE:
                // These five statuses share one dialog: the unexpected-error title with the
                // invalid-link content.
                showErrorDialog(activity, R.string.unexpected_error_title, R.string.invalid_link_dialog_content);
                break;
            // SMS failures reuse the phone-call-unavailable dialog.
            case SMS_INTENT_NOT_SUPPORTED:
            case UNAVAILABLE_PHONE:
                showErrorDialog(activity,
                        R.string.phone_call_unavailable_dialog_title, R.string.phone_call_unavailable_dialog_message);
                break;
            case UNSUPPORTED_QRCODE:
                showErrorDialog(activity,
                        R.string.unsupported_qr_code_title, R.string.unsupported_qr_code_message);
                break;
            case UNEXPECTED:
                showErrorDialog(activity, R.string.unexpected_error_title, R.string.unexpected_error_message);
                break;
        }
    }

    private void showErrorDialog(Activity activity, PayoffStatus.StatusCode statusCode) {
        switch (statusCode) {
            case INVALID_PAYOFF:
                // Shown under UpdateAppDialog.TAG without the shouldUpdate check that
                // DialogsControl.showUpdateAppDialog makes.
                final UpdateAppDialog updateDialog = new UpdateAppDialog();
                updateDialog.show(activity.getFragmentManager(), UpdateAppDialog.TAG);
                break;
            case UNSUPPORTED_TYPE:
                showErrorDialog(activity, R.string.uh_oh, R.string.content_not_supported);
                break;
            case UNEXPECTED:
                showErrorDialog(activity, R.string.unexpected_error_title, R.string.unexpected_error_message);
                break;
            // PayoffResultHandler catches this code first and shows the text from its payoffError
            // extra, so this fixed message is used only by other callers.
            case INCOMPLETE_PAYOFF:
                showErrorDialog(activity,
                        R.string.incomplete_payoff_dialog_title, R.string.incomplete_payoff_dialog_content);
                break;
        }
    }

    private void showErrorDialog(Activity activity, ResolveStatus.StatusCode statusCode) {
        switch (statusCode) {
            case LINK_OUT_OF_RANGE:
                showErrorDialog(activity, R.string.uid_out_of_range_title, R.string.uid_out_of_range_message);
                break;
            case LINK_NO_LONGER_ACTIVE:
                showErrorDialog(activity, R.string.link_no_longer_active_title, R.string.link_no_longer_active_message);
                break;
            // HTTP errors get the same dialog as unexpected ones.
            case HTTP_ERROR:
            case UNEXPECTED:
                showErrorDialog(activity, R.string.unexpected_error_title, R.string.unexpected_error_message);
                break;
            // Both connectivity codes use the history-specific no-internet message, not the one
            // DialogsControl shows.
            case NETWORK_ERROR:
            case UNKNOWN_HOST:
                showErrorDialog(activity,
                        R.string.no_internet_connection_title, R.string.no_internet_connection_history_message);
                break;
            case NETWORK_TIMEOUT:
                showErrorDialog(activity, R.string.network_timeout_title, R.string.network_timeout_message);
                break;
        }
    }

    /**
     * Checked exception carrying a PresentationStatus, so a presentation failure code can leave a
     * method through a throw.
     */
    public static class PresentationException extends Exception {
        private PresentationStatus presentationStatus;

        public PresentationException(PresentationStatus pres) {
            presentationStatus = pres;
        }

        public PresentationStatus getPresentationStatus() {
            return presentationStatus;
        }
    }

    /**
     * Enum constants are Serializable, so they can travel as the "error" extra that
     * PayoffResultHandler routes here.
     */
    public enum PresentationStatus {
        //All went ok
        OK,
        EMAIL_INTENT_NOT_SUPPORTED,
        MMS_INTENT_NOT_SUPPORTED,
        CALENDAR_INTENT_NOT_SUPPORTED,
        CONTACT_INTENT_NOT_SUPPORTED,
        SMS_INTENT_NOT_SUPPORTED,
        UNAVAILABLE_PHONE,
        UNEXPECTED,
        UNSUPPORTED_QRCODE,
        UNSUPPORTED_TYPE,
        PAYOFF_ERROR,
        RESOLVER_ERROR
    }
}
