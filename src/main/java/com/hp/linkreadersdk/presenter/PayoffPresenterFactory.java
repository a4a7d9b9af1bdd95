/*
 * Chooses, by payoff type, a presenter that turns a payoff into an Android intent and starts it
 * from a Context. Most presenters first check the context and the payoff subtype. They then build
 * an intent and call canAndroidHandleIntent so that nothing is started when no activity matches.
 * On failure they throw PresentationException with a status that ErrorPresenter turns into a
 * dialog. The contact presenter fills its intent through helpers that translate vCard-style type
 * strings into ContactsContract constants. The HTML and default presenters start SDK activities
 * directly, without the handler check.
 */
package com.hp.linkreadersdk.presenter;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.google.common.base.Optional;
import com.hp.linkreadersdk.payoffs.SmsPayoff;
import com.hp.linkreadersdk.payoffs.CalendarPayoff;
import com.hp.linkreadersdk.payoffs.ContactPayoff;
import com.hp.linkreadersdk.payoffs.EmailPayoff;
import com.hp.linkreadersdk.payoffs.HtmlPayoff;
import com.hp.linkreadersdk.payoffs.MmsPayoff;
import com.hp.linkreadersdk.payoffs.PrivateDataPayoff;
import com.hp.linkreadersdk.payoffs.PhoneCallPayoff;
import com.hp.linkreadersdk.activity.SecureLabelWebViewActivity;
import com.hp.linkreadersdk.enums.PayoffType;
import com.hp.linkreadersdk.payload.TriggerType;
import com.hp.linkreadersdk.payoff.Address;
import com.hp.linkreadersdk.payoff.EmailAddress;
import com.hp.linkreadersdk.payoff.Location;
import com.hp.linkreadersdk.payoff.Payoff;
import com.hp.linkreadersdk.payoff.PayoffActivity;
import com.hp.linkreadersdk.payoff.PhoneCall;
import com.hp.linkreadersdk.resolver.factories.SMSIntentFactory;
import com.hp.linkreadersdk.utils.CalendarEventIntentFactory;

import ezvcard.parameter.EmailType;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Payoff presenter factory converts the payoff type into a specific presenter that is capable of
 * creating an android intent that can show its content.
 */
public class PayoffPresenterFactory {

    /**
     * Method to retrieve a {@link PayoffPresenter} for a given payoff
     * @param payoff {@link Payoff} which is needed to present payoff information
     * @return Optional {@link PayoffPresenter} used to present the payoff
     */
    public static Optional<PayoffPresenter> findPresenterForPayoff(Payoff payoff) {
        // Types are checked in order and the first match wins. WEB, LAYOUT, CUSTOM_DATA and AR all
        // use DefaultPayoffPresenter, which casts the payoff to PrivateDataPayoff. LOCATION opens a
        // map. Any other type gives absent.
        if (payoff.getPayoffType() == PayoffType.WEB) {
            // Each call builds a new presenter instance, and none of them carries state between
            // calls.
            return Optional.of((PayoffPresenter) new DefaultPayoffPresenter());
        }
        if (payoff.getPayoffType() == PayoffType.LAYOUT) {
            return Optional.of((PayoffPresenter) new DefaultPayoffPresenter());
        }
        if (payoff.getPayoffType() == PayoffType.CALENDAR_EVENT) {
            return Optional.of((PayoffPresenter) new CalendarEventPayoffPresenter());
        }
        if (payoff.getPayoffType() == PayoffType.LOCATION) {
            return Optional.of((PayoffPresenter) new LocationPayoffPresenter());
        }
        if (payoff.getPayoffType() == PayoffType.CONTACT) {
            return Optional.of((PayoffPresenter) new ContactPayoffPresenter());
        }
        if (payoff.getPayoffType() == PayoffType.SMS) {
            return Optional.of((PayoffPresenter) new LRSMSPayoffPresenter());
        }
        if (payoff.getPayoffType() == PayoffType.MMS) {
            return Optional.of((PayoffPresenter) new LRMMSPayoffPresenter());
        }
        if (payoff.getPayoffType() == PayoffType.PHONECALL) {
            return Optional.of((PayoffPresenter) new PhoneNumberPayoffPresenter());
        }
        if (payoff.getPayoffType() == PayoffType.EMAIL) {
            return Optional.of((PayoffPresenter) new EmailPayoffPresenter());
        }
        if (payoff.getPayoffType() == PayoffType.HTML) {
            return Optional.of((PayoffPresenter) new HtmlPayoffPresenter());
        }
        if (payoff.getPayoffType() == PayoffType.CUSTOM_DATA) {
            return Optional.of((PayoffPresenter) new DefaultPayoffPresenter());
        }
        if (payoff.getPayoffType() == PayoffType.AR) {
            return Optional.of((PayoffPresenter) new DefaultPayoffPresenter());
        }
        return Optional.absent();
    }

