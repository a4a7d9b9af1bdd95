/*
 * Read-only calendar-event payoff whose fields are package-visible, except recurrenceRule, which
 * is public. Text getters turn null into an empty string, timestamps default to 0, allDay defaults
 * to false, and the recurrence rule may come back null.
 */
package com.hp.linkreadersdk.payoffs;

import com.hp.linkreadersdk.enums.PayoffType;
import com.hp.linkreadersdk.payload.TriggerType;
import com.hp.linkreadersdk.payoff.Calendar;

public class CalendarPayoff extends BasePayoff implements Calendar {

    String title;
    String location;
    String description;
    long beginTimestamp;
    long endTimestamp;
    boolean allDay;
    public String recurrenceRule;

    public CalendarPayoff(TriggerType triggerType) {
        super(triggerType);
    }


    @Override
    public String getTitle() {
        return (title != null) ? title : "";
    }

    @Override
    public String getLocation() {
        return (location != null) ? location : "";
    }

    @Override
    public String getDescription() {
        return (description != null) ? description : "";
    }

    @Override
    public long getBeginTimestamp() {
        return beginTimestamp;
    }

    @Override
    public long getEndTimestamp() {
        return endTimestamp;
    }

    @Override
    public boolean isAllDay() {
        return allDay;
    }

    @Override
    public String getRecurrenceRule() {
        // Unlike the text getters, this one applies no empty-string fallback.
        return recurrenceRule;
    }

    @Override
    public PayoffType getPayoffType() {
        return PayoffType.CALENDAR_EVENT;
    }

}
