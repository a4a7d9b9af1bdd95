/*
 * Describes one action of a payoff: an icon, label, type, version, and an ActionData holding
 * values the action needs, such as a URL, recipient, number or vCard. Getters normalize on read:
 * they trim the URL, lower-case the type and turn missing text into "". Equality works on the
 * stored fields. Instances are mutable and Serializable, and LRRichPayoff replaces their icons in
 * place after decoding.
 */
package com.hp.link.coins.payoff;

import com.hp.linkreadersdk.coins.icon.Icon;

import java.io.Serializable;
import java.util.Locale;

/*************************************************************************************************
 * Representation of an action described in a payoff <code>LRRichPayoff</code>
 * 
 * For more info see <code>LRRichPayoff</code>, <code>PayoffAction.ActionData</code>
 * 
 ************************************************************************************************/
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

	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * Trims and lower-cases with Locale.ENGLISH so the result does not vary with the device
	 * locale. equals and hashCode use the raw field, so "Call " and "call" yield the same type
	 * here yet make the actions unequal.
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

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public ActionData getData() {
		return data;
	}

	public void setData(ActionData data) {
		this.data = data;
	}

	/**
	 * Returns "" when no icon is set; otherwise it passes through whatever the icon's own getUrl
	 * returns.
	 */
	public String getIconUrl() {
        return icon != null ? icon.getUrl() : "";
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		PayoffAction that = (PayoffAction) o;

		if (version != that.version)
			return false;
		if (data != null ? !data.equals(that.data) : that.data != null)
			return false;
        if (icon != null ? !icon.equals(that.icon) : that.icon != null)
            return false;
        if (label != null ? !label.equals(that.label) : that.label != null)
			return false;
		if (type != null ? !type.equals(that.type) : that.type != null)
			return false;

		return true;
	}

	@Override
	public int hashCode() {
		int result = (icon != null ? icon.hashCode() : 0);
		result = 31 * result + (label != null ? label.hashCode() : 0);
		result = 31 * result + (type != null ? type.hashCode() : 0);
		result = 31 * result + version;
		result = 31 * result + (data != null ? data.hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		return "PayoffAction{" +
                "icon='" + icon + '\'' +
				", label='" + label + '\'' +
				", type='" + type + '\'' +
				", version=" + version +
				", data=" + data +
				'}';
	}

	/**
	 * Getters for message, subject, cc, vCalendar, text, to and number return "" for null, while
	 * getURL and getvCard can return null.
	 */
	public static class ActionData implements Serializable {

		private String URL;
		private String to;
		private String text;
		private String number;
		private String message;
		private String vCard;
		private String vCalendar;
		private String subject;
		private String cc;

		public String getvCard() {
			return vCard;
		}

		public void setvCard(String vCard) {
			this.vCard = vCard;
		}

		public String getURL() {
			if (URL != null) {
				return URL.trim();
			}
			return URL;
		}

		public void setURL(String uRL) {
			URL = uRL;
		}

		public String getMessage() {
			return message != null ? message : "";
		}

		public String getSubject() {
			return subject != null ? subject : "";
		}

		public String getCc() {
			return cc != null ? cc : "";
		}

		public String getvCalendar() {
			return vCalendar != null ? vCalendar : "";
		}

		public String getText() {
			return text != null ? text : "";
		}

		public String getTo() {
            return to != null ? to : "";
        }

		public String getNumber() {
            return number != null ? number : "";
        }

        public void setvCalendar(String vCalendar) {
			this.vCalendar = vCalendar;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o)
				return true;
			if (o == null || getClass() != o.getClass())
				return false;

			ActionData that = (ActionData) o;

			if (URL != null ? !URL.equals(that.URL) : that.URL != null)
				return false;
			if (vCard != null ? !vCard.equals(that.vCard) : that.vCard != null)
				return false;

			return true;
		}

		@Override
		public int hashCode() {
			return URL != null ? URL.hashCode() : 0;
		}
	}
}
