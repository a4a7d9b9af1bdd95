/*
 * Reads a watermark id through PayoffScreens, presents the rich payoff resolved from it in
 * PayoffActivity, then taps coin views in CoinsLayout. It checks the intent, dialog or download
 * each coin's action produces. Which coins appear, and in what order, comes from the stub server's
 * payoff for each id; the tests rely on four coins per payoff and address them by index. Handler
 * apps are registered with filter and installApp before the taps that need them, so one coin can
 * fail first and succeed once an app is installed.
 */
package com.hp.linkreadersdk.coins.action;

import static com.hp.linkreadersdk.SdkProcess.await;
import static com.hp.linkreadersdk.payoff.PayoffScreens.installApp;
import static com.hp.linkreadersdk.payoff.PayoffScreens.nextStartedActivity;
import static com.hp.linkreadersdk.payoff.PayoffScreens.presentAndOpen;
import static com.hp.linkreadersdk.payoff.PayoffScreens.read;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.hp.link.coins.payoff.PayoffAction;
import com.hp.linkreadersdk.Injector;
import com.hp.linkreadersdk.R;
import com.hp.linkreadersdk.SdkProcess;
import com.hp.linkreadersdk.activity.WebViewActivity;
import com.hp.linkreadersdk.dialog.ChooseApplicationDialog;
import com.hp.linkreadersdk.payoff.PayoffActivity;
import com.hp.linkreadersdk.widget.CoinView;
import com.hp.linkreadersdk.widget.CoinsLayout;
import com.squareup.otto.Bus;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

