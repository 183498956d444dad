/*
 * Gives every notification a type with a numeric id and a name. Ten shared constants hold ids 1 to
 * 10. createDynamic turns a string key into an id kept outside that range, and createFromId maps
 * an id back to a shared constant or a new dynamic type. Types are Parcelable so they can travel
 * in intent extras, as the action factory does.
 */
package cz.dorvezo.softphone.notification;

import android.os.Parcel;
import android.os.Parcelable;

import cz.dorvezo.softphone.notification.impl.NotificationEmitter;

/**
 * The notification types of the app: fixed ones with ids 1 to 10, dynamic ones with an id from a key.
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

    /**
     * This array is indexed by id minus one, so its order must match the ids above. Its length,
     * 10, is also the highest fixed id that createDynamic and createFromId check against.
     */
    private static final NotificationType[] FIXED = {
            CallInProgress, CallIncoming, CallIncomingAnsweredElsewhere, CallPutOnHold, MissedCall,
            MessageGeneral, MessageAutoHide, Push, Voicemail, Chime
    };

    private final int mId;
    private final String mName;

    private NotificationType(int id, String name) {
        mId = id;
        mName = name;
    }

    /**
     * A hash that falls among the fixed ids (or 0) is moved to a negative id, so a dynamic type
     * never replaces a fixed one.
     */
    public static NotificationEmitter.Type createDynamic(String key) {
        int id = key.hashCode();
        // For example, a hash of 3 becomes -4 and a hash of 0 becomes -1, so hashes 0 to 10 map to
        // -1 to -11. Any other hash is kept unchanged as the id.
        return new NotificationType(id >= 0 && id <= FIXED.length ? -id - 1 : id, "Dynamic(" + key + ")");
    }

    public static NotificationEmitter.Type createFromId(int id) {
        return id >= 1 && id <= FIXED.length ? FIXED[id - 1] : new NotificationType(id, "Dynamic(#" + id + ")");
    }

    @Override
    public int getId() {
        return mId;
    }

    @Override
    public String getName() {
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

    public static final Parcelable.Creator<NotificationType> CREATOR = new Parcelable.Creator<NotificationType>() {
        @Override
        public NotificationType createFromParcel(Parcel source) {
            // Builds a new object from the id and name, so an unparcelled fixed type is not the
            // same instance as its constant. getId still matches.
            return new NotificationType(source.readInt(), source.readString());
        }

        @Override
        public NotificationType[] newArray(int size) {
            return new NotificationType[size];
        }
    };
}
