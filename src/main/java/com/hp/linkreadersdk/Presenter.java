package com.hp.linkreadersdk;

import android.content.Context;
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
                payoffPresenter.presentPayoff(payoff, context);
            } catch (ErrorPresenter.PresentationException e) {
                presentError(e.getPresentationStatus(), (AppCompatActivity) context);
            }

        } else {
            PresentationBroadcastEvents.sendDidDismissEvent(context);
            Log.d("LIVELINK_SDK", "There is no presenter capable of handling payoff type: " + payoff.getPayoffType().name(), null);
        }
    }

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
