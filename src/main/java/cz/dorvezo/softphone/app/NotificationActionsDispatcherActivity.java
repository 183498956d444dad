/*
 * Reads two parcelable extras from its intent and acts on them in a single pass of onCreate, doing
 * all the work before anything is shown. ActionIntent is the parcelable form of an action.
 * ActivityIntent is its only kind here: it wraps an Intent and starts it in a new task.
 */
package cz.dorvezo.softphone.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import cz.dorvezo.app.Activity;
import cz.dorvezo.app.Application;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.softphone.notification.SoftphoneNotificationHandler;

/**
 * Invisible step between a notification action and what it opens: hides the notification named by
 * the "type" extra, marks missed calls read, performs the "action" extra and finishes.
 */
public class NotificationActionsDispatcherActivity extends Activity {

    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_ACTION = "action";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        // The extras are classes of this app, unknown to the boot class loader.
        intent.setExtrasClassLoader(getClassLoader());
        Application.getService(SoftphoneNotificationHandler.class).cancelNotification(intent.getParcelableExtra(EXTRA_TYPE));
        // Missed calls are marked read whatever the action is.
        Instance.Calls.markMissedCallsRead();
        // The action extra is required. Without it getParcelableExtra returns null and perform
        // throws a NullPointerException.
        intent.<ActionIntent>getParcelableExtra(EXTRA_ACTION).perform(this);
        // Finishing right after the action keeps this screen from staying behind the one it
        // started.
        finish();
    }

    public abstract static class ActionIntent implements Parcelable {

        /**
         * Package-private, so only classes in this package can implement an action.
         */
        abstract void perform(Context context);

        @Override
        public int describeContents() {
            // The parcel holds no file descriptors.
            return 0;
        }

        public static class ActivityIntent extends ActionIntent {

            private final Intent mIntent;

            public ActivityIntent(Intent intent) {
                mIntent = intent;
            }

            private ActivityIntent(Parcel in) {
                // Reads back exactly what writeToParcel wrote: one Intent, through Intent.CREATOR.
                mIntent = Intent.CREATOR.createFromParcel(in);
            }

            @Override
            void perform(Context context) {
                // The flag goes on a copy, so the stored intent is not changed when perform runs
                // again. NEW_TASK is needed when the context is not an activity.
                context.startActivity(new Intent(mIntent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Must match the constructor that reads from the Parcel, which expects a single
                // Intent.
                mIntent.writeToParcel(dest, flags);
            }

            /**
             * Unparceling looks up this field by the name CREATOR.
             */
            public static final Creator<ActivityIntent> CREATOR = new Creator<ActivityIntent>() {
                @Override
                public ActivityIntent createFromParcel(Parcel in) {
                    return new ActivityIntent(in);
                }

                @Override
                public ActivityIntent[] newArray(int size) {
                    return new ActivityIntent[size];
                }
            };
        }
    }
}
