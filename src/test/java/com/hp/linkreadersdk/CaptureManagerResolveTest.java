/*
 * Robolectric tests that start the SDK and the stub server, set two QR resolver domains and take
 * HeadlessCaptureManager from the injector's object graph. The callback declines every uid in
 * handleUID, records a payoff in handlePayoff and returns true, and records any error from
 * didFailWithError. resolve clears outcome, passes a trigger of the given type to resolveUID and
 * polls until the callback has stored an answer, which each test casts to the type it expects.
 */
package com.hp.linkreadersdk;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.hp.linkreadersdk.enums.PayoffType;
import com.hp.linkreadersdk.hpreveal.HPRevealCallback;
import com.hp.linkreadersdk.payload.LRUid;
import com.hp.linkreadersdk.payload.LRUidBase;
import com.hp.linkreadersdk.payload.TriggerType;
import com.hp.linkreadersdk.payoff.Payoff;
import com.hp.linkreadersdk.payoff.PayoffError;
import com.hp.linkreadersdk.payoff.PhoneCall;
import com.hp.linkreadersdk.payoff.ResolveError;
import com.hp.linkreadersdk.payoff.Web;
import com.hp.linkreadersdk.utils.LinkReaderPreferences;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import stubserver.StubServer;

/**
 * What the capture managers do with a read trigger (CaptureManagerBase), driven through
 * HeadlessCaptureManager.resolveUID as the reader app calls it: watermarks and resolver-domain QR
 * links go to the resolver, other QR codes are parsed, failures come back as errors.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CaptureManagerResolveTest {

    private HeadlessCaptureManager manager;
    /**
     * Holds the last payoff or exception delivered through the callback; null means no answer yet.
     */
    private Object outcome;

    @BeforeClass
    public static void startServer() {
        // Started once for the whole class, before any test.
        StubServer.start();
    }

    @Before
    public void startSdk() throws Exception {
        Application app = SdkProcess.start();
        // Only QR links on these domains go to the resolver by their code; other QR text is parsed
        // locally.
        LinkReaderPreferences.setQrDomains(app, Arrays.asList("go.example", "s.scan.example"), null);
        manager = Injector.getObjectGraph().get(HeadlessCaptureManager.class);
        manager.setHpRevealCallback(new HPRevealCallback() {
            @Override
            public boolean handleUID(LRUid uid) {
                return false;
            }

            @Override
            public boolean handlePayoff(Payoff payoff) {
                outcome = payoff;
                return true;
            }

            @Override
            public void didFailWithError(Exception error) {
                outcome = error;
            }
        });
    }

    /**
     * outcome is cleared first so the await waits for this call's answer, not the previous call's;
     * the await does not return until the callback has stored a non-null outcome.
     */
    private Object resolve(TriggerType type, String value) throws Exception {
        outcome = null;
        manager.resolveUID(new LRUidBase(type, value));
        SdkProcess.await(() -> outcome != null);
        return outcome;
    }

    @Test
    public void watermarkResolvesToItsPayoff() throws Exception {
        Web web = (Web) resolve(TriggerType.WATERMARK, "3072814921");

        assertEquals("https://www.studio.example/spring-collection", web.getUrl());
        // The resolved payoff keeps the trigger type it came from as its source.
        assertEquals(TriggerType.WATERMARK, web.getSource());
    }

    @Test
    public void qrLinkOnAResolverDomainIsResolvedByItsCodeOtherQrCodesAreParsed() throws Exception {
        Web web = (Web) resolve(TriggerType.QRCODE, "https://go.example/Ab3xZ9");
        assertEquals("https://www.studio.example/store-locator?campaign=qr", web.getUrl());

        PhoneCall call = (PhoneCall) resolve(TriggerType.QRCODE, "tel:+15415550123");
        assertEquals(PayoffType.PHONECALL, call.getPayoffType());

        // Text that is neither a resolver-domain link nor a recognised scheme comes back as a
        // PayoffError with UNSUPPORTED_TYPE.
        assertEquals(PayoffError.ErrorCode.UNSUPPORTED_TYPE, ((PayoffError) resolve(TriggerType.QRCODE, "LOT 4471-B")).getErrorCode());
    }

    @Test
    public void unknownAndWithdrawnLinksFailWithTheirResolveErrors() throws Exception {
        ResolveError unknown = (ResolveError) resolve(TriggerType.WATERMARK, "3072899999");
        // The status code 404 maps to LINK_OUT_OF_RANGE.
        assertEquals(404, unknown.getCode());
        assertEquals(ResolveError.ErrorCode.LINK_OUT_OF_RANGE, unknown.getErrorFromStatusCode());

        ResolveError withdrawn = (ResolveError) resolve(TriggerType.WATERMARK, "3072814900");
        // A withdrawn watermark is checked only through its mapped error, LINK_NO_LONGER_ACTIVE.
        assertEquals(ResolveError.ErrorCode.LINK_NO_LONGER_ACTIVE, withdrawn.getErrorFromStatusCode());
    }
}
