/*
 * Builds ACTION_SEND email intents from three sources: an email-style QR code payload, a
 * PayoffAction's ActionData, and the diagnostics report file. Both message paths fill a private
 * Email holder and pass it to createIntent, which splits the recipient list into the array that
 * EXTRA_EMAIL expects. EmailQRCodeParser reads QR text with regular expressions. Recipients taken
 * from QR codes are validated, and an IllegalArgumentException carrying INVALID_EMAIL is thrown
 * when any address is bad or none is found.
 */
package com.hp.link.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.Patterns;

import com.google.common.base.Optional;
import com.hp.link.R;
import com.hp.link.coins.payoff.PayoffAction;
import com.hp.link.resolver.QRCodeKnownTypes;
import com.hp.linkreadersdk.utils.PatternExtractor;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class EmailIntentFactory {

    public static final String INVALID_EMAIL = "Invalid email.";
    public static final String EMAIL_TYPE = "message/rfc822";
    /**
     * Must match DiagnosticsReport's directory and file name, because this URI is attached to the
     * diagnostics email.
     */
    public static final String LINK_READER_DIAGNOSTICS_FILE_PATH = "file:///sdcard/linkreader/link_reader_diagnostics.txt";

    @Inject
    Context context;

    /**
     * Throws IllegalArgumentException when the payload is neither an email message nor a mailto
     * address, or when its recipients fail validation.
     */
    public Intent getEmailMessageIntentFromQrCode(final String qrCode) {
        return createIntent(getEmailFromUri(qrCode));
    }

    @NonNull
    private Intent createIntent(final Email email) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(EMAIL_TYPE);
        intent.putExtra(Intent.EXTRA_EMAIL, email.getRecipient().split(",\\s*"));
        intent.putExtra(Intent.EXTRA_SUBJECT, email.getSubject());
        intent.putExtra(Intent.EXTRA_TEXT, email.getBody());
        return intent;
    }

    private Email getEmailFromUri(final String uri) {
        final Email email = new Email();
        email.setRecipientFromUri(uri);
        email.setSubjectFromUri(uri);
        email.setBodyFromUri(uri);
        return email;
    }

    /**
     * Sets no EXTRA_EMAIL, so this intent carries no recipient. The attached file is the one
     * written by DiagnosticsReport.createFileReport.
     */
    public Intent getDiagnosticsEmailIntent() {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(EMAIL_TYPE);
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.diagnostics_email_subject));
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(LINK_READER_DIAGNOSTICS_FILE_PATH));
        return intent;
    }

    /**
     * The ActionData recipient is not validated, but createIntent splits it, so getTo must not
     * return null.
     */
    public Intent createSendIntentForActionData(final PayoffAction.ActionData data) {
        return createIntent(getEmailFromActionData(data));
    }

    private Email getEmailFromActionData(final PayoffAction.ActionData data) {
        final Email email = new Email();
        email.setRecipient(data.getTo());
        email.setBody(data.getMessage());
        email.setSubject(data.getSubject());
        return email;
    }

    /**
     * Mutable holder for the recipient, subject and body between parsing and intent building.
     */
    private static class Email {
        private String recipient;
        private String subject;
        private String body;

        public String getRecipient() {
            return recipient;
        }

        public void setRecipient(final String recipient) {
            this.recipient = recipient;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(final String subject) {
            this.subject = subject;
        }

        public String getBody() {
            return body;
        }

        public void setBody(final String body) {
            this.body = body;
        }

        public void setRecipientFromUri(final String payoffData) {
            setRecipient(EmailQRCodeParser.extractRecipient(payoffData));
        }

        public void setSubjectFromUri(final String payoffData) {
            setSubject(EmailQRCodeParser.extractSubject(payoffData));
        }

        public void setBodyFromUri(final String payoffData) {
            setBody(EmailQRCodeParser.extractBody(payoffData));
        }

    }

    public static void validateToField(final String recipient) throws IllegalArgumentException {
        String[] emails = recipient.split(",");
        for (String emailValue : emails) {
            if (!Patterns.EMAIL_ADDRESS.matcher(emailValue.trim()).matches()) {
                throw new IllegalArgumentException(INVALID_EMAIL);
            }
        }
    }

    private static class EmailQRCodeParser {

        /**
         * Single static instance shared by all three extract methods.
         */
        private static PatternExtractor patternExtractor = new PatternExtractor();

        enum QrCodePattern {
            RECIPIENT(".*to:([^\\\\;]*);.*"),
            SUBJECT(".*sub:([^\\\\;]*);.*"),
            BODY(".*body:([^\\\\;]*);.*");

            public final String value;

            QrCodePattern(String value) {
                this.value = value;
            }
        }

        enum MailToPattern {
            ADDRESS("(?i).*mailto:([^\\\\;?]*).*");

            public final String value;

            MailToPattern(String value) {
                this.value = value;
            }
        }

        /**
         * Tries the message layout first and the mailto layout only when the payload is not a
         * message. Any miss ends in the final throw rather than returning null. Validation runs
         * before the value is returned, so a matched but invalid address still throws.
         */
        public static String extractRecipient(String qrCode) {
            if (QRCodeKnownTypes.EMAIL_MESSAGE.uriHasType(qrCode, null)) {
                final Optional<String> matchPattern = patternExtractor.extractFirstMatchPattern(QrCodePattern.RECIPIENT.value, qrCode);
                if (matchPattern.isPresent()) {
                    validateToField(matchPattern.get());
                    return matchPattern.get();
                }
            } else {
                if (QRCodeKnownTypes.EMAIL_ADDRESS.uriHasType(qrCode, null)) {
                    // Only the mailto path trims the payload before matching.
                    final Optional<String> matchPattern = patternExtractor.extractFirstMatchPattern(MailToPattern.ADDRESS.value, qrCode.trim());
                    if (matchPattern.isPresent()) {
                        validateToField(matchPattern.get());
                        return matchPattern.get();
                    }
                }
            }
            throw new IllegalArgumentException(INVALID_EMAIL);
        }

        /**
         * Returns an empty string when no subject is present, so the intent extra is never null.
         * extractBody behaves the same way for the body.
         */
        public static String extractSubject(String qrCode) {
            final Optional<String> matchPattern = patternExtractor.extractFirstMatchPattern(QrCodePattern.SUBJECT.value, qrCode);
            if (matchPattern.isPresent()) {
                return matchPattern.get();
            }
            return "";
        }

        public static String extractBody(String qrCode) {
            final Optional<String> matchPattern = patternExtractor.extractFirstMatchPattern(QrCodePattern.BODY.value, qrCode);
            if (matchPattern.isPresent()) {
                return matchPattern.get();
            }
            return "";
        }
    }


}
