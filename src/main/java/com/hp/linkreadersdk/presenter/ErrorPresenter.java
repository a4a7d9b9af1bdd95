/*
 * Maps status codes from three sources (payoff, resolver and presentation) to a title and message
 * string resource, and shows them in a GenericErrorDialog on the given activity. The public
 * presentErrorMessage overloads are chosen by the type of the code. Each private switch picks the
 * resource pair, and all paths end in the three-argument showErrorDialog. PresentationException
 * carries a PresentationStatus out of the payoff presenters, so a caller can pass that status back
 * into presentErrorMessage.
 */
package com.hp.linkreadersdk.presenter;

import android.support.v7.app.AppCompatActivity;

import com.hp.linkreadersdk.R;
import com.hp.linkreadersdk.dialog.GenericErrorDialog;
import com.hp.linkreadersdk.payoff.PayoffStatus;
import com.hp.linkreadersdk.resolver.ResolveStatus;

import javax.inject.Inject;

/**
 * Component that presents errors, either from the payoff, the resolver or the presentation.
 */

public class ErrorPresenter {

    /**
     * Takes no arguments and keeps no fields, so one injected instance can serve any activity.
     */
    @Inject
    public ErrorPresenter() {
        // Dependency injection constructor
    }

    public void presentErrorMessage(PayoffStatus.StatusCode errorCode, AppCompatActivity activity) {
        showErrorDialog(activity, errorCode);
    }

    public void presentErrorMessage(ResolveStatus.StatusCode errorCode, AppCompatActivity activity) {
        showErrorDialog(activity, errorCode);
    }

    /**
     * Displays error dialog with specific title to the user.
     *
     * @param activity   Activity from which error should be displayed.
     * @param titleResId Title of the dialog.
     * @param messageResId Message of the dialog.
     * */
    private void showErrorDialog(AppCompatActivity activity,
                                 int titleResId,
                                 int messageResId) {
        // The localized title text is used as the fragment tag, so two errors that share a title
        // also share a tag in the support fragment manager.
        GenericErrorDialog.fromTitleAndMessage(titleResId, messageResId)
                .show(activity.getSupportFragmentManager(), activity.getString(titleResId));
    }

    public void presentErrorMessage(PresentationStatus errorCode, AppCompatActivity activity) {
        // OK, PAYOFF_ERROR and RESOLVER_ERROR match no case and show no dialog. A null status
        // throws NullPointerException, because it is an enum switch. The four intent codes and
        // UNSUPPORTED_TYPE share one generic dialog, and SMS failures reuse the phone-unavailable
        // text.
        switch (errorCode) {
            case UNSUPPORTED_TYPE:
            case EMAIL_INTENT_NOT_SUPPORTED:
            case MMS_INTENT_NOT_SUPPORTED:
            case CALENDAR_INTENT_NOT_SUPPORTED:
            case CONTACT_INTENT_NOT_SUPPORTED:
                showErrorDialog(activity, R.string.unexpected_error_title, R.string.invalid_link_dialog_content);
                break;
            case SMS_INTENT_NOT_SUPPORTED:
            case UNAVAILABLE_PHONE:
                showErrorDialog(activity, R.string.phone_call_unavailable_dialog_title, R.string.phone_call_unavailable_dialog_message);
                break;
            case UNSUPPORTED_QRCODE:
                showErrorDialog(activity, R.string.unsupported_qr_code_title, R.string.unsupported_qr_code_message);
                break;
            case UNEXPECTED:
                showErrorDialog(activity, R.string.unexpected_error_title, R.string.unexpected_error_message);
                break;

        }
    }

    private void showErrorDialog(AppCompatActivity activity, PayoffStatus.StatusCode errorCode) {
        // Payoff codes not listed here fall through without showing anything.
        switch (errorCode) {
            case UNSUPPORTED_TYPE:
                showErrorDialog(activity, R.string.uh_oh, R.string.content_not_supported);
                break;
            case INVALID_PAYOFF:
                //Invalid link
                showErrorDialog(activity, R.string.invalid_link_dialog_title, R.string.invalid_link_dialog_content);
                break;
            case UNEXPECTED:
                showErrorDialog(activity, R.string.unexpected_error_title, R.string.unexpected_error_message);
                break;
        }
    }

    private void showErrorDialog(AppCompatActivity activity,
        ResolveStatus.StatusCode errorCode) {
        // NETWORK_ERROR and UNKNOWN_HOST both lead to the no-internet dialog. HTTP, out-of-range
        // and unexpected failures share the generic error text.
        switch (errorCode) {
            case NETWORK_ERROR:
            case UNKNOWN_HOST:
                showErrorDialog(activity, R.string.no_internet_connection_title, R.string.no_internet_connection_history_message);
                break;
            case NETWORK_TIMEOUT:
                showErrorDialog(activity, R.string.network_timeout_title, R.string.network_timeout_message);
                break;
            case HTTP_ERROR:
            case LINK_OUT_OF_RANGE:
            case UNEXPECTED:
                showErrorDialog(activity, R.string.unexpected_error_title, R.string.unexpected_error_message);
                break;
            case LINK_NO_LONGER_ACTIVE:
                showErrorDialog(activity, R.string.link_no_longer_active_title, R.string.link_no_longer_active_message);
                break;
        }
    }

    /**
     * Outcomes of presenting a payoff; the presenters in PayoffPresenterFactory throw all but OK,
     * PAYOFF_ERROR and RESOLVER_ERROR.
     */
    public enum PresentationStatus {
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

    /**
     * Checked exception that holds only a status and no message, so the handler must read
     * getPresentationStatus to choose the dialog.
     */
    public static class PresentationException extends Exception {
        private PresentationStatus presentationStatus;

        public PresentationException(PresentationStatus presentationStatus) {
            this.presentationStatus = presentationStatus;
        }

        public PresentationStatus getPresentationStatus() {
            return presentationStatus;
        }
    }
}
