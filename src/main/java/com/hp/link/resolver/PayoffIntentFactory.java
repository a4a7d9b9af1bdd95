/*
 * Turns a scan result into the intent that opens PayoffActivity. Watermark scans are wrapped
 * directly with their payload. QR code text is classified by QRCodeKnownTypes.fromUri and handed
 * to the matching factory (email, event, contact, phone, SMS), or to QRCodeResolver for any other
 * type. The resulting target intent travels inside the PayoffActivity intent under
 * "intentForQrCode". fromUri returns absent when no usable target intent comes out, and it reports
 * supported and unsupported codes through the GA field.
 */
package com.hp.link.resolver;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.talbemex.dms.imported.utils.QRCodeResolver;
import com.google.common.base.Optional;
import com.hp.link.analytics.AnalyticsEvent;
import com.hp.link.analytics.GA;
import com.hp.link.qrcode.uri.AddContactIntentFactory;
import com.hp.link.qrcode.uri.CalendarEventIntentFactory;
import com.hp.link.utils.EmailIntentFactory;
import com.hp.link.utils.PhoneIntentFactory;
import com.hp.link.utils.SMSIntentFactory;
import com.hp.linkreadersdk.payoff.PayoffActivity;
import com.hp.linkreadersdk.resolver.PayloadSource;
import com.hp.linkreadersdk.scan.ScanEntry;

import javax.inject.Inject;

import timber.log.Timber;

public class PayoffIntentFactory {

    @Inject
    PhoneIntentFactory phoneIntentFactory;
    @Inject
    EmailIntentFactory emailIntentFactory;
    @Inject
    AddContactIntentFactory addContactIntentFactory;
    @Inject
    SMSIntentFactory smsIntentFactory;
    @Inject
    Context context;
    @Inject
    GA analytics;
    @Inject
    CalendarEventIntentFactory eventIntentFactory;

    @Inject
    public PayoffIntentFactory() {
    }

    /**
     * Sets every collaborator except phoneIntentFactory, which it creates itself with that class's
     * no-argument constructor.
     */
    public PayoffIntentFactory(EmailIntentFactory emailIntentFactory, AddContactIntentFactory addContactIntentFactory, SMSIntentFactory smsIntentFactory, Context context,
                               GA analytics, CalendarEventIntentFactory eventIntentFactory) {
        this.emailIntentFactory = emailIntentFactory;
        this.addContactIntentFactory = addContactIntentFactory;
        this.smsIntentFactory = smsIntentFactory;
        this.context = context;
        this.analytics = analytics;
        this.eventIntentFactory = eventIntentFactory;
        this.phoneIntentFactory = new PhoneIntentFactory();
    }

    /**
     * The extras "payloadSource" WATERMARK and "payload" carry the watermark id to PayoffActivity.
     */
    public Intent fromWatermarkId(String watermarkId) {
        Intent intent = new Intent(context, PayoffActivity.class);
        intent.putExtra("payloadSource", PayloadSource.WATERMARK);
        intent.putExtra("payload", watermarkId);
        return intent;
    }

    public Intent fromWatermarkScanEntry(ScanEntry scanEntry) {
        String payload = scanEntry.getData();
        return fromWatermarkId(payload);
    }

    public Optional<Intent> fromUri(String uri) {
        QRCodeKnownTypes qrCodeType = QRCodeKnownTypes.fromUri(uri, context);

        Intent qrCodeIntent;
        Uri contentUri = Uri.parse(uri);
        // LINK_PAYOFF and EVENT return at once: they skip the resolveActivity check and send no
        // analytics event, and a link payoff carries no inner intent.
        if (QRCodeKnownTypes.LINK_PAYOFF.equals(qrCodeType)) {
            return Optional.of(getPayoffActivityIntentForQRCode(uri, qrCodeType));
        } else if (QRCodeKnownTypes.EMAIL_MESSAGE.equals(qrCodeType)) {
            qrCodeIntent = emailIntentFactory.getEmailMessageIntentFromQrCode(uri);
        } else if (QRCodeKnownTypes.EVENT.equals(qrCodeType)) {
            return  Optional.of(eventIntentFactory.createForUri(uri, context));
        } else if (QRCodeKnownTypes.CONTACT.equals(qrCodeType)) {
            qrCodeIntent = addContactIntentFactory.fromUri(uri);
        } else if (QRCodeKnownTypes.TELEPHONE.equals(qrCodeType)) {
            qrCodeIntent = phoneIntentFactory.createPhoneIntentFromQRCode(uri);
        } else if (QRCodeKnownTypes.SMS.equals(qrCodeType)) {
            qrCodeIntent = smsIntentFactory.createSMSSendIntent(uri);
        } else {
            qrCodeIntent = getIntentFromQrCodeResolver(contentUri);
        }

        // A target intent is accepted if some installed activity handles it, and only then is it
        // counted as supported. Even with no handler, an SMS intent with an "sms_body" extra or
        // any telephone intent is also accepted, and these two cases send no analytics event.
        if (qrCodeIntent != null && qrCodeIntent.resolveActivity(context.getPackageManager()) != null) {
            analytics.sendEvent(context, AnalyticsEvent.SUPPORTED_QR_CODE_DETECTED, qrCodeType.label);
            return Optional.of(getPayoffActivityIntentForQRCode(uri, qrCodeIntent, qrCodeType));
        }
        else if (qrCodeIntent != null && (qrCodeIntent.hasExtra("sms_body"))){
            return Optional.of(getPayoffActivityIntentForQRCode(uri, qrCodeIntent, qrCodeType));
        }
        else if (qrCodeIntent != null && QRCodeKnownTypes.TELEPHONE.equals(qrCodeType)){
            return Optional.of(getPayoffActivityIntentForQRCode(uri, qrCodeIntent, qrCodeType));
        }

        // Reached when the target intent is null or unhandled, and qrCodeType.label is reported as
        // unsupported.
        analytics.sendEvent(context, AnalyticsEvent.UNSUPPORTED_QR_CODE_DETECTED, qrCodeType.label);
        return Optional.absent();
    }

    /**
     * Any exception from QRCodeResolver is logged and turned into null, which fromUri treats as
     * unsupported.
     */
    private Intent getIntentFromQrCodeResolver(Uri uri) {
        Intent intent = null;
        try {
            intent = QRCodeResolver.intentForUri(uri);
        } catch (Exception e) {
            Timber.w(e, "Couldn't get intent from content");
        }
        return intent;
    }

    /**
     * Same as the public overload but without the "intentForQrCode" extra; fromUri uses it for
     * link payoffs.
     */
    private Intent getPayoffActivityIntentForQRCode(String uri, QRCodeKnownTypes typeKnownType) {
        Intent intent = new Intent(context, PayoffActivity.class);
        intent.putExtra("payloadSource", PayloadSource.QR_CODE);
        intent.putExtra("payloadUrl", uri);
        intent.putExtra("qrCodeTypeLabel", typeKnownType);

        return intent;
    }

    public Intent getPayoffActivityIntentForQRCode(String uri, Intent intentForQrCode, QRCodeKnownTypes typeKnownType) {
        Intent intent = new Intent(context, PayoffActivity.class);
        intent.putExtra("payloadSource", PayloadSource.QR_CODE);
        intent.putExtra("payloadUrl", uri);
        intent.putExtra("intentForQrCode", intentForQrCode);
        intent.putExtra("qrCodeTypeLabel", typeKnownType);

        return intent;
    }

}
