/*
 * Classifies payoffs by their type string and checks that each payoff carries the data its action
 * needs. valueOf maps the type to a constant, and validate rejects a payoff without data before
 * handing it to the constant's validateType. Most checks catch exceptions and answer false, so a
 * malformed payoff is reported as invalid rather than failing; CONTACT catches only
 * IllegalArgumentException.
 */
package com.hp.link.coins.action;

import android.text.TextUtils;

import biweekly.Biweekly;
import biweekly.ICalendar;

import com.hp.link.coins.payoff.PayoffAction;
import com.hp.link.qrcode.uri.AddContactIntentFactory;
import com.hp.link.qrcode.uri.CalendarEventIntentFactory;
import com.hp.link.utils.EmailIntentFactory;
import com.hp.linkreadersdk.coins.action.error.UnknownCoinActionType;

import java.util.Locale;

import timber.log.Timber;

public enum CoinActionType {

    SHARE {

        @Override
        protected boolean validateType(PayoffAction payoffAction) {
            // SHARE and WEBPAGE both need only a non-empty URL, so null or "" fails.
            return hasURL(payoffAction);
        }

    },

    WEBPAGE {

        @Override
        protected boolean validateType(PayoffAction payoffAction) {
            return hasURL(payoffAction);
        }

    },

    EMAIL {

        // Each constant that has a factory field holds one instance for the life of the enum,
        // shared by all its validations.
        EmailIntentFactory emailIntentFactory = new EmailIntentFactory();

        @Override
        protected boolean validateType(PayoffAction payoffAction) {
            try {
                // A null or empty recipient fails before validateToField runs; any exception from
                // that call also answers false.
                if (payoffAction.getData().getTo() == null ||
                    payoffAction.getData().getTo().isEmpty()) {
                    return false;
                }

                emailIntentFactory.validateToField(payoffAction.getData().getTo());
                return true;

            } catch (Exception e) {
                return false;
            }
        }
    },

    SMS {

        @Override
        protected boolean validateType(PayoffAction payoffAction) {
            try {
                // SMS and CALL accept any non-null, non-empty number; its format is not checked
                // here.
                return payoffAction.getData().getNumber() != null &&
                        !payoffAction.getData().getNumber().isEmpty();
            } catch (Exception e) {
                return false;
            }
        }
    },

    CALL {
        @Override
        protected boolean validateType(PayoffAction payoffAction) {
            try {
                return payoffAction.getData().getNumber() != null &&
                        !payoffAction.getData().getNumber().isEmpty();
            } catch (Exception e) {
                return false;
            }
        }
    },

    EVENT {
        @Override
        protected boolean validateType(PayoffAction payoffAction) {
            if(payoffAction.getData().getvCalendar() == null || payoffAction.getData().getvCalendar().isEmpty()){
                return false;
            }
            ICalendar calendar = null;
            try {
                // Only the first calendar parsed from the text is checked; a parse failure or any
                // other exception makes the event invalid.
                calendar = Biweekly.parse(payoffAction.getData().getvCalendar()).first();
                return new CalendarEventIntentFactory().isValid(calendar);
            } catch (Exception e) {
                return false;
            }

        }
    },

    CONTACT {
        AddContactIntentFactory addContactIntentFactory = new AddContactIntentFactory();

        @Override
        protected boolean validateType(PayoffAction payoffAction) {
            try {
                addContactIntentFactory.parseVCardData(payoffAction.getData().getvCard());
                return true;
            } catch (IllegalArgumentException e) {
                return false;
            }
        }

    };

    public static CoinActionType valueOf(PayoffAction payoffAction)
            throws UnknownCoinActionType {
        try {
            // Locale.ENGLISH keeps upper-casing independent of the device locale, so "email"
            // always maps to EMAIL; a Turkish locale would otherwise turn its i into a dotted
            // capital İ and match no constant.
            return valueOf(payoffAction.getType().toUpperCase(Locale.ENGLISH));
        } catch (IllegalArgumentException e) {
            throw new UnknownCoinActionType(payoffAction.getType());
        }
    }

    public boolean validate(PayoffAction payoffAction) {
        // This null check guards every validateType, each of which reads getData() without
        // checking it.
        if (payoffAction.getData() == null) {
            Timber.e("Action " + payoffAction.toString() + " has no data");
            return false;
        }
        return validateType(payoffAction);
    }

    protected abstract boolean validateType(PayoffAction payoffAction);

    protected boolean hasURL(PayoffAction payoffAction) {
        if (TextUtils.isEmpty(payoffAction.getData().getURL())) {
            Timber.e("Action " + this.name() + " needs an URL");
            return false;
        }
        return true;
    }
}
