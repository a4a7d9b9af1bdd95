/*
 * Turns vCard text into an Android ACTION_INSERT intent that opens the contact editor filled in
 * with the card's data. fromUri parses the text with parseVCardData, which rejects cards that have
 * neither a formatted nor a structured name. populateIntentWithContactData then writes the
 * single-value fields (name, title, address, company, note) as Insert extras. Phones and emails
 * are collected as ContentValues rows under the DATA extra. The type-mapping helpers return
 * Optional, so a row or extra leaves out its type when the vCard gives none the mapping knows.
 */
package com.hp.linkreadersdk.resolver.factories;

import android.content.ContentValues;
import android.content.Intent;
import android.provider.ContactsContract;

import com.google.common.base.Optional;

import ezvcard.Ezvcard;
import ezvcard.VCard;
import ezvcard.parameter.AddressType;
import ezvcard.parameter.EmailType;
import ezvcard.parameter.TelephoneType;
import ezvcard.property.Address;
import ezvcard.property.Email;
import ezvcard.property.Telephone;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

public class AddContactIntentFactory {

    @Inject
    public AddContactIntentFactory() {

    }
    /**
     * Takes vCard text despite the parameter name, and lets any IllegalArgumentException from
     * parseVCardData reach the caller.
     */
    public Intent fromUri(String url) {
        VCard vCard = parseVCardData(url);
        Intent intent = new Intent(Intent.ACTION_INSERT);
        populateIntentWithContactData(vCard, intent);
        return intent;
    }

    /**
     * Only the first card in the text is used. The null check covers text that yields no card.
     * Requiring a formatted or structured name means populateIntentWithContactData can always
     * build a NAME extra.
     */
    public VCard parseVCardData(String vCardData) {
        VCard vCard = Ezvcard.parse(vCardData).first();
        if (vCard != null &&
                (vCard.getFormattedName() != null || vCard.getStructuredName() != null)) {
            return vCard;
        }
        throw new IllegalArgumentException("Invalid vCard to be used as a contact: " + vCardData);
    }

