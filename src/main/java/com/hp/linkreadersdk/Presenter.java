/*
 * Shows a payoff by choosing a PayoffPresenter from PayoffPresenterFactory and handing it a
 * context that can start activities. A presentation failure becomes an error dialog when the
 * context is an AppCompatActivity and a log entry otherwise. canPresentPayoff adds the
 * LinkReaderManager authorization check to the factory lookup, and HeadlessCaptureManager calls it
 * before presentPayoff.
 */
package com.hp.linkreadersdk;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.google.common.base.Optional;
import com.hp.linkreadersdk.payoff.Payoff;
import com.hp.linkreadersdk.presenter.ErrorPresenter;
import com.hp.linkreadersdk.presenter.PayoffPresenter;
import com.hp.linkreadersdk.presenter.PayoffPresenterFactory;
import com.hp.linkreadersdk.presenter.PresentationBroadcastEvents;
import com.hp.linkreadersdk.utils.Log;

public class Presenter {
    private ErrorPresenter errorPresenter;
    private LinkReaderManager linkReaderManager;

    public Presenter() {

    }

    public Presenter(ErrorPresenter errorPresenter, LinkReaderManager linkReaderManager) {
        this.errorPresenter = errorPresenter;
        this.linkReaderManager = linkReaderManager;
    }

    public void presentPayoff(Payoff payoff, Context context) {
        Optional<PayoffPresenter> payoffPresenterOpt = PayoffPresenterFactory.findPresenterForPayoff(payoff);
        if (payoffPresenterOpt.isPresent()) {
            try {
                PayoffPresenter payoffPresenter = payoffPresenterOpt.get();
                payoffPresenter.presentPayoff(payoff, activityStarter(context));
            } catch (ErrorPresenter.PresentationException e) {
                // An error dialog needs an activity; from any other context the error is logged.
                if (context instanceof AppCompatActivity) {
                    presentError(e.getPresentationStatus(), (AppCompatActivity) context);
                } else {
                    Log.w("LIVELINK_SDK", "Unable to present payoff: " + e.getPresentationStatus(), e);
                }
            }

        } else {
            // With no matching presenter, the dismiss event is broadcast and nothing is shown.
            PresentationBroadcastEvents.sendDidDismissEvent(context);
            Log.d("LIVELINK_SDK", "There is no presenter capable of handling payoff type: " + payoff.getPayoffType().name(), null);
        }
    }

    /**
     * Outside an Activity (the SDK's application context), a started activity needs a task of its
     * own.
     */
    private static Context activityStarter(Context context) {
        // Activities and null pass through unchanged. Any other context is wrapped so that each
        // startActivity call adds FLAG_ACTIVITY_NEW_TASK to the intent.
        if (context == null || context instanceof Activity) {
            return context;
        }
        return new ContextWrapper(context) {
            @Override
            public void startActivity(Intent intent) {
                super.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        };
    }

    /**
     * Both checks must hold, so an unauthorized manager blocks presentation even when a presenter
     * exists.
     */
    public boolean canPresentPayoff(Payoff payoff) {
        return PayoffPresenterFactory.hasPresenter(payoff)
                && linkReaderManager.isAuthorized();
    }

    public boolean hasPresenter(Payoff payoff) {
        return PayoffPresenterFactory.hasPresenter(payoff);
    }

    public void presentError(ErrorPresenter.PresentationStatus presentationStatus, AppCompatActivity context) {
        errorPresenter.presentErrorMessage(presentationStatus, context);
    }
}
