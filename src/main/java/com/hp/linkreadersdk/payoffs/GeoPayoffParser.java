/*
 * Converts geo: URIs into LocationPayoff objects. createPayoff first calls GeoExtractor.parseGeo,
 * which stores the regex groups in the extractor's own field. It then reads latitude, longitude
 * and altitude from that stored state. So parseGeo must run before the getters, and the shared
 * extractor holds only the result of its latest call.
 */
package com.hp.linkreadersdk.payoffs;

import com.hp.linkreadersdk.payload.TriggerType;
import com.hp.linkreadersdk.payoff.Payoff;
import com.hp.linkreadersdk.resolver.QRCodeKnownTypes;

public class GeoPayoffParser implements PayoffHandler {
    GeoExtractor extractor;

    public GeoPayoffParser(){
        extractor = new GeoExtractor();

    }

    @Override
    public boolean canHandle(Object data) {
		if(data instanceof String) {
			return QRCodeKnownTypes.GEO.uriHasType((String) data, null);
		} else {
			return false;
		}
    }

    @Override
    public Payoff createPayoff(Object data, TriggerType source) throws PayoffParseException2 {
		if(data instanceof String) {
			// Throws when the pattern does not match, because findGroups then returns an empty
			// array.
			extractor.parseGeo((String) data);

			String latitude = extractor.getLatitude();
			String longitude = extractor.getLongitude();
			String altitude = extractor.getAltitude();


			// A non-numeric capture makes parseDouble throw NumberFormatException, which is
			// reported as PayoffParseException2.
			LocationPayoff locationPayoff;
			try {
				locationPayoff = new LocationPayoff(Double.parseDouble(latitude),
						Double.parseDouble(longitude),
						(altitude == null || altitude.isEmpty()) ? 0 :
								Double.parseDouble(altitude),
						source);
			} catch (NumberFormatException e) {
				throw new PayoffParseException2();
			}

			return locationPayoff;
		} else {
			return null;
		}
    }

    private class GeoExtractor {
        RegexMatcher matcher;
        private String[] groups;

        public GeoExtractor() {
            matcher = new RegexMatcher();
        }

        public void parseGeo(String data) throws PayoffParseException2 {
            groups = matcher.findGroups(GeoField.GEO_PATTERN.pattern, data.trim(), 3);
            // findGroups returns either an empty array or exactly three entries, so this check
            // rejects only non-matching input.
            if(groups.length < 2) {
                throw new PayoffParseException2();
            }
        }

        public String getLatitude(){
            return groups[0];
        }

        public String getLongitude(){
            return groups[1];
        }

        public String getAltitude(){
            // The third group is null when the URI has no altitude part.
            if(groups.length > 2 && groups[2] != null) {
                return groups[2];
            }
            return null;
        }
    }

    enum GeoField {
        /**
         * For example, "geo:48.85,2.35,35" gives the groups "48.85", "2.35" and "35", while
         * "geo:48.85,2.35" leaves the third group null. Latitude and longitude stop at a comma,
         * semicolon or backslash.
         */
        GEO_PATTERN("(?i).*geo:([^\\\\;,]*),([^\\\\;,]*)(?:,([^\\\\;]*)?)?");
        public final String pattern;
        GeoField(String pattern) {
            this.pattern = pattern;
        }
    }
}
