/*
 * Holds the optional results of a QR code trigger (an intent to launch, a payload, a payload URL
 * and a known code type) plus a delay before starting an activity. fromBundle rebuilds an instance
 * from a Bundle using the public key constants, and each value stays absent until its setter runs.
 * Each getter reads a Guava Optional, which throws IllegalStateException when it is absent, so
 * callers check the matching has method first.
 */
package com.hp.link.scan;

import android.content.Intent;
import android.os.Bundle;

import com.google.common.base.Optional;
import com.hp.link.resolver.QRCodeKnownTypes;

/**
 * Wrapper for Data Models.
 */
public class TriggerData {
    /**
     * fromBundle applies this to every rebuilt instance, whatever the bundle holds.
     */
    private static final int QR_CODE_START_ACTIVITY_DELAY_MILLIS = 1000;
    public static final String PAYLOAD = "payload";
    public static final String PAYLOAD_URL = "payloadUrl";
    /**
     * Holds the same string as TriggerHandler.QR_CODE_TYPE_LABEL, so either constant addresses the
     * same bundle entry.
     */
    public static final String QR_CODE_TYPE = "qrCodeTypeLabel";
    public static final String INTENT_FOR_QR_CODE = "intentForQrCode";
    int delay;
    Optional<Intent> intentForQrCode = Optional.absent();
    Optional<String> payloadUrl = Optional.absent();
    Optional<QRCodeKnownTypes> qrCodeType = Optional.absent();
    Optional<String> payload = Optional.absent();

    /**
     * The bundle must be non-null. A key that is present but maps to null makes the setter's
     * Optional.of throw NullPointerException. The type entry must deserialize to a
     * QRCodeKnownTypes, or the cast fails.
     */
    public static TriggerData fromBundle(Bundle bundle) {
        TriggerData data = new TriggerData();
        if (bundle.containsKey(INTENT_FOR_QR_CODE))
            data.setQrCodeIntent((Intent) bundle.getParcelable(INTENT_FOR_QR_CODE));
        if (bundle.containsKey(PAYLOAD_URL)) {
            data.setPayloadURL(bundle.getString(PAYLOAD_URL));
        }
        if (bundle.containsKey(QR_CODE_TYPE)) {
            data.setQrCodeType((QRCodeKnownTypes) bundle.getSerializable(QR_CODE_TYPE));
        }
        data.setStartActivityDelay(QR_CODE_START_ACTIVITY_DELAY_MILLIS);
        if (bundle.containsKey(PAYLOAD))
            data.setPayload(bundle.getString(PAYLOAD));

        return data;
    }

    public String getPayload() {
        return payload.get();
    }

    public void setPayload(String payload) {
        this.payload = Optional.of(payload);
    }

    public boolean hasPayload() {
        return payload.isPresent();
    }

    /**
     * Precondition: hasQrCodeType() is true, or get throws. Any present type other than URL,
     * LINK_PAYOFF included, returns true.
     */
    public boolean isNotUrlQrCodeType() {
        return qrCodeType.get() != QRCodeKnownTypes.URL;
    }

    public void setQrCodeIntent(Intent intent) {
        this.intentForQrCode = Optional.of(intent);
    }

    public Intent getQrCodeIntent() {
        return intentForQrCode.get();
    }

    public boolean hasQrCodeType() {
        return qrCodeType.isPresent();
    }

    public boolean hasQrCodeIntent() {
        return intentForQrCode.isPresent();
    }

    public void setPayloadURL(String payloadUrl) {
        this.payloadUrl = Optional.of(payloadUrl);
    }

    public String getPayloadUrl() {
        return payloadUrl.get();
    }

    public void setQrCodeType(QRCodeKnownTypes qrCodeType) {
        this.qrCodeType = Optional.of(qrCodeType);
    }

    public QRCodeKnownTypes getQrCodeType() {
        return qrCodeType.get();
    }

    public int getStartActivityDelay() {
        return delay;
    }

    public void setStartActivityDelay(int delay) {
        this.delay = delay;
    }

    /**
     * True only when both a payload URL and the LINK_PAYOFF type are present. Unlike
     * isNotUrlQrCodeType, it returns false on an empty instance instead of throwing.
     */
    public boolean isValidRichPayoffQrCode() {
        return payloadUrl.isPresent() && isRichPayoffQrCodeType();
    }

    private boolean isRichPayoffQrCodeType() {
        return qrCodeType.isPresent() && QRCodeKnownTypes.LINK_PAYOFF.equals(qrCodeType.get());
    }

    public boolean hasPayloadUrl() {
        return payloadUrl.isPresent();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TriggerData that = (TriggerData) o;

        if (delay != that.delay) return false;
        // Optionals compare by content. An intent inside is compared with Intent.equals, which
        // Intent does not override, so two wrapped intents match only when they are the same
        // object.
        if (intentForQrCode != null ? !intentForQrCode.equals(that.intentForQrCode) : that.intentForQrCode != null)
            return false;
        if (payload != null ? !payload.equals(that.payload) : that.payload != null) return false;
        if (payloadUrl != null ? !payloadUrl.equals(that.payloadUrl) : that.payloadUrl != null)
            return false;
        if (qrCodeType != null ? !qrCodeType.equals(that.qrCodeType) : that.qrCodeType != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same five fields as equals, so equal instances hash alike. The order differs
        // from equals, which is harmless as long as it stays fixed.
        int result = intentForQrCode != null ? intentForQrCode.hashCode() : 0;
        result = 31 * result + (payloadUrl != null ? payloadUrl.hashCode() : 0);
        result = 31 * result + (qrCodeType != null ? qrCodeType.hashCode() : 0);
        result = 31 * result + delay;
        result = 31 * result + (payload != null ? payload.hashCode() : 0);
        return result;
    }
}
