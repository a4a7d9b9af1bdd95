/*
 * Turns a resolved payoff into screen navigation and status logging. resolveSQRPayload sends an
 * SQR code and location to the payoff's resolver URL through LinkHttpCalls and dismisses the
 * progress dialog on either outcome. On success it passes the returned payoff to handlePayoff,
 * which dispatches on payoff type. Layout, web, HTML and custom-data payoffs open PayoffActivity
 * or SecureLabelWebViewActivity, but only when the calling activity is a
 * SecureLabelScannerActivity. Error payoffs only update the logger. The injected PayloadLogger is
 * shared state: layout and custom-data paths record OK statuses, the error path records failure,
 * and the web and HTML paths leave it untouched.
 */
package com.hp.link.resolver.resolving;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Base64;

import com.hp.link.analytics.GA;
import com.hp.link.http.HttpClient;
import com.hp.link.payoff.ErrorPresenter;
import com.hp.link.payoff.LRBaseActivity;
import com.hp.link.payoff.PayloadLogger;
import com.hp.link.resolver.qrcode.QRCodeResolverDomainDownloader;
import com.hp.link.scan.SecureLabelScannerActivity;
import com.hp.link.securelabel.SecureLabelWebViewActivity;
import com.hp.link.sqr.api.LinkHttpCalls;
import com.hp.link.sqr.handlers.ResolveSqrHandler;
import com.hp.linkreadersdk.coins.payoff.resolving.ResolveResult;
import com.hp.linkreadersdk.enums.PayoffType;
import com.hp.linkreadersdk.payoff.CustomData;
import com.hp.linkreadersdk.payoff.Html;
import com.hp.linkreadersdk.payoff.Payoff;
import com.hp.linkreadersdk.payoff.PayoffActivity;
import com.hp.linkreadersdk.payoff.PayoffError;
import com.hp.linkreadersdk.payoff.PayoffStatus;
import com.hp.linkreadersdk.payoff.RichPayoff;
import com.hp.linkreadersdk.payoff.SQRPayoff;
import com.hp.linkreadersdk.payoff.Web;
import com.hp.linkreadersdk.resolver.PayloadSource;
import com.hp.linkreadersdk.resolver.ResolveStatus;
import com.hp.linkreadersdk.resolver.mime.MimeTypeResolver;
import com.hp.linkreadersdk.resolver.preview.PreviewInfoResolver;

import java.io.UnsupportedEncodingException;

import javax.inject.Inject;

/**
 * Handle the resolved data and redirect the user based on the type.
 */
public class PayloadResolver {

    @Inject
    protected GA analytics;

    @Inject
    Context context;

    @Inject
    QRCodeResolverDomainDownloader qrCodeResolverDomainDownloader;

    @Inject
    PreviewInfoResolver previewInfoResolver;

    @Inject
    HttpClient client;

    @Inject
    MimeTypeResolver mimeTypeResolver;

    @Inject
    PayloadLogger payloadLogger;

