/*
 * Checks PayoffFactory.payoffForData with the inputs an embedding app hands it. QR text of each
 * supported format becomes the matching payoff with its fields parsed, tagged with the QRCODE
 * source. The formats are URL, vCard, vCalendar, MATMSG and mailto email, tel, SMSTO, MMSTO, geo
 * and a JSON share. Text that no handler takes raises PayoffParseException. Text with a known
 * prefix but bad content raises InvalidPayoffException or PayoffParseException, depending on the
 * format. Resolver answers, read with the Gson that ResolverResult builds around the SDK's icon
 * repository, become web and rich layout payoffs. The bare payoff classes become custom data or a
 * layout payoff.
 */
package com.hp.linkreadersdk.payoffs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.util.Base64;

import com.google.gson.Gson;
import com.hp.linkreadersdk.Injector;
import com.hp.linkreadersdk.SdkProcess;
import com.hp.linkreadersdk.coins.icon.IconRepositoryService;
import com.hp.linkreadersdk.coins.payoff.ContentType;
import com.hp.link.coins.payoff.PayoffAction;
import com.hp.linkreadersdk.coins.payoff.ResolverResult;
import com.hp.linkreadersdk.enums.PayoffType;
import com.hp.linkreadersdk.payload.TriggerType;
import com.hp.linkreadersdk.payoff.Calendar;
import com.hp.linkreadersdk.payoff.Contact;
import com.hp.linkreadersdk.payoff.CustomData;
import com.hp.linkreadersdk.payoff.Email;
import com.hp.linkreadersdk.payoff.Location;
import com.hp.linkreadersdk.payoff.Mms;
import com.hp.linkreadersdk.payoff.Payoff;
import com.hp.linkreadersdk.payoff.PhoneCall;
import com.hp.linkreadersdk.payoff.Share;
import com.hp.linkreadersdk.payoff.Sms;
import com.hp.linkreadersdk.payoff.Web;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import stubserver.StubServer;

