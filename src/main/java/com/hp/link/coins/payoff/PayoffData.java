/*
 * Models the decoded JSON of a rich payoff: a type, a layout version, and a Data object with one
 * content item, a list of actions and an analytics id. LRRichPayoff fills it through Gson and
 * reads its parts behind null checks. Equality is structural across every field at both levels,
 * and the actions list compares in order.
 */
package com.hp.link.coins.payoff;

import java.util.List;

public class PayoffData {

    private String type;
    /**
     * Stays 0 when the JSON omits the version, and LRRichPayoff.getLayoutVersion then returns that
     * 0.
     */
    private int version;
    private Data data;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        private PayoffDataContent content;
        /**
         * The list Gson builds here is the one LRRichPayoff.getActions hands out and removeAction
         * edits.
         */
        private List<PayoffAction> actions;
        private String analyticId;

        public PayoffDataContent getContent() {
            return content;
        }

        public void setContent(PayoffDataContent content) {
            this.content = content;
        }

        public List<PayoffAction> getActions() {
            return actions;
        }

        public void setActions(List<PayoffAction> actions) {
            this.actions = actions;
        }

        /**
         * Removes only the first element equal to the argument under PayoffAction.equals, and
         * leaves the list unchanged when none matches. actions must be non-null; Gson leaves it
         * null when the JSON has no actions key.
         */
        public void removeAction(PayoffAction action) {
            actions.remove(action);
        }

        public String getAnalyticId() {
            return analyticId;
        }

        public void setAnalyticId(String analyticId) {
            this.analyticId = analyticId;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Data data = (Data) o;

            if (actions != null ? !actions.equals(data.actions) : data.actions != null) return false;
            if (content != null ? !content.equals(data.content) : data.content != null) return false;
            if (analyticId != null ? !analyticId.equals(data.analyticId) : data.analyticId != null) return false;

            return true;
        }

        @Override
        public int hashCode() {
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
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + version;
        result = 31 * result + (data != null ? data.hashCode() : 0);
        return result;
    }
}
