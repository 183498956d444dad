package cz.dorvezo.libsoftphone.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a dial request asks for. Parcelable, so it can travel in an intent.
 */
public enum DialAction implements Parcelable {
    VOICE_CALL;

    public static final Creator<DialAction> CREATOR = new Creator<DialAction>() {
        @Override
        public DialAction createFromParcel(Parcel in) {
            return DialAction.valueOf(in.readString());
        }

        @Override
        public DialAction[] newArray(int size) {
            return new DialAction[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name());
    }
}
