package com.hp.linkreadersdk.utils;

import android.content.Intent;
import android.provider.CalendarContract;

import com.hp.linkreadersdk.payoffs.CalendarPayoff;

/**
 * Builds the intent that offers a calendar event to the calendar app.
 */
public class CalendarEventIntentFactory {

    /**
     * An end time of 0 means the event had none, and the extra is then left out; so is a missing
     * recurrence rule.
     */
    public Intent createFromPayoff(CalendarPayoff payoff) {
        Intent calendarIntent = new Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.Events.TITLE, payoff.getTitle())
                .putExtra(CalendarContract.Events.EVENT_LOCATION, payoff.getLocation())
                .putExtra(CalendarContract.Events.DESCRIPTION, payoff.getDescription())
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, payoff.getBeginTimestamp())
                .putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, payoff.isAllDay());
        if (payoff.getEndTimestamp() != 0) {
            calendarIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, payoff.getEndTimestamp());
        }
        if (payoff.getRecurrenceRule() != null) {
            calendarIntent.putExtra(CalendarContract.Events.RRULE, payoff.getRecurrenceRule());
        }
        return calendarIntent;
    }
}
