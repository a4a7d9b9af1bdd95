/*
 * Gives an event's title, place and description, its start and end as long timestamps, an all-day
 * flag and a recurrence rule.
 */
package com.hp.linkreadersdk.payoff;

/**
 * Payoff carrying a calendar event.
 */
public interface Calendar extends Payoff {

    String getTitle();

    String getLocation();

    String getDescription();

    long getBeginTimestamp();

    long getEndTimestamp();

    boolean isAllDay();

    String getRecurrenceRule();
}