    /**
     * The caller shows the dialog beforehand, and both callbacks dismiss it. A failure does
     * nothing further, while a success is always handled with source QR_CODE and the payoff's SQR
     * resolver URL.
     */
    public void resolveSQRPayload(final LRBaseActivity sqrActivity, final Location location, final String sqrCode, final SQRPayoff payoff,
                                  final ProgressDialog progressDialog) {

        final String sqrResolverUrl = payoff.getSqrResolverUrl();
        LinkHttpCalls.resolveSqr(sqrActivity, location, sqrResolverUrl, sqrCode, new ResolveSqrHandler() {
            @Override
            public void onSuccess(Payoff payoff) {
                progressDialog.dismiss();
                handlePayoff(sqrActivity, payoff, PayloadSource.QR_CODE, sqrResolverUrl);
            }

            @Override
            public void onFailure() {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * The switch has no default, so any type not listed is ignored silently. Each cast assumes the
     * payoff object is the subclass matching its type, or a ClassCastException is thrown. A null
     * type throws a NullPointerException in the switch.
     */
    public void handlePayoff(LRBaseActivity activity, Payoff payoff, PayloadSource source, String resolverUrl) {
        switch (payoff.getPayoffType()) {
            case LAYOUT:
                displayRichPayoff(activity, (RichPayoff) payoff, source);
                break;
            case WEB:
                displayURLPayoff(activity, (Web) payoff, source);
                break;
            case HTML:
                displayHtmlPayoff(activity, (Html) payoff);
                break;
            case CUSTOM_DATA:
                displayCustomDataPayoff(activity, (CustomData) payoff);
                break;
            case ERROR:
                displayErrorPayoff(activity, (PayoffError) payoff);
                break;
        }
    }

    private void displayRichPayoff(Activity activity, RichPayoff payoff, PayloadSource source) {
        // Success statuses are logged before anything is launched. The payoff travels as a
        // Parcelable under "parceablePayoff", and its source travels under "payloadSource".
        updateLogger();
        Intent intent = new Intent(activity, PayoffActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("parceablePayoff", (Parcelable) payoff);
        intent.putExtra("payloadSource", source);
        intent.putExtras(bundle);
        // The calling activity is finished whatever its type, but PayoffActivity is started with
        // request code 1 only from a SecureLabelScannerActivity.
        activity.finish();
        if (activity instanceof SecureLabelScannerActivity) {
            activity.startActivityForResult(intent, 1);
        }
    }

    private void displayCustomDataPayoff(LRBaseActivity activity, CustomData data) {
        // The logger records success even when the activity is not a scanner and nothing is
        // launched.
        updateLogger();
        if (activity instanceof SecureLabelScannerActivity) {
            // The cast assumes the "url" entry of the public data is a String.
            String url = (String) data.getPublicData().get("url");
            Intent intent = new Intent(activity, SecureLabelWebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("baseUrl", url);
            intent.putExtras(bundle);
            activity.startActivityForResult(intent, 1);
        }
    }

    private void displayURLPayoff(LRBaseActivity activity, Web web, PayloadSource source) {
        // Unlike the layout, custom-data and HTML paths, this path neither updates the logger nor
        // finishes the calling activity.
        Bundle bundle = new Bundle();
        if (activity instanceof SecureLabelScannerActivity) {
            Intent intent = new Intent(activity, SecureLabelWebViewActivity.class);
            bundle.putString("baseUrl", web.getUrl());
            intent.putExtras(bundle);
            activity.startActivityForResult(intent, 1);
        }
    }

    private void displayHtmlPayoff(LRBaseActivity activity, Html html) {
        Intent intent = new Intent(activity, SecureLabelWebViewActivity.class);
        // The payload is Base64-decoded with default flags and read as UTF-8. Java platforms must
        // support UTF-8, so the catch below is not reached in practice. If it were, null would be
        // handed on.
        byte[] htmlBytes = Base64.decode(html.getBase64EncodedHtml(), Base64.DEFAULT);
        String decodedStringHTML = null;
        try {
            decodedStringHTML = new String(htmlBytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Bundle bundle = new Bundle();
        //resultHTML hands the decoded HTML to the web view activity.
        SecureLabelWebViewActivity.resultHTML = decodedStringHTML;
        // The host is passed as baseUrl in the Intent, while the HTML itself goes through the
        // static field above. That field must be set before the activity starts, and the next HTML
        // payoff overwrites it.
        bundle.putString("baseUrl", html.getHost());
        intent.putExtras(bundle);
        // Matching the layout path, finishing happens for every activity type, but launching
        // happens only from a SecureLabelScannerActivity.
        activity.finish();
        if (activity instanceof SecureLabelScannerActivity) {
            activity.startActivityForResult(intent, 1);
        }
    }

    private void displayErrorPayoff(LRBaseActivity activity, PayoffError e) {
        // The error payoff's content is not read. Presentation is logged as UNEXPECTED, resolve
        // status as UNEXPECTED with null, and the payoff as INCOMPLETE_PAYOFF.
        payloadLogger.updatePresentation(ErrorPresenter.PresentationStatus.UNEXPECTED);
        payloadLogger.updateResolveStatus(new ResolveResult(ResolveStatus.StatusCode.UNEXPECTED, null));
        payloadLogger.updatePayoff(PayoffStatus.StatusCode.INCOMPLETE_PAYOFF);
    }

    private void updateLogger() {
        // Shared by the layout and custom-data paths: it records an OK resolve result with status
        // code 200, then an OK payoff, then an OK presentation.
        payloadLogger.updateResolveStatus(new ResolveResult(ResolveStatus.StatusCode.OK, null, 200));
        payloadLogger.updatePayoff(PayoffStatus.StatusCode.OK);
        payloadLogger.updatePresentation(ErrorPresenter.PresentationStatus.OK);
    }


}
