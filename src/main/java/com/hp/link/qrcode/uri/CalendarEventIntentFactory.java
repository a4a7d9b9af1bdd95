/*
 * Builds a calendar insert-event intent from iCalendar text in a scanned code. createForUri first
 * checks that QRCodeKnownTypes classifies the text as EVENT, then parses it with Biweekly and
 * reads only the first event of the first calendar. It copies the start, optional end, summary,
 * location, description and all-day flag, plus the recurrence rule as RRULE text when present.
 * isAllDay is static and can be used without an instance, while isValid checks an already parsed
 * calendar separately from createForUri.
 */
package com.hp.link.qrcode.uri;

import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract;

import biweekly.Biweekly;
import biweekly.ICalVersion;
import biweekly.ICalendar;
import biweekly.component.VEvent;
import biweekly.io.TimezoneInfo;
import biweekly.io.WriteContext;
import biweekly.io.scribe.property.RecurrenceRuleScribe;
import biweekly.property.RecurrenceRule;
import biweekly.util.ICalDate;

import com.hp.link.resolver.QRCodeKnownTypes;

import java.util.Calendar;

import javax.inject.Singleton;

@Singleton
public class CalendarEventIntentFactory {

    public Intent createForUri(String eventUri, Context context) {
        QRCodeKnownTypes qrCodeType = QRCodeKnownTypes.fromUri(eventUri, context);
        if (!QRCodeKnownTypes.EVENT.equals(qrCodeType)) {
            throw new IllegalArgumentException("QRC type not found");
        }
        ICalendar icalendar = Biweekly.parse(eventUri).first();
        VEvent vevent = icalendar.getEvents().get(0);

        long begin = vevent.getDateStart().getValue().getTime();
        // 0 marks a missing DTEND, and the end-time extra is put only when the value is non-zero.
        long ends = 0;
        if(vevent.getDateEnd() != null){
        	ends = vevent.getDateEnd().getValue().getTime();
        }
        
        // Absent text properties become empty strings, so the title, location and description
        // extras are always present.
        String title = vevent.getSummary() != null ? vevent.getSummary().getValue() : "";
        String location = vevent.getLocation() != null ? vevent.getLocation().getValue() : "";
        String description = vevent.getDescription() != null ? vevent.getDescription().getValue() : "";
        Boolean isAllDay = isAllDay(vevent);

        Intent calendarIntent = new Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.Events.TITLE, title)
                .putExtra(CalendarContract.Events.EVENT_LOCATION, location)
                .putExtra(CalendarContract.Events.DESCRIPTION, description)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, begin)
                .putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, isAllDay);
        if(ends != 0){
        	 calendarIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, ends);
        }

        String rrule = null;
        if (vevent.getRecurrenceRule() != null) {
            rrule = toRRULEString(vevent.getRecurrenceRule());
        }
        if (rrule != null) {
            calendarIntent.putExtra("rrule", rrule);
        }
        return calendarIntent;
    }

    /**
     * An event is all-day only when the start and any end are date-only values, and either there
     * is no end or the end is exactly one calendar day after the start. A start on day D with an
     * end on D+1 is all-day, an end on D+2 is not, and a start with a time is never all-day.
     */
    public static boolean isAllDay(VEvent vevent) {
        ICalDate dateStart = vevent.getDateStart().getValue();
        ICalDate dateEnd = vevent.getDateEnd() != null ? vevent.getDateEnd().getValue():null;

        if (dateStart.hasTime() || (dateEnd != null && dateEnd.hasTime())) {
            return false;
        }

        if (dateEnd == null) {
            return true;
        }

        // Adds one day through Calendar in the default time zone rather than adding a fixed number
        // of milliseconds.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.setTime(dateStart);
        tomorrow.add(Calendar.DATE, 1);
        return dateEnd.equals(tomorrow.getTime());
    }

    /**
     * Writes the rule in iCalendar 2.0 syntax, such as FREQ=WEEKLY;BYDAY=MO, which is the text
     * placed in the "rrule" extra.
     */
    private String toRRULEString(RecurrenceRule rrule) {
        RecurrenceRuleScribe rruleScribe = new RecurrenceRuleScribe();
        WriteContext context = new WriteContext(ICalVersion.V2_0, new TimezoneInfo(), null);
        return rruleScribe.writeText(rrule, context);
    }

    /**
     * True when the first event's start and end times are not the epoch and its summary has a
     * value.
     */
    public boolean isValid(ICalendar calendar) {
        return calendar.getEvents().get(0).getDateStart().getValue().getTime() != 0 &&
                calendar.getEvents().get(0).getDateEnd().getValue().getTime() != 0 &&
                calendar.getEvents().get(0).getSummary().getValue() != null;
    }

}
