/*
 * Builds SMS or MMS payoffs from string payloads that QRCodeKnownTypes recognises as those types.
 * createPayoff tests SMS first, so a string matching both becomes an SmsPayoff. Each type has a
 * small parser that runs its regex once for the number and again for the body. The number must
 * pass Android's PHONE pattern.
 */
package com.hp.linkreadersdk.payoffs;

import com.hp.linkreadersdk.payload.TriggerType;
import com.hp.linkreadersdk.payoff.Payoff;
import com.hp.linkreadersdk.resolver.QRCodeKnownTypes;

public class SmsMmsHandler implements PayoffHandler {

    private SmsParser smsParser;
    private MmsParser mmsParser;

    public SmsMmsHandler() {
        smsParser = new SmsParser();
        mmsParser = new MmsParser();
    }

    @Override
    public boolean canHandle(Object payloadData) {
        if (payloadData instanceof String) {
            return QRCodeKnownTypes.SMS.uriHasType((String) payloadData, (String) null) ||
                    QRCodeKnownTypes.MMS.uriHasType((String) payloadData, (String) null);
        }
        return false;
    }

    @Override
    public Payoff createPayoff(Object payloadData, TriggerType triggerType) throws InvalidPayoffException {
        Payoff newPayoff = null;
        if (payloadData instanceof String) {
            if (QRCodeKnownTypes.SMS.uriHasType((String) payloadData, (String) null)) {
                final String dataString = (String) payloadData;

                // Example: "SMSTO:5550100:Hello" gives number "5550100" and body "Hello". Without
                // a colon-separated body, the body is "". An empty number fails the PHONE check
                // and throws InvalidPayoffException.
                String number = smsParser.getNumber(dataString);
                String body = smsParser.getBody(dataString);

                if (!android.util.Patterns.PHONE.matcher(number).matches()) {
                    throw new InvalidPayoffException();
                }

                newPayoff = new SmsPayoff(number, body, triggerType);
            } else if (QRCodeKnownTypes.MMS.uriHasType((String) payloadData, (String) null)) {
                final String dataString = (String) payloadData;

                String number = mmsParser.getNumber(dataString);
                String body = mmsParser.getBody(dataString);

                if (!android.util.Patterns.PHONE.matcher(number).matches()) {
                    throw new InvalidPayoffException();
                }

                // Unlike SmsPayoff, the MMS payoff also keeps the whole raw string.
                newPayoff = new MmsPayoff(dataString, number, body, triggerType);
            }
        }
        return newPayoff;
    }


    /**
     * Inner helper whose getNumber and getBody each run the pattern separately and return "" when
     * a group is absent.
     */
    private class SmsParser {
        RegexMatcher parser = new RegexMatcher();

        public String getNumber(String data) {
            String[] matches = parser.findGroups(SmsPattern.SMSTOPATTERN.pattern, data, 2);
            if (matches.length > 0) {
                return matches[0];
            }
            return "";
        }

        public String getBody(String data) {
            String[] matches = parser.findGroups(SmsPattern.SMSTOPATTERN.pattern, data, 2);
            if (matches.length > 1) {
                final String text = matches[1];
                return text == null ? "" : text;
            }
            return "";
        }
    }

    enum SmsPattern {
        /**
         * Case-insensitive. Group 1 is the number after "smsto:" and stops at a colon, semicolon
         * or backslash. The optional group 2 is the text after that colon, up to a semicolon or
         * backslash.
         */
        SMSTOPATTERN("(?i).*smsto:([^\\\\;:]*)(?::([^\\\\;]*)?)?");

        public final String pattern;

        SmsPattern(String pattern) {
            this.pattern = pattern;
        }
    }

    /**
     * Same as SmsParser, but with the mmsto pattern.
     */
    private class MmsParser {
        RegexMatcher parser = new RegexMatcher();

        public String getNumber(String data) {
            String[] matches = parser.findGroups(MmsPattern.MMSTOPATTERN.pattern, data, 2);
            if (matches.length > 0) {
                return matches[0];
            }
            return "";
        }

        public String getBody(String data) {
            String[] matches = parser.findGroups(MmsPattern.MMSTOPATTERN.pattern, data, 2);
            if (matches.length > 1) {
                final String text = matches[1];
                return text == null ? "" : text;
            }
            return "";
        }
    }

    enum MmsPattern {
        /**
         * Identical to SMSTOPATTERN apart from the mmsto: prefix.
         */
        MMSTOPATTERN("(?i).*mmsto:([^\\\\;:]*)(?::([^\\\\;]*)?)?");

        public final String pattern;

        MmsPattern(String pattern) {
            this.pattern = pattern;
        }
    }
}
