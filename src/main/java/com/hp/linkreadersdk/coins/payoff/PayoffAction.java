package com.hp.linkreadersdk.coins.payoff;

import com.hp.linkreadersdk.coins.icon.Icon;

import java.io.Serializable;
import java.util.Locale;

/**
 * One action (coin) of a rich payoff, decoded by Gson from the payoff data. Serializable, since
 * LayoutPayoff writes its actions into a Parcel with writeValue.
 */
public class PayoffAction implements Serializable {

    private Icon icon;
    private String label;
    private String type;
    private int version;
    private ActionData data;

    public Icon getIcon() {
        return icon;
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Trimmed and lower-cased, so "Call " and "call" name the same action type.
     */
    public String getType() {
        if (type != null) {
            return type.trim().toLowerCase(Locale.ENGLISH);
        }
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ActionData getData() {
        return data;
    }

    public void setData(ActionData data) {
        this.data = data;
    }

    /**
     * "" when there is no icon.
     */
    public String getIconUrl() {
        return icon != null ? icon.getUrl() : "";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PayoffAction that = (PayoffAction) o;

        if (version != that.version) return false;
        if (data != null ? !data.equals(that.data) : that.data != null) return false;
        if (icon != null ? !icon.equals(that.icon) : that.icon != null) return false;
        if (label != null ? !label.equals(that.label) : that.label != null) return false;
        if (type != null ? !type.equals(that.type) : that.type != null) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = icon != null ? icon.hashCode() : 0;
        result = 31 * result + (label != null ? label.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + version;
        result = 31 * result + (data != null ? data.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "PayoffAction{icon='" + icon + "', label='" + label + "', type='" + type + "', version=" + version
                + ", data=" + data + '}';
    }

    /**
     * What the action works on: a URL, a phone number, a message, a vCard or a vCalendar.
     */
    public static class ActionData implements Serializable {

        private String URL;
        private String to;
        private String number;
        private String message;
        private String vCard;
        private String vCalendar;
        private String subject;

        /**
         * Trimmed; null stays null.
         */
        public String getURL() {
            if (URL != null) {
                return URL.trim();
            }
            return URL;
        }

        public void setURL(String URL) {
            this.URL = URL;
        }

        /**
         * The text getters below give "" for a missing value; getvCard gives the raw value.
         */
        public String getTo() {
            return to != null ? to : "";
        }

        public String getSubject() {
            return subject != null ? subject : "";
        }

        public String getMessage() {
            return message != null ? message : "";
        }

        public String getNumber() {
            return number != null ? number : "";
        }

        public String getvCard() {
            return vCard;
        }

        public String getvCalendar() {
            return vCalendar != null ? vCalendar : "";
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ActionData that = (ActionData) o;

            if (URL != null ? !URL.equals(that.URL) : that.URL != null) return false;
            if (vCard != null ? !vCard.equals(that.vCard) : that.vCard != null) return false;
            return true;
        }

        @Override
        public int hashCode() {
            return URL != null ? URL.hashCode() : 0;
        }

        @Override
        public String toString() {
            return "ActionData{URL='" + URL + "', to='" + to + "', number='" + number + "'}";
        }
    }
}
