/*
 * Turns the result of the payoff activity into an error dialog on the presenting activity. Only
 * results with request code 1 and RESULT_OK are examined, and the runtime type of the "error"
 * extra picks which ErrorPresenter overload runs.
 */
package com.hp.link.payoff;

import android.app.Activity;
import android.content.Intent;

import com.hp.link.R;
import com.hp.link.securelabel.models.payoffs.LppPayoffError;
import com.hp.linkreadersdk.payoff.PayoffStatus;
import com.hp.linkreadersdk.resolver.ResolveStatus;

import java.io.Serializable;

import javax.inject.Inject;

public class PayoffResultHandler {

    private static final int PAYOFF_ACTIVITY_REQUEST_CODE = 1;

    @Inject
    DialogsControl dialogsControlCreator;

    public void handlePayoffActivityResult(int requestCode, int resultCode, Intent data, Activity presentingActivity) {
        // Errors come back with RESULT_OK; any other result code or request code is ignored.
        if (requestCode == PAYOFF_ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // A missing extra means no error, and nothing is shown.
            Serializable status = data.getSerializableExtra("error");
            if (status != null) {
                ErrorPresenter errorPresenter = new ErrorPresenter();
                if (status instanceof ResolveStatus.StatusCode) {
                    errorPresenter.presentErrorMessage((ResolveStatus.StatusCode) status, presentingActivity);
                } else if (status instanceof PayoffStatus.StatusCode) {
                    // INCOMPLETE_PAYOFF shows the text of the LppPayoffError stored under
                    // "payoffError" instead of the resource message; that extra must hold that
                    // type or the cast fails.
                    if (status == PayoffStatus.StatusCode.INCOMPLETE_PAYOFF) {
                        errorPresenter.showErrorDialog(presentingActivity,
                                R.string.incomplete_payoff_dialog_title,
                                ((LppPayoffError) data.getExtras().get("payoffError")).getErrorMessage());
                    } else {
                        errorPresenter.presentErrorMessage((PayoffStatus.StatusCode) status, presentingActivity);
                    }
                } else if (status instanceof ErrorPresenter.PresentationStatus) {
                    // A Serializable of any other type is ignored.
                    errorPresenter.presentErrorMessage((ErrorPresenter.PresentationStatus) status, presentingActivity);
                }
            }
        }
    }
}
