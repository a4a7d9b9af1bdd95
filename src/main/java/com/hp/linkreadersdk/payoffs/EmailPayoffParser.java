/*
 * Validates email QR strings and turns them into EmailPayoff objects. Two forms are accepted. In
 * the message form, EmailFieldExtractor pulls the to:, sub: and body: fields. In the address form,
 * AddressExtractor pulls the mailto: target. Both forms pass the recipient through
 * validateAddresses, which rejects the whole payload if any comma-separated entry fails Android's
 * email pattern. All extraction goes through RegexMatcher.
 */
package com.hp.linkreadersdk.payoffs;

import android.util.Patterns;

import com.google.common.base.Optional;
import com.hp.linkreadersdk.payload.TriggerType;
import com.hp.linkreadersdk.payoff.Payoff;
import com.hp.linkreadersdk.resolver.QRCodeKnownTypes;

public class EmailPayoffParser implements PayoffHandler {
    EmailFieldExtractor recipientExtractor;
    AddressExtractor addressExtractor;

    public EmailPayoffParser(){
        recipientExtractor = new EmailFieldExtractor();
        addressExtractor = new AddressExtractor();
    }

    @Override
    public boolean canHandle(Object data) {
		if(data instanceof String) {
			return QRCodeKnownTypes.EMAIL_MESSAGE.uriHasType((String) data, null) ||
				   QRCodeKnownTypes.EMAIL_ADDRESS.uriHasType((String) data, null);

		} else {
			return false;
		}
    }

    @Override
    public Payoff createPayoff(Object data, TriggerType source) throws PayoffParseException2 {
		if(data instanceof String) {

			// The message check runs first, so a string that matches both types is handled as a
			// message.
			if(QRCodeKnownTypes.EMAIL_MESSAGE.uriHasType((String) data, null)) {

				String to = recipientExtractor.getRecipient((String) data);
				// The recipient is validated before the subject and body are read, so a bad
				// recipient fails before any further extraction.
				validateAddresses(to);
				String subject = recipientExtractor.getSubject((String) data);
				String body = recipientExtractor.getBody((String) data);

				return new EmailPayoff(to, subject, body, source);
			}

			if(QRCodeKnownTypes.EMAIL_ADDRESS.uriHasType((String) data, null)) {

				String address = addressExtractor.parseAddress((String) data);
				validateAddresses(address);

				// The address form carries no subject or body, so both are set to empty strings.
				return new EmailPayoff(address, "", "", source);
			}
		}

        // Reached for non-string input and for strings that match neither email type.
        return null;
    }

    public void validateAddresses(String emailAddress) throws PayoffParseException2 {
        String[] emails = emailAddress.split(",");
        for (String email : emails) {
            if(!Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()) {
                throw new PayoffParseException2();
            }
        }
    }
	
    private class EmailFieldExtractor {
		RegexMatcher matcher;

		public EmailFieldExtractor() {
            matcher = new RegexMatcher();
		}

		/**
		 * The recipient is mandatory and its absence throws, while a missing subject or body falls
		 * back to an empty string.
		 */
		public String getRecipient(String data) throws PayoffParseException2 {
			Optional<String> result = matcher.findFirstGroup(EmailField.RECIPIENT.pattern, data);
			if(!result.isPresent()) {
				throw new PayoffParseException2();
			}
			return result.get();
		}

		public String getSubject(String data) {
			Optional<String> result = matcher.findFirstGroup(EmailField.SUBJECT.pattern, data);
			return result.isPresent() ? result.get() : "";
		}

		public String getBody(String data) {
			Optional<String> result = matcher.findFirstGroup(EmailField.BODY.pattern, data);
			return result.isPresent() ? result.get() : "";
		}
    }

	private class AddressExtractor {
		RegexMatcher matcher;

		public AddressExtractor() {
			matcher = new RegexMatcher();
		}

		public String parseAddress(String data) throws PayoffParseException2 {
			// The input is trimmed before matching so surrounding whitespace does not reach the
			// captured address.
			Optional<String> result = matcher.findFirstGroup(AddressField.ADDRESS.pattern, data.trim());
			if(!result.isPresent()) {
				throw new PayoffParseException2();
			}
			return result.get();
		}
	}

	enum EmailField {
		RECIPIENT(".*to:([^\\\\;]*);.*"),
		SUBJECT(".*sub:([^\\\\;]*);.*"),
		BODY(".*body:([^\\\\;]*);.*");
		public final String pattern;
		EmailField(String pattern) {
			this.pattern = pattern;
		}
	}

    enum AddressField {
        ADDRESS("(?i).*mailto:([^\\\\;?]*).*");
        public final String pattern;
        AddressField(String pattern) {
            this.pattern = pattern;
        }
    }
}
