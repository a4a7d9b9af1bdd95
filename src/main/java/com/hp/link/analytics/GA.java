/*
 * Wraps Google Analytics. Each send logs the hit through Timber, gets a tracker and sends a map
 * built by MapBuilder. The event overloads all reach one private method that takes plain strings,
 * with label and value null when omitted. The shorter timing overload uses the event's own label.
 */
package com.hp.link.analytics;

import android.content.Context;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import javax.inject.Singleton;

import timber.log.Timber;

@Singleton
public class GA {

    public void sendScreenHit(Context context, String screenName) {
        Timber.d("Sending screen hit. Screen Name: " + screenName);

        Tracker tracker = getTracker(context);
        // "&cd" is the screen-name parameter of an app view hit.
        tracker.send(MapBuilder.createAppView().set("&cd", screenName) .build());
    }

	public void sendEvent(Context context, AnalyticsEvent event) {
        sendEvent(context, event, null);
    }
	
	public void sendEvent(Context context, AnalyticsEvent event, String label) {
        sendEvent(context, event.category, event.action, label, null);
    }
	
    public void sendEvent(Context context, AnalyticsEvent event, String label, Long value) {
        sendEvent(context, event.category, event.action, label, value);
    }

    private void sendEvent(Context context, String category, String action, String label, Long value) {
        // String.valueOf prints "null" when no value was given.
        Timber.d(String.format("Sending event. Category: %s, Action: %s, Label: %s, Value: %s", category, action, label, String.valueOf(value)));

        Tracker tracker = getTracker(context);
        tracker.send(MapBuilder.createEvent(category, action, label, value).build());
    }
    
    public void sendTiming(Context context, TimingEvent event, Long timingValue) {
    	sendTiming(context, event, event.label, timingValue);
    }
    
    public void sendTiming(Context context, TimingEvent event, String label, Long timingValue) {
        // event.name is TimingEvent's own field, such as "Trigger", not the enum constant name.
        Timber.d(String.format("Sending timing. Category: %s, Name: %s, Label: %s, Interval: %s ms", event.category.name, event.name, label, timingValue));

        Tracker tracker = getTracker(context);
        // createTiming takes category, interval, variable name and label in that order.
        tracker.send(MapBuilder.createTiming(event.category.name, timingValue, event.name, label).build());
    }

    private Tracker getTracker(Context context) {
        // The application context is used so the shared analytics instance does not hold on to an
        // Activity.
        GoogleAnalytics analyticsInstance = GoogleAnalytics.getInstance(context.getApplicationContext());
        return analyticsInstance.getTracker("UA-00000000-0");
    }

}
