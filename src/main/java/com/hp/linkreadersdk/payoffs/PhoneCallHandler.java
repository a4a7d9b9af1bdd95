/*
 * Builds a PhoneCallPayoff from a string payload that QRCodeKnownTypes recognises as a telephone
 * URI. A regex pulls out the number, which must then pass Android's PHONE pattern.
 */
package com.hp.linkreadersdk.payoffs;

import com.google.common.base.Optional;
import com.hp.linkreadersdk.payload.TriggerType;
import com.hp.linkreadersdk.payoff.Payoff;
import com.hp.linkreadersdk.resolver.QRCodeKnownTypes;

public class PhoneCallHandler implements PayoffHandler {
    RegexMatcher parser;

    public PhoneCallHandler() {
        parser = new RegexMatcher();
    }

    @Override
    public boolean canHandle(Object payloadData) {
        if (payloadData instanceof String) {
            return QRCodeKnownTypes.TELEPHONE.uriHasType((String) payloadData, (String) null);
        }
        return false;
    }

    @Override
    public Payoff createPayoff(Object payloadData, TriggerType triggerType) throws InvalidPayoffException {
        Payoff newPayoff = null;
        if (payloadData instanceof String) {
            // Group 1 takes the text after the last "tel:" up to a backslash or semicolon, so
            // "tel:555 0100;ext=2" yields "555 0100".
            Optional<String> number = parser.findFirstGroup(TelPattern.NUMBER.pattern, (String) payloadData);

            // With no number the method returns null, which the factory turns into
            // PayoffParseException. A number that fails the PHONE check throws
            // InvalidPayoffException instead.
            if (number.isPresent()) {
                final String phoneNumber = number.get().trim();
                if (!android.util.Patterns.PHONE.matcher(phoneNumber).matches()) {
                    throw new InvalidPayoffException();
                }

                newPayoff = new PhoneCallPayoff(phoneNumber, triggerType);
            }
        }
        return newPayoff;
    }

    enum TelPattern {
        NUMBER(".*tel:([^\\\\;]*).*");

        public final String pattern;

        TelPattern(String pattern) {
            this.pattern = pattern;
        }
    }
}
