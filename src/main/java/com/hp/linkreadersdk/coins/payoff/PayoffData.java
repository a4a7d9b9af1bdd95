/*
 * Holds a rich payoff's type, layout version and nested Data (content, action list and analytic
 * id), with value-based equals and hashCode at both levels, so two payoffs decoded from the same
 * JSON compare equal and hash alike.
 */
package com.hp.linkreadersdk.coins.payoff;

import com.hp.link.coins.payoff.PayoffAction;

import java.io.Serializable;
import java.util.List;

/**
 * Decoded from the base64 JSON of a rich payoff: a layout version, the content and the actions.
 * Data is Serializable, since LayoutPayoff writes it into a Parcel with writeValue.
 */
public class PayoffData implements Serializable {

    /**
     * Type has no getter here, but equals and hashCode still use it.
     */
    private String type;
    private int version;
    private Data data;

    public int getVersion() {
        return version;
    }

    public Data getData() {
        return data;
    }

    /**
     * Data is compared field by field as well; its action list compares in order through
     * PayoffAction.equals, the same test that removeAction uses to find the action to drop.
     */
    public static class Data implements Serializable {

        private PayoffDataContent content;
        private List<PayoffAction> actions;
        private String analyticId;

        public PayoffDataContent getContent() {
            return content;
        }

        /**
         * The live list, possibly null.
         */
        public List<PayoffAction> getActions() {
            return actions;
        }

        /**
         * Removes the first action equal to the given one.
         */
        public void removeAction(PayoffAction action) {
            actions.remove(action);
        }

        public String getAnalyticId() {
            return analyticId;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Data that = (Data) o;

            // Each comparison is null-safe: two null fields count as equal, while null against
            // non-null does not.
            if (actions != null ? !actions.equals(that.actions) : that.actions != null) return false;
            if (content != null ? !content.equals(that.content) : that.content != null) return false;
            if (analyticId != null ? !analyticId.equals(that.analyticId) : that.analyticId != null) return false;
            return true;
        }

        @Override
        public int hashCode() {
            // Hashes the same three fields that equals compares, so equal Data values get equal
            // hashes; with every field null the result stays 0.
            int result = content != null ? content.hashCode() : 0;
            result = 31 * result + (actions != null ? actions.hashCode() : 0);
            result = 31 * result + (analyticId != null ? analyticId.hashCode() : 0);
            return result;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PayoffData that = (PayoffData) o;

        if (version != that.version) return false;
        if (data != null ? !data.equals(that.data) : that.data != null) return false;
        if (type != null ? !type.equals(that.type) : that.type != null) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Worked example: with type and data null and version 1, the result is (0 * 31 + 1) * 31 +
        // 0 = 31.
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + version;
        result = 31 * result + (data != null ? data.hashCode() : 0);
        return result;
    }
}
