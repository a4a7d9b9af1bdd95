/*
 * Subclasses implement didFindPayoff and didFailWithError. The scanner calls didFindWatermark or
 * didFindQRCode, which either resolves the id through LinkHttpCalls.resolveTriggerId with the
 * client id and an optional location, or builds the payoff locally through PayoffFactory. Both the
 * resolver path and the local path end in createPayoff, which maps build exceptions to PayoffError
 * codes. Each outcome is posted to the main looper, and the subclass constructor must inject
 * linkReaderManager before any trigger arrives.
 */
package com.hp.linkreadersdk;

import android.content.Context;
import android.location.Location;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.hp.linkreadersdk.api.LinkHttpCalls;
import com.hp.linkreadersdk.api.LinkHttpResponse;
import com.hp.linkreadersdk.api.linkApiCalls.handlers.HttpResponseHandler;
import com.hp.linkreadersdk.internal.payoff.ResolverResultToPayoffFactory;
import com.hp.linkreadersdk.payload.TriggerType;
import com.hp.linkreadersdk.payoff.Payoff;
import com.hp.linkreadersdk.payoff.PayoffError;
import com.hp.linkreadersdk.payoff.ResolveError;
import com.hp.linkreadersdk.payoffs.InvalidPayoffException;
import com.hp.linkreadersdk.payoffs.PayoffFactory;
import com.hp.linkreadersdk.payoffs.PayoffParseException;
import com.hp.linkreadersdk.resolver.QRCodeKnownTypes;
import com.hp.linkreadersdk.utils.LinkReaderPreferences;

import javax.inject.Inject;

/**
 * Turns a read trigger into a payoff. A watermark id, and a QR code that links to a whitelisted
 * resolver domain, are resolved against the LPP resolver; any other QR code is parsed as it is.
 * The outcome, a payoff or a ResolveError / PayoffError, is reported on the main thread.
 */
public abstract class CaptureManagerBase {

    /**
     * Used to read the resolver domains from preferences and passed on to the HTTP call.
     */
    protected Context context;

    /**
     * This class never injects this field itself; a subclass constructor has to do it
     * (LinkReaderCaptureManager does) because resolve dereferences it.
     */
    @Inject
    LinkReaderManager linkReaderManager;

    public CaptureManagerBase(Context context) {
        this.context = context;
    }

    public abstract void didFindPayoff(Payoff payoff);

    public abstract void didFailWithError(Exception error);

    public void didFindWatermark(String watermark) {
        resolve(watermark, TriggerType.WATERMARK);
    }

    /**
     * A link on a resolver domain is resolved by its link code, the last segment of its path.
     */
    public void didFindQRCode(final String qrCode) {
        // A null link code means the QR code is not a link on any whitelisted resolver domain, so
        // its text is parsed directly as payoff data.
        String linkCode = getResolverLinkCode(qrCode);
        if (linkCode != null) {
            resolve(linkCode, TriggerType.QRCODE);
        } else {
            createPayoff(new PayoffBuilder() {
                @Override
                public Payoff build() throws PayoffParseException, InvalidPayoffException {
                    return PayoffFactory.getInstance().payoffForData(qrCode, TriggerType.QRCODE);
                }
            });
        }
    }

    private String getResolverLinkCode(String qrCode) {
        // Domains are tried in stored order and the first match wins; an empty list sends every QR
        // code to local parsing.
        for (String domain : LinkReaderPreferences.getLppResolverDomains(context)) {
            if (QRCodeKnownTypes.LINK_PAYOFF.uriHasType(qrCode, domain)) {
                // The text is trimmed before parsing, so a URI whose path is /a/ABC, with or
                // without surrounding spaces, gives the link code ABC.
                return Uri.parse(qrCode.trim()).getLastPathSegment();
            }
        }
        return null;
    }

    private void resolve(String triggerId, final TriggerType triggerType) {
        LocationHolder locationHolder = linkReaderManager.getLocationHolder();
        // The location is optional: with no holder set, or no location known, the resolve is sent
        // with null.
        Location location = locationHolder != null ? locationHolder.getUserLocation() : null;
        // The handler's methods run on the HTTP task's worker thread, so the payoff is built off
        // the main thread and only the final report is posted.
        LinkHttpCalls.resolveTriggerId(context, linkReaderManager.getClientID(), location, triggerId, new HttpResponseHandler() {
            @Override
            public void onSuccess(final LinkHttpResponse response) {
                createPayoff(new PayoffBuilder() {
                    @Override
                    public Payoff build() throws PayoffParseException, InvalidPayoffException {
                        // The lookup and parse happen inside build, and so inside createPayoff's
                        // try, which turns a malformed resolver body into a PayoffError.
                        return Injector.getObjectGraph().get(ResolverResultToPayoffFactory.class)
                                .payoffForResolverResponse(response.getBody(), triggerType);
                    }
                });
            }

            @Override
            public void onResponseCode(int responseCode) {
                // A status outside 200–299 from the resolver is reported with its number, for
                // example 404.
                reportError(new ResolveError(responseCode));
            }

            @Override
            public void onException(Exception e) {
                reportError(new ResolveError(e));
            }
        });
    }

    /**
     * Defers building so that createPayoff can wrap the resolver path and the local path in one
     * exception mapping.
     */
    private interface PayoffBuilder {
        Payoff build() throws PayoffParseException, InvalidPayoffException;
    }

    /**
     * Data that no handler takes is an unsupported type; data a handler rejects is invalid.
     */
    private void createPayoff(PayoffBuilder builder) {
        final Payoff payoff;
        try {
            payoff = builder.build();
        } catch (PayoffParseException e) {
            reportError(new PayoffError(PayoffError.ErrorCode.UNSUPPORTED_TYPE));
            return;
        } catch (InvalidPayoffException e) {
            reportError(new PayoffError(PayoffError.ErrorCode.INVALID_PAYOFF));
            return;
        } catch (RuntimeException e) {
            // Any other runtime failure during build, such as a NullPointerException while
            // parsing, becomes UNEXPECTED, so the calling thread does not crash.
            reportError(new PayoffError(PayoffError.ErrorCode.UNEXPECTED));
            return;
        }
        // A Handler on the main looper lets this run from any thread, including the HTTP worker,
        // and still deliver on the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                didFindPayoff(payoff);
            }
        });
    }

    /**
     * Errors use the same main-thread posting as payoffs, so subclasses receive both on one thread
     * in posting order.
     */
    private void reportError(final Exception error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                didFailWithError(error);
            }
        });
    }
}
