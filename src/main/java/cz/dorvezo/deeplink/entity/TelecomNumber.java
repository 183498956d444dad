package cz.dorvezo.deeplink.entity;

import android.os.Parcel;
import android.os.Parcelable;

import cz.dorvezo.libsoftphone.data.ResolvedPeerAddress;

/**
 * A number to dial, as the user part of an address.
 */
public class TelecomNumber implements Parcelable {

    private final String mNumber;

    private TelecomNumber(String number) {
        mNumber = number;
    }

    /**
     * @param address a number or an address ("sip:123@host", "tel:123").
     */
    public static TelecomNumber parse(String address) {
        return new TelecomNumber(new ResolvedPeerAddress(address).get());
    }

    public String getNumber() {
        return mNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mNumber);
    }

    public static final Creator<TelecomNumber> CREATOR = new Creator<TelecomNumber>() {
        @Override
        public TelecomNumber createFromParcel(Parcel in) {
            return new TelecomNumber(in.readString());
        }

        @Override
        public TelecomNumber[] newArray(int size) {
            return new TelecomNumber[size];
        }
    };
}
