/*
 * Starts PayoffActivity for a result with request code 1 and turns an error returned by it into a
 * message. On RESULT_OK, the ERROR_BUNDLE_KEY extra is matched against three status enum types and
 * passed to a new ErrorPresenter. A missing extra or any other type produces no message.
 */
package com.hp.linkreadersdk.payoff;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.hp.linkreadersdk.presenter.ErrorPresenter;
import com.hp.linkreadersdk.resolver.ResolveStatus;

import java.io.Serializable;

import javax.inject.Inject;

public class PayoffResultHandler {

    /**
     * Distinct from request code 0, which PayoffActivity handles itself in onActivityResult.
     */
    public static final int PAYOFF_ACTIVITY_REQUEST_CODE = 1;

    @Inject DialogsControl dialogsControlCreator;

    public void startPayoffActivityForResult(AppCompatActivity activity, Intent intent) {
        // A null activity is ignored, so no request is started.
        if (activity != null) {
            activity.startActivityForResult(intent, PAYOFF_ACTIVITY_REQUEST_CODE);
        }
    }

    public void handlePayoffActivityResult(int requestCode, int resultCode, Intent data, AppCompatActivity activity) {
        // Callers can pass every result; other request codes and non-OK results are ignored. With
        // a matching result, data must be non-null.
        if (requestCode == PAYOFF_ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Serializable payoffStatus = data.getSerializableExtra(PayoffActivity.ERROR_BUNDLE_KEY);

            // A null status, such as in the secure-label result, which carries only a URL, means
            // nothing is presented.
            if (payoffStatus != null) {
                ErrorPresenter errorPresenter = new ErrorPresenter();

                if (payoffStatus instanceof ResolveStatus.StatusCode) {
                    ResolveStatus.StatusCode statusCode = (ResolveStatus.StatusCode) payoffStatus;
                    errorPresenter.presentErrorMessage(statusCode, activity);
                } else if (payoffStatus instanceof PayoffStatus.StatusCode) {
                    PayoffStatus.StatusCode statusCode = (PayoffStatus.StatusCode) payoffStatus;
                    errorPresenter.presentErrorMessage(statusCode, activity);
                } else if (payoffStatus instanceof ErrorPresenter.PresentationStatus) {
                    ErrorPresenter.PresentationStatus statusCode = (ErrorPresenter.PresentationStatus) payoffStatus;
                    errorPresenter.presentErrorMessage(statusCode, activity);
                }
            }
        }
    }

}