    /**
     * Indicates if a presenter exists to represent the payoff content
     *
     * @param payoff {@link Payoff}
     * @return Boolean indicating if the payoff has a payoff presenter or not as an Android Intent.
     */
    public static boolean hasPresenter(Payoff payoff) {
        // Runs the same type lookup and discards the presenter, so it agrees with
        // findPresenterForPayoff for every type.
        return findPresenterForPayoff(payoff).isPresent();
    }

    public static boolean canAndroidHandleIntent(
            final Context context,
            final Intent intent) {
        // Flags 0 means every matching activity is counted. A true result lets callers call
        // startActivity without hitting ActivityNotFoundException when no app handles the intent.
        return context.getPackageManager().queryIntentActivities(intent, 0).size() > 0;
    }

    /**
     * Never presents anything. A payoff scanned from a QR code yields UNSUPPORTED_QRCODE, and any
     * other source yields UNSUPPORTED_TYPE, which selects a different dialog.
     */
    private static class UnknownPayoffPresenter implements PayoffPresenter {
        @Override
        public void presentPayoff(Payoff payoff, Context context) throws ErrorPresenter.PresentationException {
            if (payoff.getSource() == TriggerType.QRCODE) {
                throw new ErrorPresenter.PresentationException(ErrorPresenter.PresentationStatus.UNSUPPORTED_QRCODE);
            } else {
                throw new ErrorPresenter.PresentationException(ErrorPresenter.PresentationStatus.UNSUPPORTED_TYPE);
            }
        }
    }

    private static class LRMMSPayoffPresenter implements PayoffPresenter {
        @Override
        public void presentPayoff(Payoff payoff, Context context) throws ErrorPresenter.PresentationException {
            // A null payoff fails the instanceof test, so it also ends here with UNEXPECTED.
            if ((context == null)
                    || !(payoff instanceof MmsPayoff)) {
                throw new ErrorPresenter.PresentationException(ErrorPresenter.PresentationStatus.UNEXPECTED);
            }
            MmsPayoff mmsPayoff = (MmsPayoff) payoff;
            Intent sendIntent = new Intent(Intent.ACTION_VIEW);
            // The MMS/SMS directory type together with the "address" and "sms_body" extras asks a
            // messaging app to open with the recipient and text prefilled.
            sendIntent.setType("vnd.android-dir/mms-sms");
            sendIntent.putExtra("address", mmsPayoff.getPhoneNumber());
            sendIntent.putExtra("sms_body", mmsPayoff.getMessage());

            if (canAndroidHandleIntent(context, sendIntent)) {
                context.startActivity(sendIntent);
            } else {
                throw new ErrorPresenter.PresentationException(ErrorPresenter.PresentationStatus.MMS_INTENT_NOT_SUPPORTED);
            }
        }
    }

    private static class ContactPayoffPresenter implements PayoffPresenter {
        @Override
        public void presentPayoff(Payoff payoff, Context context) throws ErrorPresenter.PresentationException {
            // Null context, null payoff or a payoff that is not a ContactPayoff all give
            // UNEXPECTED.
            if ((context == null)
                    || (payoff == null)
                    || !(payoff instanceof ContactPayoff)) {
                throw new ErrorPresenter.PresentationException(ErrorPresenter.PresentationStatus.UNEXPECTED);
            }

            ContactPayoff contactPayoff = (ContactPayoff) payoff;
            if (contactPayoff == null) {
                throw new ErrorPresenter.PresentationException(ErrorPresenter.PresentationStatus.UNEXPECTED);
            }

            // An insert action opens the contact editor with the extras prefilled rather than
            // writing the contact itself.
            Intent contactIntent = new Intent(Intent.ACTION_INSERT);
            populateIntentWithContactData(contactPayoff, contactIntent);

            if (canAndroidHandleIntent(context, contactIntent)) {
                context.startActivity(contactIntent);
            } else {
                throw new ErrorPresenter.PresentationException(ErrorPresenter.PresentationStatus.CONTACT_INTENT_NOT_SUPPORTED);
            }
        }
    }

