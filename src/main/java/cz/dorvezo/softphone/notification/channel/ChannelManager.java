package cz.dorvezo.softphone.notification.channel;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import androidx.core.content.ContextCompat;

import cz.dorvezo.gui.softphone.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

/**
 * Keeps the app's notification channels (Android 8 and up) in line with their {@link ChannelInfo}. A
 * channel id is the intent's key plus the info's version: Android keeps a channel's sound and
 * importance forever, so changed info gets a new channel. After every edit, channels of no intent
 * and not persistent are deleted.
 */
public class ChannelManager {
    private final Context mContext;
    private final NotificationManager mNotificationManager;
    private final Set<String> mPersistentChannels = new HashSet<>();
    private final Map<ChannelIntent, String> mChannelIds = new HashMap<>();

    public interface Editor {
        void updateChannel(ChannelIntent intent, ChannelInfo info);
    }

    public static ChannelManager create(Context context) {
        return new ChannelManager(context);
    }

    protected ChannelManager(Context context) {
        mContext = context;
        mNotificationManager = ContextCompat.getSystemService(context, NotificationManager.class);
    }

    /**
     * Protects a channel that other code posts to by its fixed id, creating it when missing.
     */
    public void addPersistentChannel(String id) {
        mPersistentChannels.add(id);
        if (mNotificationManager.getNotificationChannel(id) == null) {
            NotificationChannel channel = new NotificationChannel(id, mContext.getString(R.string.channel_name_background), NotificationManager.IMPORTANCE_LOW);
            mNotificationManager.createNotificationChannel(channel);
        }
    }

    public void edit(Consumer<Editor> block) {
        Map<ChannelIntent, ChannelInfo> updates = new LinkedHashMap<>();
        block.accept(updates::put);
        for (Map.Entry<ChannelIntent, ChannelInfo> update : updates.entrySet()) {
            String id = update.getKey().getKey() + "_" + update.getValue().getVersion();
            mChannelIds.put(update.getKey(), id);
            // Creating an existing channel again only refreshes its name.
            mNotificationManager.createNotificationChannel(update.getValue().toChannel(mContext, id));
        }
        Set<String> used = new HashSet<>(mChannelIds.values());
        used.addAll(mPersistentChannels);
        // Android refuses to delete the default channel.
        used.add(NotificationChannel.DEFAULT_CHANNEL_ID);
        for (NotificationChannel channel : mNotificationManager.getNotificationChannels()) {
            if (!used.contains(channel.getId())) {
                mNotificationManager.deleteNotificationChannel(channel.getId());
            }
        }
    }

    public String getChannelIdFor(ChannelIntent intent) {
        return mChannelIds.get(intent);
    }
}