/**
 * PayoffFactory.payoffForData as an embedding app calls it with the text read from a QR code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayoffFactoryTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /**
     * Returns the whole resolver answer file for a trigger, from the stub.data directory or from
     * stubs/data when the property is unset. The text is not narrowed to its payoff object.
     */
    private static String resolverAnswer(String triggerId) throws Exception {
        return new String(Files.readAllBytes(Paths.get(System.getProperty("stub.data", "stubs/data"),
                "sdk", "resolver", triggerId + ".json")), StandardCharsets.UTF_8);
    }

    /**
     * Every QR input goes through here, so each case also checks that the factory tags the payoff
     * with the trigger type it was given.
     */
    private static Payoff payoffFor(Object data) throws Exception {
        Payoff payoff = PayoffFactory.getInstance().payoffForData(data, TriggerType.QRCODE);
        assertEquals(TriggerType.QRCODE, payoff.getSource());
        return payoff;
    }

    @Test
    public void qrCodePayloadsBecomePayoffsOfTheirKind() throws Exception {
        Web web = (Web) payoffFor("https://www.studio.example/spring?ref=qr");
        assertEquals("https://www.studio.example/spring?ref=qr", web.getUrl());

        // The vCard uses CRLF line ends, and the name expected is the FN value. The second card
        // has only N:Lee; and no FN line, yet still yields the name Lee.
        Contact contact = (Contact) payoffFor("BEGIN:VCARD\r\nVERSION:3.0\r\nN:Lee;Ann\r\nFN:Ann Lee\r\nORG:Studio\r\n"
                + "TITLE:Designer\r\nTEL;TYPE=CELL:+15550100\r\nEMAIL;TYPE=WORK:ann@studio.example\r\n"
                + "ADR;TYPE=WORK:;;1 Main St;Springfield;;12345;USA\r\nEND:VCARD");
        assertEquals("Ann Lee", contact.getName());
        assertEquals("Studio", contact.getCompanyName());
        assertEquals("+15550100", contact.getTelephones().get(0).getPhoneNumber());
        assertEquals("ann@studio.example", contact.getEmailAddresses().get(0).getAddress());
        assertEquals("Lee", ((Contact) payoffFor("BEGIN:VCARD\r\nVERSION:3.0\r\nN:Lee;\r\nEND:VCARD")).getName());

        Calendar event = (Calendar) payoffFor("BEGIN:VCALENDAR\r\nVERSION:2.0\r\nBEGIN:VEVENT\r\nSUMMARY:Spring launch\r\n"
                + "LOCATION:Hall 2\r\nDTSTART:20250301T100000Z\r\nDTEND:20250301T110000Z\r\nEND:VEVENT\r\nEND:VCALENDAR");
        assertEquals(PayoffType.CALENDAR_EVENT, event.getPayoffType());
        assertEquals("Spring launch", event.getTitle());
        assertEquals("Hall 2", event.getLocation());
        // DTSTART 10:00Z to DTEND 11:00Z is one hour, so the timestamps lie 3600000 ms apart. Only
        // the difference is checked, not the absolute values. An event with clock times is
        // expected not to be all-day.
        assertEquals(3600000L, event.getEndTimestamp() - event.getBeginTimestamp());
        assertFalse(event.isAllDay());

        // In MATMSG the TO, SUB and BODY fields are each ended by a semicolon, and the message
        // closes with a double one.
        Email message = (Email) payoffFor("MATMSG:TO:ann@studio.example;SUB:Samples;BODY:Two please;;");
        assertEquals("ann@studio.example", message.getEmailAddress());
        assertEquals("Samples", message.getSubject());
        assertEquals("Two please", message.getBody());
        assertEquals("ann@studio.example", ((Email) payoffFor("mailto:ann@studio.example")).getEmailAddress());
        // A query after a mailto address does not become part of the address.
        assertEquals("ann@studio.example", ((Email) payoffFor("mailto:ann@studio.example?subject=Samples")).getEmailAddress());

        assertEquals("+15550100", ((PhoneCall) payoffFor("tel:+15550100")).getPhoneNumber());

        // The number and the message are split at the colon after the number. MMSTO has the same
        // shape and gives an Mms payoff of type MMS.
        Sms sms = (Sms) payoffFor("SMSTO:+15550100:Count me in");
        assertEquals(PayoffType.SMS, sms.getPayoffType());
        assertEquals("+15550100", sms.getPhoneNumber());
        assertEquals("Count me in", sms.getMessage());
        Mms mms = (Mms) payoffFor("MMSTO:+15550100:Photo attached");
        assertEquals(PayoffType.MMS, mms.getPayoffType());
        assertEquals("Photo attached", mms.getMessage());

        // Three comma-separated values are read as latitude, longitude and altitude, so 12 comes
        // back from getAltitude. Doubles are compared within 1e-9.
        Location location = (Location) payoffFor("geo:40.7128,-74.0060,12");
        assertEquals(40.7128, location.getLatitude(), 1e-9);
        assertEquals(-74.0060, location.getLongitude(), 1e-9);
        assertEquals(12, location.getAltitude(), 1e-9);

        // JSON text whose type is share is also accepted as a QR payload, and its data.text
        // becomes the shared text.
        Share share = (Share) payoffFor("{\"type\":\"share\",\"data\":{\"text\":\"Spring catalog\"}}");
        assertEquals("Spring catalog", share.getSharedTextOrEmail());
    }

    @Test
    public void unknownTextIsUnsupportedAndAMalformedKnownTypeIsInvalid() throws Exception {
        try {
            // Wi-Fi settings match no handler, so the factory cannot parse them at all.
            payoffFor("WIFI:S:studio;T:WPA;P:secret;;");
            fail("no handler takes Wi-Fi settings");
        } catch (PayoffParseException expected) {
        }
        try {
            // The tel prefix is recognized but the rest is no phone number. That gives
            // InvalidPayoffException, not a parse failure.
            payoffFor("tel:call-me");
            fail("not a phone number");
        } catch (InvalidPayoffException expected) {
        }
        try {
            // A MATMSG with a bad address fails as PayoffParseException, not
            // InvalidPayoffException. So the exception class depends on the format, not only on
            // whether the prefix is known.
            payoffFor("MATMSG:TO:not an address;SUB:x;;");
            fail("not an email address");
        } catch (PayoffParseException expected) {
        }
        try {
            // Coordinates followed by a ?q= query are refused.
            payoffFor("geo:40.7128,-74.0060?q=Hall+2");
            fail("a query after the coordinates");
        } catch (PayoffParseException expected) {
        }
    }

    /**
     * The resolver's answers as the SDK reads them (ResolverResult with icons from the repository);
     * custom data arrives as the resolver's payoff object.
     */
    @Test
    public void resolverAnswersBecomePayoffsOfTheirKind() throws Exception {
        SdkProcess.start();
        // The graph lookup needs the SDK started first. The Gson is built with the icon repository
        // so that action icon URLs can be filled in from it.
        Gson resolverGson = ResolverResult.getGson(Injector.getObjectGraph().get(IconRepositoryService.class));

        Payoff web = PayoffFactory.getInstance().payoffForData(
                resolverGson.fromJson(resolverAnswer("3072814921"), ResolverResult.class), TriggerType.WATERMARK);
        assertEquals("https://www.studio.example/spring-collection", ((Web) web).getUrl());
        // Resolver answers keep the trigger type passed in, here WATERMARK.
        assertEquals(TriggerType.WATERMARK, web.getSource());
        // Private data without a data entry is no custom data.
        Payoff keyOnly = PayoffFactory.getInstance().payoffForData(resolverGson.fromJson("{\"payoff\":{\"URL\":"
                + "\"https://www.studio.example/spring-collection\",\"version\":\"1\",\"privateData\":{\"key\":\"k1\"}}}",
                ResolverResult.class), TriggerType.WATERMARK);
        assertEquals("https://www.studio.example/spring-collection", ((Web) keyOnly).getUrl());

        RichLayoutPayoff layout = (RichLayoutPayoff) PayoffFactory.getInstance().payoffForData(
                resolverGson.fromJson(resolverAnswer("3072814922"), ResolverResult.class), TriggerType.WATERMARK);
        // Stub trigger 3072814922 holds a rich layout with YouTube content and four actions.
        assertEquals(PayoffType.LAYOUT, layout.getPayoffType());
        assertTrue(layout.isValid());
        assertEquals("Spring collection", layout.getLabel());
        assertEquals(ContentType.YOUTUBE, layout.getContentType());
        List<PayoffAction> actions = layout.getActions();
        assertEquals(4, actions.size());
        // The first action is a call whose number is in its data. Its icon and the icon of the
        // fourth and last action are repository URLs, filled in through the Gson built with the
        // icon service.
        assertEquals("call", actions.get(0).getType());
        assertEquals("+15415550123", actions.get(0).getData().getNumber());
        assertEquals("https://www.linkcreationstudio.com/icons/phone.png", actions.get(0).getIconUrl());
        assertEquals("https://www.linkcreationstudio.com/icons/share.png", actions.get(3).getIconUrl());

        // Custom data is given as the bare payoff object, read with a plain Gson into the payoff
        // class rather than a ResolverResult. Its data map, public URL and version carry over to
        // the CustomData payoff.
        String customData = new JSONObject(resolverAnswer("3072814923")).getJSONObject("payoff").toString();
        CustomData custom = (CustomData) PayoffFactory.getInstance().payoffForData(
                new Gson().fromJson(customData, com.hp.linkreadersdk.coins.payoff.Payoff.class), TriggerType.WATERMARK);
        assertEquals("CZ-61XL", custom.getData().get("productId"));
        assertEquals("https://www.studio.example/products/cz-61xl", custom.getPublicURL());
        assertEquals("1", custom.getVersion());

        // A rich payoff handed over as it is, with an action and no content.
        String actionsJson = "{\"version\":1,\"data\":{\"actions\":[{\"type\":\"CALL\",\"version\":1,\"data\":{\"number\":\"+15415550123\"}}]}}";
        // The actions JSON is Base64 encoded without line breaks and placed as privateData.data of
        // a RichPayoff. The number read back from the first action shows that the factory decoded
        // it and kept the CALL action.
        LayoutPayoff actionsOnly = (LayoutPayoff) PayoffFactory.getInstance().payoffForData(new Gson().fromJson("{\"version\":\"1\",\"privateData\":{\"data\":\""
                + Base64.encodeToString(actionsJson.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP) + "\"}}",
                com.hp.linkreadersdk.coins.payoff.Payoff.RichPayoff.class), TriggerType.WATERMARK);
        assertEquals("+15415550123", actionsOnly.getActions().get(0).getData().getNumber());
    }
}
