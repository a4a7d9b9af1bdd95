/*
 * Parcelable payoff model that reports the ERROR payoff type and carries one error message string,
 * which is the only state written to and restored from a Parcel.
 */
package com.hp.link.securelabel.models.payoffs;

import android.os.Parcel;
import android.os.Parcelable;

import com.hp.linkreadersdk.enums.PayoffType;

public class LppPayoffError implements Parcelable, LppPayoff {



    private String errorMessage;

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public PayoffType getPayoffType() {
        return PayoffType.ERROR;
    }

    /**
     * @see android.os.Parcelable#describeContents()
     */
    public int describeContents() {
        return 0;
    }

    /**
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    public void writeToParcel(Parcel out, int flags) {
        // writeValue tags the value with its type, so a null message survives the round trip and
        // comes back as null.
        out.writeValue(errorMessage);
    }

    public static final Parcelable.Creator<LppPayoffError> CREATOR = new Parcelable.Creator<LppPayoffError>() {
        public LppPayoffError createFromParcel(Parcel in) {
            LppPayoffError obj = new LppPayoffError();
            // Restores the field directly, reading the single value in the same position
            // writeToParcel wrote it.
            obj.errorMessage = (String ) in.readValue(String .class.getClassLoader());
            return obj;
        }

        public LppPayoffError[] newArray(int size) {
            return (new LppPayoffError[size]);
        }

    };

}
