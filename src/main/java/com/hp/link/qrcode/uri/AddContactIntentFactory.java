/*
 * Turns vCard text from a scanned code into an Android insert-contact intent. fromUri parses the
 * text with parseVCardData, which rejects input that has no vCard or no name, and then
 * populateIntentWithContactData fills the intent. Name, job title, postal address, company and
 * note go in as direct Insert extras, while each phone number and email becomes a ContentValues
 * row in the DATA list. The type helpers map the vCard WORK, HOME, CELL, FAX and CAR parameters to
 * Android type constants and return absent when nothing matches, which leaves the type unset. The
 * class holds no state, so one instance can serve any number of calls.
 */
package com.hp.link.qrcode.uri;

import android.content.ContentValues;
import android.content.Intent;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;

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
import java.util.List;

import javax.inject.Inject;

public class AddContactIntentFactory {

    @Inject
    public AddContactIntentFactory(){
    }

    /**
     * When the text is not a usable contact, parseVCardData throws IllegalArgumentException, so
     * callers never get a partly filled intent.
     */
    public Intent fromUri(String uri) {
        VCard vCard = parseVCardData(uri);
        Intent addContactIntent = new Intent(ContactsContract.Intents.Insert.ACTION);
        populateIntentWithContactData(vCard, addContactIntent);
        return addContactIntent;
    }

    /**
     * Only the first vCard in the text is used. A card counts as usable when it has a formatted
     * name (FN) or a structured name (N). A card with neither, or text with no card at all, throws
     * IllegalArgumentException carrying the raw input.
     */
    public VCard parseVCardData(String vcardData) {
        VCard vCard = Ezvcard.parse(vcardData).first();
        if (vCard == null || (vCard.getFormattedName() == null && vCard.getStructuredName() == null)) {
            throw new IllegalArgumentException("Invalid vCard to be used as a contact: " + vcardData);
        }
        return vCard;
    }

