/*
 * Turns a scanned string holding iCalendar text into a CalendarPayoff. canHandle accepts only
 * strings that pass the EVENT type check, and createPayoff passes such strings to parseEvent.
 * parseEvent parses the text with Biweekly, takes the first event, requires a start date and a
 * summary, and copies the event's fields onto the payoff. isAllDay is public and static, so it can
 * be called on any event whose start date is set.
 */
package com.hp.linkreadersdk.payoffs;

import biweekly.Biweekly;
import biweekly.ICalVersion;
import biweekly.ICalendar;
import biweekly.component.VEvent;
import biweekly.io.TimezoneInfo;
import biweekly.io.WriteContext;
import biweekly.io.scribe.property.RecurrenceRuleScribe;
import biweekly.property.RecurrenceRule;
import biweekly.util.ICalDate;

import com.hp.linkreadersdk.payload.TriggerType;
import com.hp.linkreadersdk.payoff.Payoff;
import com.hp.linkreadersdk.resolver.QRCodeKnownTypes;

import java.util.Calendar;

public class CalendarEventParser implements PayoffHandler {

    public CalendarEventParser() {
    }

    @Override
    public boolean canHandle(Object data) {
		if(data instanceof String) {
			return QRCodeKnownTypes.EVENT.uriHasType((String) data, null);
		} else {
			return false;
		}
    }

    @Override
    public Payoff createPayoff(Object data, TriggerType source) throws PayoffParseException2 {
		if(data instanceof String) {
			return parseEvent((String) data, source);
		} else {
			return null;
		}
    }

    public CalendarPayoff parseEvent(String data, TriggerType source ) throws PayoffParseException2 {
		CalendarPayoff calendarPayoff = new CalendarPayoff(source);
		// Only the first calendar found in the text is used; any further calendars are ignored.
		ICalendar ical = Biweekly.parse(data).first();

		// A null result from the parser ends parsing with PayoffParseException2 instead of a
		// partly filled payoff.
		if (ical == null)
		{
			throw new PayoffParseException2();
		}

		// Only the first event is read. A calendar with no events yields null here and fails the
		// check below.
		VEvent event = ical.getEvents().isEmpty() ? null : ical.getEvents().get(0);

		// The start date and the summary are required; the end, location, description and
		// recurrence are optional.
		if (event == null || event.getDateStart() == null || event.getSummary() == null)
		{
			throw new PayoffParseException2();
		}

		long beginTimestamp = event.getDateStart().getValue().getTime();
		// A missing end is stored as 0, not null, so consumers see an end timestamp of 0 for an
		// event without an end.
		long endTimestamp = event.getDateEnd() == null ? 0L : event.getDateEnd().getValue().getTime();

		String title = event.getSummary() == null ? "" : event.getSummary().getValue();
		// Missing location and description become empty strings, while a missing recurrence stays
		// null.
		String location = event.getLocation() == null ? "" : event.getLocation().getValue();
		String description = event.getDescription() == null ? "" : event.getDescription().getValue();
		String rrule = event.getRecurrenceRule() == null ? null : formatRecurrenceRule(event.getRecurrenceRule());
		// isAllDay reads the start value, which the check above guarantees is present.
		Boolean allDay = isAllDay(event);

		calendarPayoff.title = title;
		calendarPayoff.location = location;
		calendarPayoff.beginTimestamp = beginTimestamp;
		calendarPayoff.endTimestamp = endTimestamp;
		calendarPayoff.description = description;
		calendarPayoff.allDay = allDay;
		calendarPayoff.recurrenceRule = rrule;

		return calendarPayoff;
    }

	private String formatRecurrenceRule(RecurrenceRule rrule) {
		// Renders the rule as its iCalendar 2.0 value text, such as FREQ=WEEKLY;BYDAY=MO, using a
		// default timezone context.
		return new RecurrenceRuleScribe().writeText(rrule, new WriteContext(ICalVersion.V2_0, new TimezoneInfo(), null));
	}

	/**
	 * Checks if the given event is an all-day event.
	 *
	 * @param event the event
	 * @return true if the event is a full-day event, false otherwise
	 */
	public static boolean isAllDay(final VEvent event) {
		final ICalDate start = event.getDateStart().getValue();
		final ICalDate end = (event.getDateEnd() != null) ? event.getDateEnd().getValue() : null;
		// A time component on either end always makes the event not all-day.
		if (start.hasTime() || (end != null && end.hasTime())) {
			return false;
		} else if (end != null) {
			// With date-only values, all-day means the end is exactly one day after the start. For
			// example, a start on day D with an end on D+1 gives true, and an end on D+2 gives
			// false.
			final Calendar c = Calendar.getInstance();
			c.setTime(start);
			c.add(Calendar.DATE, 1);
			return end.equals(c.getTime());
		}
		// A date-only start with no end counts as all-day.
		return true;
	}
}