    private void populateIntentWithContactData(VCard vCard, Intent intent) {
        intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
        ArrayList<ContentValues> operationList = new ArrayList<ContentValues>();

        // The formatted name wins. Otherwise the family and given names are joined by one space,
        // with nulls turned into empty strings, so family "Smith" with no given name gives "Smith
        // ". The structured name is known to be non-null here because parseVCardData checked it.
        if (vCard.getFormattedName() != null)
            intent.putExtra(ContactsContract.Intents.Insert.NAME, vCard.getFormattedName().getValue());
        else
            intent.putExtra(ContactsContract.Intents.Insert.NAME,
                    getNotNullString(vCard.getStructuredName().getFamily()) + " " +
                            getNotNullString(vCard.getStructuredName().getGiven()));

        // Only the first title, address, organization value and note are used, since each of these
        // Insert extras holds one value.
        populateTitle(intent, vCard);
        populateAddress(intent, vCard);
        populateOrganization(intent, vCard);
        // A card can have several phones and emails, so they go as data rows in the DATA list
        // rather than as single extras.
        operationList.addAll(getPhoneContent(vCard));
        operationList.addAll(getEmailContent(vCard));

        if (vCard.getNotes().size() > 0)
            intent.putExtra(ContactsContract.Intents.Insert.NOTES, vCard.getNotes().get(0).getValue());
        // The DATA list is always attached, and is empty when the card has no phones or emails.
        intent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, operationList);
    }

    private void populateOrganization(Intent intent, VCard vCard) {
        if (vCard.getOrganization() != null)
            intent.putExtra(ContactsContract.Intents.Insert.COMPANY, vCard.getOrganization().getValues().get(0));
    }

    private void populateTitle(Intent intent, VCard vCard) {
        if (!vCard.getTitles().isEmpty())
            intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, vCard.getTitles().get(0).getValue());
    }

    private void populateAddress(Intent intent, VCard vCard) {

        // Stays null when the card has no address, so the postal type step below is skipped.
        Address address = null;
        StringBuilder value = new StringBuilder();
        if (vCard.getAddresses().iterator().hasNext()) {
            address = vCard.getAddresses().iterator().next();

            // Parts are joined with ", " and missing ones are skipped, so a null street, locality
            // "Paris" and country "France" give "Paris, France". The separator is added only once
            // value already holds text.
            if (address.getStreetAddress() != null)
                value.append(address.getStreetAddress()); // TODO: Simplify this.

            if (address.getLocality() != null)
                value.append(value.length() > 0 ? ", " : "").append(address.getLocality());

            if (address.getRegion() != null)
                value.append(value.length() > 0 ? ", " : "").append(address.getRegion());

            if (address.getCountry() != null)
                value.append(value.length() > 0 ? ", " : "").append(address.getCountry());
        }
        // Always set, to an empty string when there is no address.
        intent.putExtra(ContactsContract.Intents.Insert.POSTAL, value.toString());

        if (address != null) {
            Optional<Integer> postalType = getAddressType(address);
            if (postalType.isPresent())
                intent.putExtra(ContactsContract.Intents.Insert.POSTAL_TYPE, postalType.get());
        }
    }

    /**
     * Returns the first WORK or HOME type in iteration order, so types [pref, home, work] map to
     * TYPE_HOME. Any other types give absent.
     */
    private Optional<Integer> getAddressType(Address address) {
        for (AddressType addressType : address.getTypes()) {
            if (AddressType.WORK.equals(addressType))
                return optional(ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK);
            if (AddressType.HOME.equals(addressType))
                return optional(ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME);
        }
        return Optional.absent();
    }

    private List<ContentValues> getPhoneContent(VCard vCard) {
        ArrayList<ContentValues> out = new ArrayList<ContentValues>();
        // Each telephone becomes one row whose MIMETYPE marks it as a phone entry for the contacts
        // provider.
        for (Telephone telephone : vCard.getTelephoneNumbers()) {
            ContentValues row = new ContentValues();
            row.put(ContactsContract.Data.MIMETYPE,
                    ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
            // A telephone given as a tel URI has no text, so the number is read from the URI
            // instead.
            if (telephone.getText() == null) {
                row.put(ContactsContract.CommonDataKinds.Phone.NUMBER, telephone.getUri().getNumber());
            } else {
                row.put(ContactsContract.CommonDataKinds.Phone.NUMBER, telephone.getText());
            }
            Optional<Integer> phoneType = getPhoneType(telephone);
            if (phoneType.isPresent()) {
                row.put(ContactsContract.CommonDataKinds.Phone.TYPE, phoneType.get());
            }
            out.add(row);
        }
        return out;
    }

    private List<ContentValues> getEmailContent(VCard vCard) {
        ArrayList<ContentValues> out = new ArrayList<ContentValues>();
        for (Email email : vCard.getEmails()) {
            ContentValues row = new ContentValues();
            row.put(ContactsContract.Data.MIMETYPE,
                    ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
            row.put(ContactsContract.CommonDataKinds.Email.ADDRESS, email.getValue());
            Optional<Integer> emailType = getEmailType(email);
            if (emailType.isPresent()) {
                row.put(ContactsContract.CommonDataKinds.Email.TYPE, emailType.get());
            }
            out.add(row);
        }
        return out;
    }

    /**
     * Same rule as getAddressType: the first WORK or HOME among the email's types wins.
     */
    private Optional<Integer> getEmailType(Email email) {
        for (EmailType emailType : email.getTypes()) {
            if (EmailType.WORK.equals(emailType)) {
                return optional(ContactsContract.CommonDataKinds.Email.TYPE_WORK);
            } else if (EmailType.HOME.equals(emailType)) {
                return optional(ContactsContract.CommonDataKinds.Email.TYPE_HOME);
            }
        }
        return Optional.absent();
    }

    /**
     * Unlike the address and email mappings, only the first type is examined, so [voice, cell]
     * gives absent rather than TYPE_MOBILE. FAX always maps to the work fax type.
     */
    private Optional<Integer> getPhoneType(Telephone telephone) {
        Iterator<TelephoneType> types = telephone.getTypes().iterator();
        if (types.hasNext()) {
            TelephoneType telephoneType = types.next();
            if (TelephoneType.WORK.equals(telephoneType)) {
                return optional(ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
            } else if (TelephoneType.HOME.equals(telephoneType)) {
                return optional(ContactsContract.CommonDataKinds.Phone.TYPE_HOME);
            } else if (TelephoneType.CELL.equals(telephoneType)) {
                return optional(ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
            } else if (TelephoneType.FAX.equals(telephoneType)) {
                return optional(ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK);
            } else if (TelephoneType.CAR.equals(telephoneType)) {
                return optional(ContactsContract.CommonDataKinds.Phone.TYPE_CAR);
            }
        }
        return Optional.absent();
    }

    private Optional<Integer> optional(int value) {
        return Optional.of(value);
    }

    /**
     * Keeps the structured-name join from printing "null".
     */
    private String getNotNullString(String value) {
        if (value == null)
            return "";
        return value;
    }

}
