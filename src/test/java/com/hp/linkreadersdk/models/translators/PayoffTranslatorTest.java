/*
 * Feeds PayoffTranslator.getPayoff the JSON text of the payoff object from the stub resolver
 * answers, and checks that each comes back as the expected payoff interface with its fields. The
 * cases are a web link, an HTML page delivered as Base64, custom data and an SQR payoff. The last
 * is a rich payoff: the test takes the stub's lrRichPayoff object and wraps it again under a
 * richPayoff key. The SDK starts inside the single test, before any translation.
 */
package com.hp.linkreadersdk.models.translators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;

import com.hp.linkreadersdk.SdkProcess;
import com.hp.linkreadersdk.enums.PayoffType;
import com.hp.linkreadersdk.payoff.CustomData;
import com.hp.linkreadersdk.payoff.Html;
import com.hp.linkreadersdk.payoff.RichPayoff;
import com.hp.linkreadersdk.payoff.SQRPayoff;
import com.hp.linkreadersdk.payoff.Web;
import com.hp.linkreadersdk.payoffs.SqrPayoffImpl;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import stubserver.StubServer;

/**
 * PayoffTranslator.getPayoff as the app's secure-label code calls it with the "payoff" object of a
 * resolver answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayoffTranslatorTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /**
     * Reads sdk/resolver/<triggerId>.json from the stub.data directory, or from stubs/data when
     * the property is unset. It returns only the payoff object, serialized again, since that is
     * the form getPayoff takes. A missing file or a missing payoff key throws and fails the test.
     */
    private static String payoffOf(String triggerId) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(Paths.get(System.getProperty("stub.data", "stubs/data"),
                "sdk", "resolver", triggerId + ".json")), StandardCharsets.UTF_8)).getJSONObject("payoff").toString();
    }

    @Test
    public void resolverPayoffsTranslateToTheirParcelablePayoffs() throws Exception {
        SdkProcess.start();

        Web web = (Web) PayoffTranslator.getPayoff(payoffOf("3072814921"));
        assertEquals("https://www.studio.example/spring-collection", web.getUrl());

        Html html = (Html) PayoffTranslator.getPayoff(payoffOf("3072814924"));
        assertEquals(PayoffType.HTML, html.getPayoffType());
        assertEquals("https://www.studio.example", html.getHost());
        // The page arrives Base64 encoded. Decoding it as UTF-8 and finding the heading shows that
        // the body came through the translation intact.
        assertTrue(new String(Base64.decode(html.getBase64EncodedHtml(), Base64.DEFAULT), StandardCharsets.UTF_8)
                .contains("<h1>Register your warranty</h1>"));

        CustomData custom = (CustomData) PayoffTranslator.getPayoff(payoffOf("3072814923"));
        assertEquals("4471B", custom.getData().get("lot"));
        assertEquals("https://www.studio.example/products/cz-61xl", custom.getPublicURL());

        SQRPayoff sqr = (SQRPayoff) PayoffTranslator.getPayoff(payoffOf("7QK2M9"));
        assertEquals(PayoffType.SQR, sqr.getPayoffType());
        assertEquals("sl-recipe-2024-07", sqr.getRecipe());
        assertEquals("https://labels.example/sl/7QK2M9", sqr.getTriggerId());
        // isValid belongs to SqrPayoffImpl and not to the SQRPayoff interface, so the cast is
        // needed. The cast also checks which class the translator built.
        assertTrue(((SqrPayoffImpl) sqr).isValid());

        // The stub keeps the rich payoff under lrRichPayoff, but getPayoff is handed it under
        // richPayoff. So the test builds a new payoff object holding only that key.
        JSONObject stubRich = new JSONObject(payoffOf("3072814922")).getJSONObject("lrRichPayoff");
        RichPayoff rich = (RichPayoff) PayoffTranslator.getPayoff(new JSONObject().put("richPayoff", stubRich).toString());
        assertEquals(1, rich.getLayoutVersion());
        assertEquals("Spring collection", rich.getLabel());
        // Index 1 is the second action in the stub's action list.
        assertEquals("https://www.linkcreationstudio.com/icons/web.png", rich.getActions().get(1).getIconUrl());
    }
}
