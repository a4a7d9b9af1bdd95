/*
 * Parses vCard text with the ez-vcard library into a ContactPayoff. createPayoff hands strings to
 * parseContact, which parses only the first vCard and rejects it when it has no display name. It
 * then copies name, title, addresses, organization, telephones, emails and note into the contact,
 * in that order. Single-valued fields take the first value present, and list fields keep every
 * entry in the vCard's order.
 */
package com.hp.linkreadersdk.payoffs;

import android.content.ContentValues;

import com.hp.linkreadersdk.payload.TriggerType;
import com.hp.linkreadersdk.payoff.Payoff;
import com.hp.linkreadersdk.resolver.QRCodeKnownTypes;

import ezvcard.Ezvcard;
import ezvcard.VCard;
import ezvcard.parameter.AddressType;
import ezvcard.parameter.EmailType;
import ezvcard.parameter.TelephoneType;
import ezvcard.property.Address;
import ezvcard.property.Email;
import ezvcard.property.Telephone;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class VCardPayoffParser implements PayoffHandler {

    @Override
    public boolean canHandle(Object inputData) {
        if (inputData instanceof String) {
            String url = (String) inputData;
            // Only recognizes the known contact type. Actual parsing, and any failure, happens in
            // createPayoff.
            return QRCodeKnownTypes.CONTACT.uriHasType(url, null);
        } else {
            return false;
        }
    }

    @Override
    public Payoff createPayoff(Object inputData, TriggerType source) throws PayoffParseException2 {
        if (inputData instanceof String) {
            String url = (String) inputData;
            return parseContact(url, source);
        } else {
            // Non-string input gives null instead of throwing.
            return null;
        }
    }

    public ContactPayoff parseContact(String vCardContents, TriggerType source) throws PayoffParseException2 {
        ContactPayoff contact = new ContactPayoff(source);
        // Parsing runs before any filling, so on failure it throws and no partly filled contact is
        // returned.
        VCard vCard = parseVCard(vCardContents);
        fillContact(vCard, contact, source);
        return contact;
    }

    /**
     * Retrieve the best guess at a displayName for this contact. Uses the
     * formatted name first, then the structured name (given and family).
     * Returns null if neither is present.
     */
    public String displayName(VCard contact) {

        if (contact.getFormattedName() != null) {
            return contact.getFormattedName().getValue();
        }

        if (contact.getStructuredName() != null) {
            // A missing part is left out, e.g. given "Ann" with no family name gives "Ann".
            String given = contact.getStructuredName().getGiven();
            String family = contact.getStructuredName().getFamily();
            if (given == null || family == null) {
                // When both parts are null this gives the empty string, not null, so parseVCard
                // still accepts such a card.
                return given != null ? given : (family != null ? family : "");
            }
            return given + " " + family;
        }

        return null;
    }


    public VCard parseVCard(String vCardContents) throws PayoffParseException2 {

        // Only the first card in the text is used; any further cards are ignored.
        VCard vCard = Ezvcard.parse(vCardContents).first();
        if(vCard != null && displayName(vCard) != null){
            return vCard;
        } else {
            throw new PayoffParseException2();
        }
    }

    private void fillContact(VCard vCard, ContactPayoff contact, TriggerType source) {
        // The name comes from displayName, which parseVCard has already checked is not null.
        contact.setName(displayName(vCard));
        fillTitle(contact, vCard);
        fillAddresses(contact, vCard);
        fillOrganization(contact, vCard);
        fillTelephones(contact, vCard, source);
        fillEmails(contact, vCard);
        fillNote(vCard, contact);
    }

    private void fillNote(VCard vCard, ContactPayoff contact) {
        // Takes the first note only; without notes the contact keeps its empty default.
        if(vCard.getNotes().size() > 0) {
            contact.setNote(vCard.getNotes().get(0).getValue());
        }
    }

    private void fillOrganization(ContactPayoff contact, VCard vCard) {
        if(vCard.getOrganization() != null) {
            // Takes only the first organization value, e.g. "Org" from the units "Org" and "Unit".
            contact.setCompanyName(vCard.getOrganization().getValues().get(0));
        }
    }

    private void fillTitle(ContactPayoff contact, VCard vCard) {
        if(!vCard.getTitles().isEmpty()){
            // Takes the first title only; any others are dropped.
            contact.setJobTitle(vCard.getTitles().get(0).getValue());
        }
    }

    private void fillAddresses(ContactPayoff contact, VCard vCard) {
        Iterator<Address> iter = vCard.getAddresses().iterator();
        while (iter.hasNext()) {
            ContactPayoff.AddressEntry addressEntry = new ContactPayoff.AddressEntry();
            // Holds the parts that are present, joined with commas. Example: street "1 Main St",
            // no locality, region "CA", no postal code and country "US" give "1 Main St, CA, US".
            String address = "";
            Address adr = iter.next();

            if (adr.getStreetAddress() != null) {
                address += adr.getStreetAddress();
            }

            if (adr.getLocality() != null) {
                address += address == "" ? adr.getLocality() : ", " + adr.getLocality();
            }

            if (adr.getRegion() != null) {
                address += address == "" ? adr.getRegion() : ", " + adr.getRegion();
            }

            if (adr.getPostalCode() != null) {
                address += address == "" ? adr.getPostalCode() : ", " + adr.getPostalCode();
            }

            if (adr.getCountry() != null) {
                address += address == "" ? adr.getCountry() : ", " + adr.getCountry();
            }

            /* done with address */
            addressEntry.address = address;

            /* get address types */
            if (adr != null) {
                // Types are collected for every address, giving an empty list when the vCard lists
                // none.
                addressEntry.types = addressTypes(adr);
            }
            contact.addAddress(addressEntry);
        }
    }

    private List<String> addressTypes(Address adr) {
        Iterator<AddressType> iter = adr.getTypes().iterator();
        List<String> types = new ArrayList<>();
        while (iter.hasNext()) {
            AddressType cur = iter.next();
            // Collects each address type value in vCard order, e.g. "home".
            types.add(cur.getValue());
        }
        return types;
    }

    private List<ContentValues> fillTelephones(ContactPayoff contact, VCard vCard, TriggerType source) {
        Collection<Telephone> telephones = vCard.getTelephoneNumbers();
        List<ContentValues> contentValues = new ArrayList<>();
        for (Telephone telephone : telephones) {
            // Null telephones are skipped rather than added as empty entries.
            if (telephone != null) {
                ContactPayoff.PhoneEntry phoneCall = new ContactPayoff.PhoneEntry(source);
                // The text form wins. Otherwise the number of a tel: URI is used, and with neither
                // the phone number stays null while the entry is still added.
                if (telephone.getText() != null) {
                    phoneCall.phoneNumber = telephone.getText();
                } else if (telephone.getUri() != null && telephone.getUri().getNumber() != null) {
                    phoneCall.phoneNumber = telephone.getUri().getNumber();
                }

                // Replaces the entry's initial empty list with one holding each type value in
                // order.
                phoneCall.types = telephoneTypes(telephone);
                contact.addTelephone(phoneCall);
            }
        }
        return contentValues;
    }

    private List<ContentValues> fillEmails(ContactPayoff contact, VCard vCard)
    {
        List<ContentValues> contentValues = new ArrayList<>();
        for (Email email : vCard.getEmails()) {
            ContactPayoff.EmailEntry ea = new ContactPayoff.EmailEntry();
            // The email value is stored as given, with no validation and no primary flag.
            ea.address = email.getValue();
            ea.type = emailType(email);
            contact.addEmailAddress(ea);
        }
        return contentValues;
    }

    private String emailType(Email email) {
        Iterator<EmailType> iter = email.getTypes().iterator();
        while (iter.hasNext()) {
            EmailType cur = iter.next();
            // Returns on the first pass, so only the first type is kept; e.g. types "work" and
            // "pref" give "work".
            return cur.getValue();
        }
        // With no types this gives the empty string rather than null.
        return "";
    }

    private List<String> telephoneTypes(Telephone telephone) {
        Iterator<TelephoneType> iter = telephone.getTypes().iterator();
        List<String> types = new ArrayList<>();
        while (iter.hasNext()) {
            TelephoneType cur = iter.next();
            // Keeps every telephone type value in order, e.g. "cell" then "voice".
            types.add(cur.getValue());
        }
        return types;
    }
}
