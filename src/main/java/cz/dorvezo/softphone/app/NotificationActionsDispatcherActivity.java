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
import cz.dorvezo.softphone.notification.impl.NotificationEmitter;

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
        final NotificationEmitter.Type type = intent.getParcelableExtra(EXTRA_TYPE);
        final ActionIntent action = intent.getParcelableExtra(EXTRA_ACTION);

        if (type != null) {
            final SoftphoneNotificationHandler handler = Application.getService(SoftphoneNotificationHandler.class);
            if (handler != null) {
                handler.cancelNotification(type);
            }
        }
        Instance.Calls.markMissedCallsRead();
        if (action != null) {
            action.perform(this);
        }
        finish();
    }

    /**
     * Something a notification action does once it reaches the dispatcher.
     */
    public abstract static class ActionIntent implements Parcelable {

        abstract void perform(Context context);

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Starts an activity intent in a new task.
         */
        public static class ActivityIntent extends ActionIntent {

            private final Intent mIntent;

            public ActivityIntent(Intent intent) {
                mIntent = intent;
            }

            private ActivityIntent(Parcel in) {
                mIntent = Intent.CREATOR.createFromParcel(in);
            }

            @Override
            void perform(Context context) {
                context.startActivity(new Intent(mIntent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                mIntent.writeToParcel(dest, flags);
            }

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
