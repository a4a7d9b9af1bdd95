/*
 * Builds payoffs from raw QR-code strings with PayoffFactory, or from JSON with PayoffTranslator,
 * and hands them to the started SDK's Presenter. It then inspects the intent Robolectric recorded
 * as started. present requires each launch from the application context to carry
 * FLAG_ACTIVITY_NEW_TASK, since Android needs that flag to start an activity from a non-activity
 * context. Handler apps are registered through PayoffScreens first. From an activity, a payoff no
 * app can show ends in a GenericErrorDialog, and one without a presenter is reported over
 * LocalBroadcastManager as dismissed.
 */
package com.hp.linkreadersdk;

import static com.hp.linkreadersdk.payoff.PayoffScreens.installAppFor;
import static com.hp.linkreadersdk.payoff.PayoffScreens.installPayoffApps;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;

import com.hp.linkreadersdk.dialog.GenericErrorDialog;
import com.hp.linkreadersdk.models.translators.PayoffTranslator;
import com.hp.linkreadersdk.payload.TriggerType;
import com.hp.linkreadersdk.payoff.Payoff;
import com.hp.linkreadersdk.payoff.PayoffActivity;
import com.hp.linkreadersdk.payoffs.PayoffFactory;
import com.hp.linkreadersdk.payoffs.WebPayoff;
import com.hp.linkreadersdk.presenter.PresentationBroadcastEvents;
import com.hp.linkreadersdk.activity.SecureLabelWebViewActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * Presenter.presentPayoff as the SDK calls it for a found payoff: from its application context it
 * starts the activity that shows each kind of payoff; from an activity, a payoff that no app can
 * show ends in an error dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PresenterTest {

    /**
     * Sets the SDK's theme before super.onCreate, because the theme must be in place before
     * AppCompatActivity sets up its window and before the error dialog is shown in it.
     */
    public static class HostActivity extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.SdkTheme);
            super.onCreate(savedInstanceState);
        }
    }

    private Application app;
    private Presenter presenter;

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Before
    public void startSdk() throws Exception {
        app = SdkProcess.start();
        presenter = Injector.getObjectGraph().get(Presenter.class);
    }

    /**
     * Accepts either a ready Payoff or raw scanned data, which it turns into a payoff as a QR-code
     * trigger would. getNextStartedActivity takes one recorded start each call; if nothing was
     * started, started is null and the assert throws.
     */
    private Intent present(Object payload) throws Exception {
        Payoff payoff = payload instanceof Payoff ? (Payoff) payload
                : PayoffFactory.getInstance().payoffForData(payload, TriggerType.QRCODE);
        presenter.presentPayoff(payoff, app);
        Intent started = shadowOf(app).getNextStartedActivity();
        // The intent's text is the failure message, so a missing flag shows which payoff caused
        // it.
        assertTrue(started.toString(), (started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return started;
    }

    @Test
    public void eachPayoffStartsTheActivityThatShowsIt() throws Exception {
        // Without registered handlers the implicit intents below cannot resolve, and nothing would
        // be started from the application context.
        installPayoffApps(app);
        // The MMS case below targets this MIME type.
        installAppFor(app, Intent.ACTION_VIEW, null, "vnd.android-dir/mms-sms");

        // A web address opens in the SDK's own PayoffActivity, which receives the whole payoff as
        // a parcelable extra rather than a URL string.
        Intent web = present("https://www.studio.example/spring-collection");
        assertEquals(PayoffActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.studio.example/spring-collection",
                ((WebPayoff) web.getParcelableExtra("parceablePayoff")).getUrl());

        Intent call = present("tel:+15415550123");
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:+15415550123", call.getDataString());

        // The scheme arrives in upper case. The data string comes back as lower-case smsto with
        // only the number, and the text after the second colon moves to sms_body.
        Intent sms = present("SMSTO:+15415550123:SPRING");
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:+15415550123", sms.getDataString());
        assertEquals("SPRING", sms.getStringExtra("sms_body"));

        Intent mms = present("MMSTO:+15415550123:Photo");
        assertEquals("vnd.android-dir/mms-sms", mms.getType());
        assertEquals("+15415550123", mms.getStringExtra("address"));

        // MATMSG fields are split on semicolons, and the comma-separated TO list becomes a
        // two-element EXTRA_EMAIL array.
        Intent email = present("MATMSG:TO:hello@studio.example,shop@studio.example;SUB:Spring;BODY:Catalog please;;");
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertArrayEquals(new String[]{"hello@studio.example", "shop@studio.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Spring", email.getStringExtra(Intent.EXTRA_SUBJECT));

        Intent event = present("BEGIN:VCALENDAR\r\nVERSION:2.0\r\nBEGIN:VEVENT\r\nSUMMARY:Spring launch\r\nLOCATION:Studio Store\r\n"
                + "DTSTART:20160321T180000Z\r\nDTEND:20160321T200000Z\r\nRRULE:FREQ=WEEKLY;COUNT=4\r\nEND:VEVENT\r\nEND:VCALENDAR");
        assertEquals(CalendarContract.Events.CONTENT_URI, event.getData());
        assertEquals("Spring launch", event.getStringExtra(CalendarContract.Events.TITLE));
        // The begin and end extras are epoch milliseconds taken from DTSTART and DTEND. They
        // differ by 7,200,000 ms, the two hours between those times, and the RRULE value passes
        // through unchanged.
        assertEquals(1458583200000L, event.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(1458590400000L, event.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
        assertEquals("FREQ=WEEKLY;COUNT=4", event.getStringExtra(CalendarContract.Events.RRULE));

        Intent contact = present("BEGIN:VCARD\r\nVERSION:3.0\r\nFN:Studio Store\r\nORG:Studio\r\nTEL;TYPE=WORK:+15415550123\r\n"
                + "EMAIL;TYPE=WORK:hello@studio.example\r\nEND:VCARD");
        assertEquals(ContactsContract.Contacts.CONTENT_TYPE, contact.getType());
        assertEquals("Studio Store", contact.getStringExtra(ContactsContract.Intents.Insert.NAME));
        // The card's TEL and EMAIL lines become two entries in the insert DATA list; FN becomes
        // NAME.
        assertEquals(2, contact.getParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA).size());

        Intent map = present("geo:45.5231,-122.6765");
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("geo:45.5231,-122.6765", map.getDataString());

        // The JSON carries the page base64 encoded. SecureLabelWebViewActivity receives it decoded
        // in resultHTML, with the host field as baseUrl.
        Intent html = present(PayoffTranslator.getPayoff("{\"type\":\"html\",\"host\":\"https://www.studio.example\","
                + "\"base64EncodedHtml\":\"PGgxPkdlbnVpbmU8L2gxPg==\"}"));
        assertEquals(SecureLabelWebViewActivity.class.getName(), html.getComponent().getClassName());
        assertEquals("<h1>Genuine</h1>", html.getStringExtra("resultHTML"));
        assertEquals("https://www.studio.example", html.getStringExtra("baseUrl"));
    }

    @Test
    public void aPayoffNoAppCanShowEndsInAnErrorDialogAndOneWithoutPresenterIsDismissed() throws Exception {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // A dial payoff for which this test registers no app, so no start can succeed.
        Payoff call = PayoffFactory.getInstance().payoffForData("tel:+15415550123", TriggerType.QRCODE);

        // From the application context there is no window for a dialog: the failure is only logged.
        presenter.presentPayoff(call, app);
        // From the activity the dialog is added by a fragment transaction, so the main looper is
        // idled before the lookup by its title tag.
        presenter.presentPayoff(call, activity);
        shadowOf(Looper.getMainLooper()).idle();
        // Neither call started an activity, since nothing handles the dial intent.
        assertNull(shadowOf(app).getNextStartedActivity());
        Fragment dialog = activity.getSupportFragmentManager()
                .findFragmentByTag(activity.getString(R.string.phone_call_unavailable_dialog_title));
        assertTrue(dialog instanceof GenericErrorDialog);

        final String[] heard = new String[1];
        // Registered before presenting, so the receiver is in place when the status broadcast is
        // sent.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard[0] = intent.getStringExtra(PresentationBroadcastEvents.EXTRA_STATUS);
            }
        }, new IntentFilter(PresentationBroadcastEvents.ACTION_PRESENTATION));
        // A share payoff has no presenter: nothing is started, and the status broadcast is
        // STATUS_DID_DISMISS.
        presenter.presentPayoff(PayoffFactory.getInstance().payoffForData(
                "{\"type\":\"share\",\"data\":{\"text\":\"Spring catalog\"}}", TriggerType.QRCODE), activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(PresentationBroadcastEvents.STATUS_DID_DISMISS, heard[0]);
    }
}
