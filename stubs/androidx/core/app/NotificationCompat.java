// Stand-in for androidx.core.app.NotificationCompat (AndroidX Core): not served by any registry
// reachable here. Only the members the app calls; everything is handed on to the framework's
// android.app.Notification.Builder, its styles and actions.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Imitates the NotificationCompat members the app calls by handing each builder setting, style and
 * action on to the framework's Notification classes.
 */
public class NotificationCompat {

    private NotificationCompat() {
    }

    /**
     * Collects the notification on a framework builder. Actions are turned into framework actions
     * at build time, so extras put into an action after addAction still count.
     */
    @SuppressWarnings("deprecation")
    public static class Builder {
        private final Notification.Builder mBuilder;
        private final List<Action> mActions = new ArrayList<>();

        public Builder(Context context, String channelId) {
            // The framework builder that takes a channel id exists only from Android 8, so this
            // stub cannot run below it, unlike AndroidX, whose builder also works on older
            // versions and ignores the channel id there.
            mBuilder = new Notification.Builder(context, channelId);
        }

        public Builder setSmallIcon(int icon) {
            mBuilder.setSmallIcon(icon);
            return this;
        }

        public Builder setPriority(int priority) {
            mBuilder.setPriority(priority);
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            mBuilder.setContentIntent(intent);
            return this;
        }

        public Builder setFullScreenIntent(PendingIntent intent, boolean highPriority) {
            mBuilder.setFullScreenIntent(intent, highPriority);
            return this;
        }

        public Builder setDeleteIntent(PendingIntent intent) {
            mBuilder.setDeleteIntent(intent);
            return this;
        }

        public Builder setTicker(CharSequence tickerText) {
            mBuilder.setTicker(tickerText);
            return this;
        }

        public Builder setLargeIcon(Bitmap icon) {
            mBuilder.setLargeIcon(icon);
            return this;
        }

        public Builder setContentTitle(CharSequence title) {
            mBuilder.setContentTitle(title);
            return this;
        }

        public Builder addPerson(String uri) {
            mBuilder.addPerson(uri);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            mBuilder.setContentText(text);
            return this;
        }

        public Builder setStyle(Style style) {
            mBuilder.setStyle(style != null ? style.mFrameworkStyle : null);
            return this;
        }

        public Builder setCategory(String category) {
            mBuilder.setCategory(category);
            return this;
        }

        public Builder setNumber(int number) {
            mBuilder.setNumber(number);
            return this;
        }

        public Builder setAutoCancel(boolean autoCancel) {
            mBuilder.setAutoCancel(autoCancel);
            return this;
        }

        public Builder addAction(Action action) {
            mActions.add(action);
            return this;
        }

        public Builder setGroup(String groupKey) {
            mBuilder.setGroup(groupKey);
            return this;
        }

        public Builder setSortKey(String sortKey) {
            mBuilder.setSortKey(sortKey);
            return this;
        }

        public Builder setGroupSummary(boolean isGroupSummary) {
            mBuilder.setGroupSummary(isGroupSummary);
            return this;
        }

        public Builder setOngoing(boolean ongoing) {
            mBuilder.setOngoing(ongoing);
            return this;
        }

        public Builder setSound(Uri sound) {
            mBuilder.setSound(sound);
            return this;
        }

        public Builder setVibrate(long[] pattern) {
            mBuilder.setVibrate(pattern);
            return this;
        }

        public Builder setDefaults(int defaults) {
            mBuilder.setDefaults(defaults);
            return this;
        }

        public Notification build() {
            Notification.Action[] actions = new Notification.Action[mActions.size()];
            for (int i = 0; i < actions.length; i++) {
                actions[i] = mActions.get(i).toFramework();
            }
            mBuilder.setActions(actions);
            return mBuilder.build();
        }
    }

    /**
     * A style hands on to the framework style it wraps.
     */
    public abstract static class Style {
        final Notification.Style mFrameworkStyle;

        Style(Notification.Style frameworkStyle) {
            mFrameworkStyle = frameworkStyle;
        }
    }

    public static class InboxStyle extends Style {
        public InboxStyle() {
            super(new Notification.InboxStyle());
        }

        public InboxStyle addLine(CharSequence line) {
            ((Notification.InboxStyle) mFrameworkStyle).addLine(line);
            return this;
        }

        public InboxStyle setSummaryText(CharSequence text) {
            ((Notification.InboxStyle) mFrameworkStyle).setSummaryText(text);
            return this;
        }
    }

    public static class BigTextStyle extends Style {
        public BigTextStyle() {
            super(new Notification.BigTextStyle());
        }

        public BigTextStyle bigText(CharSequence text) {
            ((Notification.BigTextStyle) mFrameworkStyle).bigText(text);
            return this;
        }
    }

    public static class Action {
        private final int mIcon;
        private final CharSequence mTitle;
        private final PendingIntent mIntent;
        private final Bundle mExtras = new Bundle();

        public Action(int icon, CharSequence title, PendingIntent intent) {
            mIcon = icon;
            mTitle = title;
            mIntent = intent;
        }

        public Bundle getExtras() {
            return mExtras;
        }

        @SuppressWarnings("deprecation")
        Notification.Action toFramework() {
            return new Notification.Action.Builder(mIcon, mTitle, mIntent).addExtras(mExtras).build();
        }
    }
}
