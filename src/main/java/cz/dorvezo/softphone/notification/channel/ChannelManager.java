package cz.dorvezo.softphone.notification.channel;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import cz.dorvezo.ali.Log;
import cz.dorvezo.gui.softphone.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

/**
 * Keeps the app's notification channels in line with their {@link ChannelInfo}.
 * <p>
 * A channel id is the intent's key plus the info's version, e.g. "Message_1f3a0c2b". Android keeps
 * a channel's sound and importance forever, so an intent whose info changes gets a channel with a
 * new id and the old channel is deleted. After every edit, the app's channels that belong to no
 * intent (as last updated, in this edit or an earlier one) and are not persistent are deleted.
 * Below Android 8 there are no channels; ids are still handed out and ignored by the system.
 */
public class ChannelManager {
    private static final Log LOG = new Log(ChannelManager.class);

    private final Context mContext;
    private final NotificationManager mNotificationManager;
    private final Set<String> mPersistentChannels = new HashSet<>();
    private final Map<ChannelIntent, String> mChannelIds = new HashMap<>();

    /**
     * Collects the channel updates of one {@link #edit}.
     */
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
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && mNotificationManager.getNotificationChannel(id) == null) {
            NotificationChannel channel = new NotificationChannel(id, mContext.getString(R.string.channel_name_background), NotificationManager.IMPORTANCE_LOW);
            mNotificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Applies the updates made through the editor, in order, then deletes the channels no longer
     * in use.
     */
    public void edit(Consumer<Editor> block) {
        Map<ChannelIntent, ChannelInfo> updates = new LinkedHashMap<>();
        block.accept(updates::put);
        for (Map.Entry<ChannelIntent, ChannelInfo> update : updates.entrySet()) {
            String id = update.getKey().getKey() + "_" + update.getValue().getVersion();
            mChannelIds.put(update.getKey(), id);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating an existing channel again only refreshes its name.
                mNotificationManager.createNotificationChannel(createChannel(id, update.getValue()));
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            deleteUnusedChannels();
        }
    }

    /**
     * The current channel id of the intent. Before the intent was ever updated, its bare key.
     */
    public String getChannelIdFor(ChannelIntent intent) {
        String id = mChannelIds.get(intent);
        return id != null ? id : intent.getKey();
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private NotificationChannel createChannel(String id, ChannelInfo info) {
        NotificationChannel channel = new NotificationChannel(id, mContext.getString(info.getName()), info.getImportance());
        if (info.isSilent()) {
            channel.setSound(null, null);
        } else if (info.getSound() != null) {
            channel.setSound(info.getSound(), new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build());
        }
        channel.enableVibration(info.shouldVibrate());
        return channel;
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private void deleteUnusedChannels() {
        Set<String> used = new HashSet<>(mChannelIds.values());
        used.addAll(mPersistentChannels);
        // Android refuses to delete the default channel.
        used.add(NotificationChannel.DEFAULT_CHANNEL_ID);
        for (NotificationChannel channel : mNotificationManager.getNotificationChannels()) {
            if (!used.contains(channel.getId())) {
                LOG.info("Deleting notification channel %s", channel.getId());
                mNotificationManager.deleteNotificationChannel(channel.getId());
            }
        }
    }
}
