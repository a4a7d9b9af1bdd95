/*
 * Builds ACTION_SEND email intents from three sources: QR-code text, payoff action data, and a
 * fixed diagnostics report file. For QR text, getEmailFromUri has EmailQRCodeParser pull out the
 * recipient, subject and body with regexes. createIntent then splits the recipient list into the
 * EXTRA_EMAIL array. A recipient that is missing or fails validateToField makes the QR path throw
 * IllegalArgumentException with INVALID_EMAIL. The injected context is used only to read the
 * diagnostics subject string.
 */
package com.hp.linkreadersdk.resolver.factories;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.Patterns;

import com.google.common.base.Optional;
import com.hp.linkreadersdk.R;
import com.hp.link.coins.payoff.PayoffAction;
import com.hp.linkreadersdk.resolver.QRCodeKnownTypes;
import com.hp.linkreadersdk.utils.PatternExtractor;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class EmailIntentFactory {

    public static final String EMAIL_TYPE = "message/rfc822";
    public static final String LINK_READER_DIAGNOSTICS_FILE_PATH = "file:///sdcard/linkreader/link_reader_diagnostics.txt";
    public static final String INVALID_EMAIL = "Invalid email.";

    private static class EmailQRCodeParser {
        /**
         * One shared extractor serves all three extract methods.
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
            /**
             * This match ignores case. The capture runs to a backslash, a ';', a '?' or the end of
             * the text, so no closing ';' is needed.
             */
            ADDRESS("(?i).*mailto:([^\\\\;?]*).*");

            public final String value;

            MailToPattern(String value) {
                this.value = value;
            }
        }

        /**
         * The known-type checks choose which pattern to use, and only the mailto form is trimmed
         * first. If neither type matches, or the pattern captures nothing, the method ends in the
         * exception below.
         */
        public static String extractRecipient(String uri) {
            if (QRCodeKnownTypes.EMAIL_MESSAGE.uriHasType(uri, null)) {
                Optional<String> recipientOptional = patternExtractor
                        .extractFirstMatchPattern(EmailQRCodeParser.QrCodePattern.RECIPIENT.value, uri);
                if (recipientOptional.isPresent()) {
                    validateToField(recipientOptional.get());
                    return recipientOptional.get();
                }
            } else if (QRCodeKnownTypes.EMAIL_ADDRESS.uriHasType(uri, null)) {
                uri = uri.trim();
                Optional<String> mailToOptional = patternExtractor
                        .extractFirstMatchPattern(EmailQRCodeParser.MailToPattern.ADDRESS.value, uri);
                if (mailToOptional.isPresent()) {
                    validateToField(mailToOptional.get());
                    return mailToOptional.get();
                }
            }

            throw new IllegalArgumentException(INVALID_EMAIL);
        }

        /**
         * A missing subject or body becomes an empty string rather than null, so on this path the
         * intent extras always carry text.
         */
        public static String extractSubject(String uri) {
            Optional<String> optional = patternExtractor
                    .extractFirstMatchPattern(EmailQRCodeParser.QrCodePattern.SUBJECT.value, uri);

            if (optional.isPresent()) {
                return optional.get();
            } else {
                return "";
            }
        }

        public static String extractBody(String uri) {
            Optional<String> optional = patternExtractor
                    .extractFirstMatchPattern(EmailQRCodeParser.QrCodePattern.BODY.value, uri);

            if (optional.isPresent()) {
                return optional.get();
            } else {
                return "";
            }
        }
    }

    /**
     * Plain holder, filled either by the parser or directly from action data.
     */
    private static class Email {
        private String recipient;
        private String subject;
        private String body;

        public String getRecipient() {
            return recipient;
        }

        public void setRecipient(String recipient) {
            this.recipient = recipient;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public String getBody() {
            return body;
        }

        public void setBody(String body) {
            this.body = body;
        }

        public void setRecipientFromUri(String uri) {
            setRecipient(EmailQRCodeParser.extractRecipient(uri));
        }

        public void setSubjectFromUri(String uri) {
            setSubject(EmailQRCodeParser.extractSubject(uri));
        }

        public void setBodyFromUri(String uri) {
            setBody(EmailQRCodeParser.extractBody(uri));
        }
    }

    @Inject
    Context context;

    public Intent getEmailMessageIntentFromQrCode(String uri) {
        return createIntent(getEmailFromUri(uri));
    }

    @NonNull
    private Intent createIntent(Email email) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType(EMAIL_TYPE);

        sendIntent.putExtra(Intent.EXTRA_EMAIL, email.getRecipient().split(",\\s*"));
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, email.getSubject());
        sendIntent.putExtra(Intent.EXTRA_TEXT, email.getBody());
        return sendIntent;
    }

    private Email getEmailFromUri(String uri) {
        Email email = new Email();
        // The recipient is parsed first, so an invalid one throws before the subject and body are
        // parsed.
        email.setRecipientFromUri(uri);
        email.setSubjectFromUri(uri);
        email.setBodyFromUri(uri);
        return email;
    }

    /**
     * No recipient is set. The report file is attached through EXTRA_STREAM as a file URI.
     */
    public Intent getDiagnosticsEmailIntent() {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType(EMAIL_TYPE);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.diagnostics_email_subject));
        Uri fileUri = Uri.parse(LINK_READER_DIAGNOSTICS_FILE_PATH);
        sendIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        return sendIntent;
    }

    public Intent createSendIntentForActionData(PayoffAction.ActionData actionData) {
        return createIntent(getEmailFromActionData(actionData));
    }

    /**
     * Fields are copied as given, without going through validateToField.
     */
    private Email getEmailFromActionData(PayoffAction.ActionData actionData) {
        Email email = new Email();
        email.recipient = actionData.getTo();
        email.body = actionData.getMessage();
        email.subject = actionData.getSubject();
        return email;
    }

    public static void validateToField(String toField) throws IllegalArgumentException {
        String toEmails[] = toField.split(",");
        for (String email : toEmails) {
            if (!Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()) {
                throw new IllegalArgumentException(INVALID_EMAIL);
            }
        }
    }

}
