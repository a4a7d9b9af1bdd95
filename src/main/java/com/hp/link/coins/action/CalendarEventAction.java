/*
 * Opens a calendar event from the payoff's vCalendar data in another app, and fails with an
 * unexpected coin error when no installed activity can handle the intent.
 */
package com.hp.link.coins.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.hp.link.analytics.CoinsExperienceEvent;
import com.hp.link.coins.error.CoinError;
import com.hp.link.coins.payoff.PayoffAction;
import com.hp.link.qrcode.uri.CalendarEventIntentFactory;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class CalendarEventAction extends CoinAction {

    public static String TAG = "CalendarAction";

    private Context context;

    @Inject
    CalendarEventIntentFactory intentFactory;
    @Inject
    Bus bus;

    public CalendarEventAction(PayoffAction payoff, Activity context) {
        super(payoff, context);
        // bus is already set here because the CoinAction constructor runs the object graph's
        // injection, which fills this class's fields, before it returns.
        bus.register(this);
        this.context = context;
    }

    @Override
    protected void performAction() throws CoinError.CoinUnexpectedError {
        Intent intent = intentFactory.createForUri(payoffAction.getData().getvCalendar(), context);
        List<ResolveInfo> activities = new ArrayList<>(getContext().getPackageManager().queryIntentActivities(intent, 0));
        // An empty result means no installed app accepts the calendar intent, so the action fails
        // before startActivity is tried.
        if(activities.size() == 0){
            throw CoinError.coinUnexpectedError(payoffAction);
        }
        getContext().startActivity(intent);
    }

    @Override
    protected String getCoinsExperienceLabel() {
        return CoinsExperienceEvent.CALENDAR_EVENT.label;
    }
}