    private void populateIntentWithContactData(VCard vCard, Intent addContactIntent) {
        addContactIntent.setType(ContactsContract.Contacts.CONTENT_TYPE);

        ArrayList<ContentValues> contact = new ArrayList<>();
        // FN takes precedence over N. Without FN, the name is family then given joined by a space,
        // with missing parts as empty strings: family "Doe" and no given name give "Doe ".
        if(vCard.getFormattedName() != null) {
            addContactIntent.putExtra(ContactsContract.Intents.Insert.NAME, vCard.getFormattedName().getValue());
        }else{
            addContactIntent.putExtra(ContactsContract.Intents.Insert.NAME, getNotNullString(vCard.getStructuredName().getFamily()) + " " + getNotNullString(vCard.getStructuredName().getGiven()));
        }

        populateTitle(addContactIntent, vCard);
        populateAddress(addContactIntent, vCard);
        populateOrganization(addContactIntent, vCard);
        // Phones are added before emails, and both travel in the DATA extra put at the end. Each
        // row is tagged with its MIMETYPE so the contacts app can tell which kind of data it
        // holds.
        contact.addAll(getPhoneContent(vCard));
        contact.addAll(getEmailContent(vCard));

        // Only the first note is copied; later notes are dropped.
        if(vCard.getNotes().size() > 0){
            addContactIntent.putExtra(ContactsContract.Intents.Insert.NOTES, vCard.getNotes().get(0).getValue());
        }

        addContactIntent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, contact);
    }

    /**
     * Takes the first value of the ORG property, which is the organization name ahead of any unit
     * values.
     */
    private void populateOrganization(Intent addContactIntent, VCard vCard) {
        if(vCard.getOrganization() != null){
            addContactIntent.putExtra(ContactsContract.Intents.Insert.COMPANY, vCard.getOrganization().getValues().get(0));
        }
    }

    /**
     * Only the first TITLE is copied.
     */
    private void populateTitle(Intent addContactIntent, VCard vCard) {
        if(!vCard.getTitles().isEmpty()){
            addContactIntent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, vCard.getTitles().get(0).getValue());
        }
    }

    private void populateAddress(Intent addContactIntent, VCard vCard) {
        // POSTAL is always put, as an empty string when the vCard has no address. The parts present
        // are joined with ", ". Street "1 Main St", locality "Springfield" and country
        // "US" give "1 Main St, Springfield, US".
        String address = "";
        Address addressContact = null;
        // Only the first address is used
        for (Address addressItem : vCard.getAddresses()) {
            addressContact = addressItem;
            if(addressContact.getStreetAddress() != null){
                address+=addressContact.getStreetAddress();
            }
            if(addressContact.getLocality() != null){
                address+=(address.isEmpty() ? "" : ", ")+addressContact.getLocality();
            }
            if(addressContact.getRegion() != null){
                address+=(address.isEmpty() ? "" : ", ")+addressContact.getRegion();
            }
            if(addressContact.getCountry() != null){
                address+=(address.isEmpty() ? "" : ", ")+addressContact.getCountry();
            }
            break;
        }
        addContactIntent.putExtra(ContactsContract.Intents.Insert.POSTAL, address);
        // POSTAL_TYPE is set only when an address exists and its types include WORK or HOME.
        if(addressContact != null) {
            Optional<Integer> type = getAddressType(addressContact);
            if(type.isPresent()) {
                addContactIntent.putExtra(ContactsContract.Intents.Insert.POSTAL_TYPE, type.get());
            }
        }
    }

    /**
     * Scans all types in order and returns the first WORK or HOME it finds. For example, types
     * [PARCEL, HOME] give TYPE_HOME, and any other types give absent.
     */
    private Optional<Integer> getAddressType(Address address) {
        for (AddressType addressType : address.getTypes()) {
            if(AddressType.WORK.equals(addressType)) {
                return optional(StructuredPostal.TYPE_WORK);
            } else if(AddressType.HOME.equals(addressType)) {
                return optional(StructuredPostal.TYPE_HOME);
            }
        }
        return Optional.absent();
    }

    private List<ContentValues> getPhoneContent(VCard vCard) {
        List<ContentValues> phones = new ArrayList<ContentValues>();
        for(Telephone telephone:vCard.getTelephoneNumbers()){
            ContentValues phonesOfContact = new ContentValues();
            phonesOfContact.put(ContactsContract.Contacts.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
            // A telephone given as a tel: URI has no text value, so the number comes from the URI
            // instead.
            if(telephone.getText() == null){
                phonesOfContact.put(Phone.NUMBER, telephone.getUri().getNumber());
            }else{
                phonesOfContact.put(Phone.NUMBER, telephone.getText());
            }
            // Rows with no recognized type carry only MIMETYPE and NUMBER.
            Optional<Integer> type = getPhoneType(telephone);
            if(type.isPresent()) {
                phonesOfContact.put(Phone.TYPE, type.get());
            }
            phones.add(phonesOfContact);
        }

        return phones;
    }

    private List<ContentValues> getEmailContent(VCard vCard) {
        List<ContentValues> emails = new ArrayList<ContentValues>();
        for(Email email : vCard.getEmails() ){
            ContentValues emailsOfContact = new ContentValues();
            emailsOfContact.put(ContactsContract.Contacts.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
            emailsOfContact.put(ContactsContract.CommonDataKinds.Email.DATA, email.getValue());

            Optional<Integer> type = getEmailType(email);
            if(type.isPresent()) {
                emailsOfContact.put(ContactsContract.CommonDataKinds.Email.TYPE, type.get());
            }

            emails.add(emailsOfContact);
        }
        return emails;
    }

    /**
     * Like getAddressType, returns the first WORK or HOME among all listed types; types [INTERNET,
     * WORK] give TYPE_WORK.
     */
    private Optional<Integer> getEmailType(Email email) {
        for(EmailType emailType : email.getTypes()){
            if(EmailType.WORK.equals(emailType)) {
                return optional(ContactsContract.CommonDataKinds.Email.TYPE_WORK);
            } else if(EmailType.HOME.equals(emailType)) {
                return optional(ContactsContract.CommonDataKinds.Email.TYPE_HOME);
            }
        }
        return Optional.absent();
    }

    /**
     * Types [VOICE, CELL] give absent, because VOICE comes first, matches none of the cases and
     * hits the break. FAX maps to the work-fax constant.
     */
    private Optional<Integer> getPhoneType(Telephone telephone) {
        // Only the first telephone type is considered
        for(TelephoneType type : telephone.getTypes()){
            if(TelephoneType.WORK.equals(type)) {
                return optional(ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
            } else if(TelephoneType.HOME.equals(type)) {
                return optional(ContactsContract.CommonDataKinds.Phone.TYPE_HOME);
            } else if(TelephoneType.CELL.equals(type)) {
                return optional(ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
            } else if(TelephoneType.FAX.equals(type)) {
                return optional(ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK);
            } else if(TelephoneType.CAR.equals(type)) {
                return optional(ContactsContract.CommonDataKinds.Phone.TYPE_CAR);
            }
            break;
        }
        return Optional.absent();
    }

    /**
     * Boxes an Android type constant into an Optional for the type helpers.
     */
    private Optional<Integer> optional(int value) {
        return Optional.of(value);
    }

	/**
	 * Keeps the N fallback from producing the text "null" when a name part is missing.
	 */
	private String getNotNullString(String value){
		if(value == null){
			return "";
		}
		return value;
	}
}