    /**
     * Name, job title, first address and company go in as single Insert extras. Phones and then
     * emails go in as rows of the DATA list, so one contact can carry many numbers and addresses.
     */
    private static void populateIntentWithContactData(
            final ContactPayoff contactPayoff,
            final Intent contactIntent) {
        contactIntent.setType(ContactsContract.Contacts.CONTENT_TYPE);

        ArrayList<ContentValues> contactData = new ArrayList<>();
        contactIntent.putExtra(ContactsContract.Intents.Insert.NAME, contactPayoff.getName());
        populateJobTitle(contactIntent, contactPayoff);
        populateAddress(contactIntent, contactPayoff);
        populateOrganization(contactIntent, contactPayoff);

        contactData.addAll(getPhoneContent(contactPayoff));
        contactData.addAll(getEmailContent(contactPayoff));
        contactIntent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, contactData);
    }

    private static void populateOrganization(
            final Intent contactIntent,
            final ContactPayoff contactPayoff) {
        contactIntent.putExtra(ContactsContract.Intents.Insert.COMPANY, contactPayoff.getCompanyName());
    }

    /**
     * Makes one row per email, keyed by the shared MIMETYPE column and the Email item type. TYPE
     * is added only when getEmailType recognizes the address type.
     */
    private static List<ContentValues> getEmailContent(ContactPayoff contactPayoff) {
        List<ContentValues> contentValues = new ArrayList<>();
        for (EmailAddress emailAddress : contactPayoff.getEmailAddresses()) {
            ContentValues emailValues = new ContentValues();
            emailValues.put(ContactsContract.CommonDataKinds.StructuredName.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
            emailValues.put(ContactsContract.CommonDataKinds.Email.DATA, emailAddress.getAddress());

            Optional<Integer> emailType = getEmailType(emailAddress);
            if (emailType.isPresent()) {
                emailValues.put(ContactsContract.CommonDataKinds.Email.TYPE, emailType.get());
            }

            contentValues.add(emailValues);
        }
        return contentValues;
    }

    /**
     * The match uses equals, which is case-sensitive, against the ezvcard EmailType values. A type
     * that differs only in case, any other string, or null returns absent, and the row is then
     * saved with no type.
     */
    private static Optional<Integer> getEmailType(EmailAddress emailAddress) {
        String typeString = emailAddress.getType();
        if (EmailType.WORK.getValue().equals(typeString)) {
            return optional(ContactsContract.CommonDataKinds.Email.TYPE_WORK);
        } else if (EmailType.HOME.getValue().equals(typeString)) {
            return optional(ContactsContract.CommonDataKinds.Email.TYPE_HOME);
        }
        return Optional.absent();
    }

    /**
     * Makes one row per telephone, in list order, with the Phone item type. TYPE is added only
     * when a recognized type string is found.
     */
    private static List<ContentValues> getPhoneContent(ContactPayoff contactPayoff) {
        List<ContentValues> contentValues = new ArrayList<>();

        for (PhoneCall phoneCall : contactPayoff.getTelephones()) {
            ContentValues phoneRow = new ContentValues();
            phoneRow.put(ContactsContract.CommonDataKinds.StructuredName.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
            phoneRow.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phoneCall.getPhoneNumber());

            Optional<Integer> phoneType = getPhoneType(phoneCall);
            if (phoneType.isPresent()) {
                phoneRow.put(ContactsContract.CommonDataKinds.Phone.TYPE, phoneType.get());
            }

            contentValues.add(phoneRow);
        }
        return contentValues;
    }

    private static void populateJobTitle(
            final Intent contactIntent,
            final ContactPayoff contactPayoff) {
        contactIntent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, contactPayoff.getJobTitle());
    }

    private static void populateAddress(
            final Intent contactIntent,
            final ContactPayoff contactPayoff) {

        // Only the first address is used; an empty list adds no postal extras at all.
        List<Address> addresses = contactPayoff.getAddresses();
        if (addresses.size() > 0) {
            Address address = addresses.get(0);
            contactIntent.putExtra(ContactsContract.Intents.Insert.POSTAL, address.getAddress());

            if (address != null) {
                Optional<Integer> typeStringOptional = getAddressType(address);
                if (typeStringOptional.isPresent()) {
                    contactIntent.putExtra(ContactsContract.Intents.Insert.POSTAL_TYPE, typeStringOptional.get());
                }
            }
        }
    }

    /**
     * Returns true at the first item that equals match ignoring case; an empty list returns false.
     */
    private static boolean listHasStringCaseInsensitive(List<String> list, String match) {
        for (String item : list) {
            if (item.equalsIgnoreCase(match)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Work is tested before home across the whole list, so ["HOME","Work"] gives TYPE_WORK even
     * though home comes first.
     */
    private static Optional<Integer> getAddressType(Address address) {
        List<String> types = address.getTypes();
        if (listHasStringCaseInsensitive(types, "work")) {
            return optional(ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK);
        } else if (listHasStringCaseInsensitive(types, "home")) {
            return optional(ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME);
        }
        return Optional.absent();
    }

    /**
     * Unlike addresses, the first recognized entry in list order wins. For example,
     * ["voice","CELL","work"] skips "voice" and returns TYPE_MOBILE. "fax" maps to the work fax
     * type.
     */
    private static Optional<Integer> getPhoneType(PhoneCall phoneCall) {
        List<String> types = phoneCall.getTypes();
        for (String type : types) {
            if ("work".equalsIgnoreCase(type)) {
                return optional(ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
            } else if ("home".equalsIgnoreCase(type)) {
                return optional(ContactsContract.CommonDataKinds.Phone.TYPE_HOME);
            } else if ("cell".equalsIgnoreCase(type)) {
                return optional(ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
            } else if ("fax".equalsIgnoreCase(type)) {
                return optional(ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK);
            } else if ("pager".equalsIgnoreCase(type)) {
                return optional(ContactsContract.CommonDataKinds.Phone.TYPE_PAGER);
            }
        }
        return Optional.absent();
    }

    /**
     * Boxes the int so the helpers above can return Optional<Integer>.
     */
    private static Optional<Integer> optional(int value) {
        return Optional.of(value);
    }

    private static class CalendarEventPayoffPresenter implements PayoffPresenter {
        @Override
        public void presentPayoff(Payoff payoff, Context context) throws ErrorPresenter.PresentationException {
            if ((context == null)
                    || (payoff == null)
                    || !(payoff instanceof CalendarPayoff)) {
                throw new ErrorPresenter.PresentationException(ErrorPresenter.PresentationStatus.UNEXPECTED);
            }

            // CalendarEventIntentFactory builds the whole intent from the payoff; this presenter
            // only checks the inputs and the handler.
            CalendarEventIntentFactory calendarIntentFactory = new CalendarEventIntentFactory();
            CalendarPayoff calendarPayoff = (CalendarPayoff) payoff;
            Intent calendarIntent = calendarIntentFactory.createFromPayoff(calendarPayoff);

            if (canAndroidHandleIntent(context, calendarIntent)) {
                context.startActivity(calendarIntent);
            } else {
                throw new ErrorPresenter.PresentationException(ErrorPresenter.PresentationStatus.CALENDAR_INTENT_NOT_SUPPORTED);
            }
        }
    }

    private static class LocationPayoffPresenter implements PayoffPresenter {
        @Override
        public void presentPayoff(Payoff payoff, Context context) throws ErrorPresenter.PresentationException {
            if ((context == null)
                    || !(payoff instanceof Location)) {
                throw new ErrorPresenter.PresentationException(ErrorPresenter.PresentationStatus.UNEXPECTED);
            }
            Location location = (Location) payoff;
            // The geo URI joins latitude and longitude with a comma; latitude 12.5 and longitude
            // -3.25 give "geo:12.5,-3.25". Without a map app the status is UNSUPPORTED_TYPE, not a
            // location-specific code.
            Intent mapIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("geo:" + location.getLatitude() + "," + location.getLongitude()));

            if (canAndroidHandleIntent(context, mapIntent)) {
                context.startActivity(mapIntent);
            } else {
                throw new ErrorPresenter.PresentationException(ErrorPresenter.PresentationStatus.UNSUPPORTED_TYPE);
            }
        }
    }

    private static class LRSMSPayoffPresenter implements PayoffPresenter {
        /**
         * Each presenter instance owns its own SMSIntentFactory, and findPresenterForPayoff
         * creates a new one per call.
         */
        SMSIntentFactory smsIntentFactory = new SMSIntentFactory();

        @Override
        public void presentPayoff(Payoff payoff, Context context) throws ErrorPresenter.PresentationException {
            if ((context == null)
                    || !(payoff instanceof SmsPayoff)) {
                throw new ErrorPresenter.PresentationException(ErrorPresenter.PresentationStatus.UNEXPECTED);
            }
            SmsPayoff smsPayoff = (SmsPayoff) payoff;

            Intent sendIntent = smsIntentFactory.createSMSSendIntent(smsPayoff);

            if (canAndroidHandleIntent(context, sendIntent)) {
                // Needs both a handler and a telephony radio; a device reporting PHONE_TYPE_NONE
                // gets the same SMS_INTENT_NOT_SUPPORTED status as one with no handler.
                if(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getPhoneType() != TelephonyManager.PHONE_TYPE_NONE) {
                    context.startActivity(sendIntent);
                } else {
                    throw new ErrorPresenter.PresentationException(ErrorPresenter.PresentationStatus.SMS_INTENT_NOT_SUPPORTED);
                }
            } else {
                throw new ErrorPresenter.PresentationException(ErrorPresenter.PresentationStatus.SMS_INTENT_NOT_SUPPORTED);
            }
        }
    }

    public static class EmailPayoffPresenter implements PayoffPresenter {
        public static Intent createEmailIntent(String emailAddress,
                                               String subject,
                                               String body,
                                               String type) {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType(type);
            sendIntent.putExtra(Intent.EXTRA_EMAIL, emailAddress.split(","));
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            sendIntent.putExtra(Intent.EXTRA_TEXT, body);
            return sendIntent;
        }

        @Override
        public void presentPayoff(Payoff payoff, Context mContext) throws ErrorPresenter.PresentationException {
            if ((payoff == null)
                    || (mContext == null)
                    || !(payoff instanceof EmailPayoff)) {
                throw new ErrorPresenter.PresentationException(ErrorPresenter.PresentationStatus.UNEXPECTED);
            }

            EmailPayoff emailPayoff = (EmailPayoff) payoff;

            // The handler query matches against this MIME type, so only apps that accept
            // message/rfc822 count as able to send the email.
            Intent sendIntent = createEmailIntent(
                    emailPayoff.getEmailAddress(),
                    emailPayoff.getSubject(),
                    emailPayoff.getBody(),
                    "message/rfc822");

            if (canAndroidHandleIntent(mContext, sendIntent)) {
                mContext.startActivity(sendIntent);
            } else {
                throw new ErrorPresenter.PresentationException(ErrorPresenter.PresentationStatus.EMAIL_INTENT_NOT_SUPPORTED);
            }
        }
    }

    private static class PhoneNumberPayoffPresenter implements PayoffPresenter {
        @Override
        public void presentPayoff(Payoff payoff, Context mContext) throws ErrorPresenter.PresentationException {
            if ((payoff == null)
                    || (mContext == null)
                    || !(payoff instanceof PhoneCallPayoff)) {
                throw new ErrorPresenter.PresentationException(ErrorPresenter.PresentationStatus.UNEXPECTED);
            }
            PhoneCallPayoff phoneCallPayoff = (PhoneCallPayoff) payoff;

            Intent phoneCallIntent = new Intent(Intent.ACTION_DIAL);
            // ACTION_DIAL with a tel: URI opens the dialer with the number filled in and leaves
            // the call to the user. When no dialer exists, the status is UNAVAILABLE_PHONE.
            phoneCallIntent.setData(Uri.parse("tel:" + phoneCallPayoff.getPhoneNumber()));

            if (canAndroidHandleIntent(mContext, phoneCallIntent)) {
                mContext.startActivity(phoneCallIntent);
            } else {
                throw new ErrorPresenter.PresentationException(ErrorPresenter.PresentationStatus.UNAVAILABLE_PHONE);
            }
        }
    }

    private static class HtmlPayoffPresenter implements PayoffPresenter {
        @Override
        public void presentPayoff(Payoff payoff, Context mContext) throws ErrorPresenter.PresentationException {
            // The HTML is Base64-decoded, read as UTF-8 and passed with the payoff host under the
            // "resultHTML" and "baseUrl" extras. No handler check is made because the target is an
            // SDK activity.
            Intent intent = new Intent(mContext, SecureLabelWebViewActivity.class);

            HtmlPayoff htmlPayoff = (HtmlPayoff) payoff;
            byte[] data = Base64.decode(htmlPayoff.getBase64EncodedHtml(), Base64.DEFAULT);
            String resultHTML = null;
            try {
                // Java requires every platform to support UTF-8, so the catch should not run; if
                // it did, resultHTML would stay null and be sent as such.
                resultHTML = new String(data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            Bundle args = new Bundle();
            args.putString("resultHTML", resultHTML);
            args.putString("baseUrl", htmlPayoff.getHost());
            intent.putExtras(args);
            mContext.startActivity(intent);
        }
    }

    private static class DefaultPayoffPresenter implements PayoffPresenter {
        @Override
        public void presentPayoff(Payoff payoff, Context mContext) throws ErrorPresenter.PresentationException {
            Bundle args = new Bundle();
            Intent intent = new Intent(mContext, PayoffActivity.class);
            // The payoff is passed whole as a Parcelable, so the receiving activity must read it
            // back under the same "parceablePayoff" key, spelling included.
            PrivateDataPayoff layoutPayoff = (PrivateDataPayoff) payoff;

            args.putParcelable("parceablePayoff", layoutPayoff);
            intent.putExtras(args);
            mContext.startActivity(intent);
        }
    }
}