/**
 * The coins of rich payoffs resolved from watermarks, shown by PayoffActivity in RichPayoffFragment:
 * a tap on a coin runs its action.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CoinActionsTest {

    private Application app;

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Before
    public void initializeSdk() throws Exception {
        app = SdkProcess.start();
    }

    /**
     * Returns only once all four coins are laid out and the last one is visible. Coins are hidden
     * until their icons load, so a tap before then could reach a missing child.
     */
    private CoinsLayout openCoins(String triggerId) throws Exception {
        PayoffActivity activity = presentAndOpen(app, read(triggerId, true));
        final CoinsLayout coins = (CoinsLayout) activity.findViewById(R.id.coins_container);
        // The coins appear once each icon from the stub's icon repository is shown.
        await(() -> coins.getChildCount() == 4 && coins.getChildAt(3).getVisibility() == View.VISIBLE);
        return coins;
    }

    /**
     * The tap goes to the CoinView's first child, not to the CoinView itself.
     */
    private static void tap(CoinsLayout coins, int index) {
        ((CoinView) coins.getChildAt(index)).getChildAt(0).performClick();
    }

    @Test
    public void eachCoinRunsItsAction() throws Exception {
        // The share app's component is kept to check that picking the first chooser entry launches
        // that app.
        ComponentName sharer = installApp(app, "com.example.share", filter(Intent.ACTION_SEND, null, "text/plain"));
        installApp(app, "com.example.dialer", filter(Intent.ACTION_DIAL, "tel", null));
        installApp(app, "com.example.mail", filter(Intent.ACTION_SEND, null, "message/rfc822"));
        installApp(app, "com.example.contacts", filter(Intent.ACTION_INSERT, null, ContactsContract.Contacts.CONTENT_TYPE));
        // The calendar insert is matched on content URIs under the calendar provider's authority,
        // so this filter needs both the scheme and the authority.
        IntentFilter calendar = filter(Intent.ACTION_INSERT, "content", null);
        calendar.addDataAuthority(CalendarContract.AUTHORITY, null);
        installApp(app, "com.example.calendar", calendar);

        // Call, web page, email and share coins.
        CoinsLayout coins = openCoins("3072814922");
        final PayoffActivity activity = (PayoffActivity) coins.getContext();

        tap(coins, 0);
        Intent call = nextStartedActivity(activity);
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // The number is URI-encoded in the tel URI, so the plus sign appears escaped.
        assertEquals("tel:" + Uri.encode("+15415550123"), call.getDataString());

        tap(coins, 1);
        Intent web = nextStartedActivity(activity);
        // A web coin opens the SDK's WebViewActivity with the address as its data.
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.studio.example/spring-collection", web.getDataString());

        tap(coins, 2);
        Intent email = nextStartedActivity(activity);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("message/rfc822", email.getType());
        assertArrayEquals(new String[]{"hello@studio.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));

        tap(coins, 3);
        // The share coin shows a ChooseApplicationDialog. The fragment and its dialog both appear
        // asynchronously, so each is awaited in turn.
        await(() -> activity.getSupportFragmentManager().findFragmentByTag(ShareAction.TAG) != null);
        ChooseApplicationDialog chooser = (ChooseApplicationDialog) activity.getSupportFragmentManager().findFragmentByTag(ShareAction.TAG);
        await(() -> chooser.getDialog() != null);
        ListView applications = ((AlertDialog) chooser.getDialog()).getListView();
        // Position 0 is the share app installed above. The mail app's filter takes only
        // message/rfc822, so it does not match text/plain.
        applications.performItemClick(null, 0, 0);
        Intent share = nextStartedActivity(activity);
        assertEquals(sharer, share.getComponent());
        assertEquals("https://www.studio.example/spring-collection", share.getStringExtra(Intent.EXTRA_TEXT));

        // SMS, contact, calendar event and a file on the web.
        coins = openCoins("3072814940");
        PayoffActivity second = (PayoffActivity) coins.getContext();

        // Tapped before any SMS app exists, so the action fails into PayoffActivity's
        // unexpected-error alert. The same coin is tapped again once an app is installed.
        tap(coins, 0);
        // No messaging app: the coin's error ends in PayoffActivity's dialog.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(second.getString(R.string.unexpected_error_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        installApp(app, "com.example.sms", filter(Intent.ACTION_SENDTO, "smsto", null));
        tap(coins, 0);
        Intent sms = nextStartedActivity(second);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:+15415550123", sms.getDataString());
        assertEquals("SPRING", sms.getStringExtra("sms_body"));

        tap(coins, 1);
        Intent contact = nextStartedActivity(second);
        assertEquals(Intent.ACTION_INSERT, contact.getAction());
        assertEquals("Studio Store", contact.getStringExtra(ContactsContract.Intents.Insert.NAME));

        tap(coins, 2);
        Intent event = nextStartedActivity(second);
        assertEquals(Intent.ACTION_INSERT, event.getAction());
        assertEquals("Spring launch", event.getStringExtra(CalendarContract.Events.TITLE));

        // A PDF with no app to show it is downloaded; with a viewer it opens there.
        tap(coins, 3);
        // The action enqueues its download with the Downloader's DownloadManager, so that
        // manager's shadow counts the requests.
        final DownloadManager downloads = Injector.getObjectGraph().get(Downloader.class).downloadManager;
        await(() -> shadowOf(downloads).getRequestCount() == 1);
        assertEquals(Uri.parse("https://www.studio.example/spring-catalog.pdf"), shadowOf(shadowOf(downloads).getRequest(0)).getUri());
        // Once an app matches https data of type application/pdf, the same coin starts a VIEW
        // intent for the file.
        IntentFilter pdf = filter(Intent.ACTION_VIEW, "https", "application/pdf");
        installApp(app, "com.example.pdf", pdf);
        tap(coins, 3);
        Intent view = nextStartedActivity(second);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
    }

    @Test
    public void aWebCoinWithAnUpperCaseSchemeKeepsItsAddress() throws Exception {
        // The activity serves only as the context for building the action; no coin is tapped.
        PayoffActivity activity = (PayoffActivity) openCoins("3072814922").getContext();
        PayoffAction page = new Gson().fromJson("{\"type\":\"WEBPAGE\",\"label\":\"Shop online\",\"version\":1,"
                + "\"data\":{\"URL\":\"HTTPS://www.studio.example/spring-collection\"}}", PayoffAction.class);
        // Building the action is enough. Afterwards the URL reads with a lower-case scheme and the
        // rest unchanged, so the PayoffAction's data was rewritten in place.
        new CoinActionFactory(new Bus()).actionForPayoff(page, activity);
        assertEquals("https://www.studio.example/spring-collection", page.getData().getURL());
    }

    @Test
    public void aCoinTakenOutAndPutBackCanBeTakenOutAgain() throws Exception {
        CoinsLayout coins = openCoins("3072814922");
        // Index 1 of four. After remove, add and remove, three children remain, which shows the
        // second removal still found the coin.
        View coin = coins.getChildAt(1);
        coins.removeView(coin);
        coins.addView(coin);
        coins.removeView(coin);
        assertEquals(3, coins.getChildCount());
    }

    /**
     * Each filter gets CATEGORY_DEFAULT because implicit activity intents are matched only by
     * filters that declare it. addDataType can throw MalformedMimeTypeException, hence the throws
     * clause.
     */
    private static IntentFilter filter(String action, String scheme, String type) throws Exception {
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (scheme != null) {
            filter.addDataScheme(scheme);
        }
        if (type != null) {
            filter.addDataType(type);
        }
        return filter;
    }
}
