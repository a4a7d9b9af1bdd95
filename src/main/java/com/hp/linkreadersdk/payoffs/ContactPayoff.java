/*
 * Contact payoff holding a name, job title, company, note, and lists of phones, emails and postal
 * addresses. Text fields start as empty strings and lists start empty. The add methods append to
 * those lists, and the getters hand out the same list objects, so callers see the stored data and
 * can change it. The nested PhoneEntry, EmailEntry and AddressEntry classes carry the individual
 * entries, with package-visible fields that VCardPayoffParser sets directly.
 */
package com.hp.linkreadersdk.payoffs;

import com.hp.linkreadersdk.enums.PayoffType;
import com.hp.linkreadersdk.payload.TriggerType;
import com.hp.linkreadersdk.payoff.Address;
import com.hp.linkreadersdk.payoff.Contact;
import com.hp.linkreadersdk.payoff.EmailAddress;
import com.hp.linkreadersdk.payoff.PhoneCall;

import java.util.ArrayList;
import java.util.List;

/**
 * Contact payoff contains all contact related information
 */
public class ContactPayoff extends BasePayoff implements Contact {


    /**
     * Setters store whatever they are given, so these empty defaults hold only until a null is
     * passed in.
     */
    private String name = "";
    private String jobTitle = "";
    private String companyName = "";
    private List<EmailAddress> emailAddresses = new ArrayList<>();
    private List<PhoneCall> telephones = new ArrayList<>();
    private List<Address> addresses = new ArrayList<>();
    private String note = "";

    public ContactPayoff(TriggerType triggerType) {
        super(triggerType);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public PayoffType getPayoffType() {
        return PayoffType.CONTACT;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    @Override
    public String getJobTitle() {
        return jobTitle;
    }

    @Override
    public List<PhoneCall> getTelephones() {
        return telephones;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    @Override
    public String getCompanyName() {
        return companyName;
    }


    /**
     * Add phone call
     *
     * @param phoneCall
     */
    void addTelephone(PhoneCall phoneCall) {
        // Appends with no duplicate check. Being package-private, it can only be called from code
        // in this package.
        this.telephones.add(phoneCall);
    }

    /**
     * Add address
     *
     * @param address
     */
    void addAddress(Address address) {
        this.addresses.add(address);
    }

    /**
     * Add EmailAddress
     *
     * @param address
     */
    public void addEmailAddress(EmailAddress address) {
        // Public, unlike addTelephone and addAddress, so code outside the package can also add
        // email addresses.
        this.emailAddresses.add(address);
    }

    @Override
    public List<Address> getAddresses() {
        return addresses;
    }

    @Override
    public List<EmailAddress> getEmailAddresses() {
        return emailAddresses;
    }

    /**
     * Each phone entry is itself a payoff of type PHONECALL, carrying its own trigger source.
     */
    public static class PhoneEntry extends BasePayoff implements PhoneCall {
        String phoneNumber;
        /**
         * Starts empty, but VCardPayoffParser replaces it with a new list from telephoneTypes.
         */
        List<String> types = new ArrayList<>();

        PhoneEntry(TriggerType triggerType) {
            super(triggerType);
        }

        @Override
        public String getPhoneNumber() {
            return phoneNumber;
        }


        @Override
        public List<String> getTypes() {
            return types;
        }

        @Override
        public PayoffType getPayoffType() {
            return PayoffType.PHONECALL;
        }

    }

    public static class EmailEntry implements EmailAddress {
        String address;
        String type;
        /**
         * Stays false unless set, and VCardPayoffParser never sets it.
         */
        boolean primary;

        @Override
        public String getAddress() {
            return address;
        }

        @Override
        public String getType() {
            return type;
        }

        @Override
        public boolean isPrimary() {
            return primary;
        }
    }

    public static class AddressEntry implements Address {
        String address;
        /**
         * Null until assigned. VCardPayoffParser assigns a list, possibly empty, to every address
         * it builds.
         */
        List<String> types;
        boolean primary;

        @Override
        public String getAddress() {
            return address;
        }

        @Override
        public List<String> getTypes() {
            return types;
        }

        @Override
        public boolean isPrimary() {
            return primary;
        }

    }

    @Override
    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
