package cz.dorvezo.softphone.notification;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import cz.dorvezo.softphone.notification.impl.NotificationEmitter;

/**
 * The notification types of the app. The fixed types below each own one system notification id;
 * dynamic types (one per conversation or missed call) take their id from a key.
 */
public final class NotificationType implements NotificationEmitter.Type {

    public static final NotificationType CallInProgress = new NotificationType(1, "CallInProgress");
    public static final NotificationType CallIncoming = new NotificationType(2, "CallIncoming");
    public static final NotificationType CallIncomingAnsweredElsewhere = new NotificationType(3, "CallIncomingAnsweredElsewhere");
    public static final NotificationType CallPutOnHold = new NotificationType(4, "CallPutOnHold");
    public static final NotificationType MissedCall = new NotificationType(5, "MissedCall");
    public static final NotificationType MessageGeneral = new NotificationType(6, "MessageGeneral");
    public static final NotificationType MessageAutoHide = new NotificationType(7, "MessageAutoHide");
    public static final NotificationType Push = new NotificationType(8, "Push");
    public static final NotificationType Voicemail = new NotificationType(9, "Voicemail");
    public static final NotificationType Chime = new NotificationType(10, "Chime");

    private static final NotificationType[] FIXED = {
            CallInProgress, CallIncoming, CallIncomingAnsweredElsewhere, CallPutOnHold, MissedCall,
            MessageGeneral, MessageAutoHide, Push, Voicemail, Chime
    };

    /**
     * Ids 0 to MAX_FIXED_ID are kept for the fixed types (0 is never used by any type).
     */
    private static final int MAX_FIXED_ID = 10;

    private final int mId;
    private final String mName;

    private NotificationType(int id, String name) {
        mId = id;
        mName = name;
    }

    /**
     * A type whose id is the hash of the key. A hash that falls among the fixed ids is moved to a
     * negative id, so a dynamic type never replaces a fixed one.
     */
    public static NotificationEmitter.Type createDynamic(@NonNull String key) {
        return new NotificationType(dynamicId(key), "Dynamic(" + key + ")");
    }

    /**
     * The fixed type with that id, else a dynamic type carrying it (its key is unknown here).
     */
    public static NotificationEmitter.Type createFromId(int id) {
        NotificationType fixed = findFixed(id);
        return fixed != null ? fixed : new NotificationType(id, "Dynamic(#" + id + ")");
    }

    private static int dynamicId(String key) {
        int id = key.hashCode();
        if (id >= 0 && id <= MAX_FIXED_ID) {
            id = -id - 1;
        }
        return id;
    }

    private static NotificationType findFixed(int id) {
        for (NotificationType type : FIXED) {
            if (type.mId == id) {
                return type;
            }
        }
        return null;
    }

    @Override
    public int getId() {
        return mId;
    }

    @Override
    public String getName() {
        return mName;
    }

    /**
     * Types are equal by id, so a type read back from a Parcel equals the one written.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof NotificationType && ((NotificationType) o).mId == mId;
    }

    @Override
    public int hashCode() {
        return mId;
    }

    @NonNull
    @Override
    public String toString() {
        return mName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        dest.writeString(mName);
    }

    /**
     * A fixed type is read back as the same instance, so callers may compare it by identity.
     */
    public static final Parcelable.Creator<NotificationType> CREATOR = new Parcelable.Creator<NotificationType>() {
        @Override
        public NotificationType createFromParcel(Parcel source) {
            int id = source.readInt();
            String name = source.readString();
            NotificationType fixed = findFixed(id);
            return fixed != null ? fixed : new NotificationType(id, name);
        }

        @Override
        public NotificationType[] newArray(int size) {
            return new NotificationType[size];
        }
    };
}
