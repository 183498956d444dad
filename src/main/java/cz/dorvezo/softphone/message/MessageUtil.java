package cz.dorvezo.softphone.message;

import android.text.TextUtils;

import cz.dorvezo.libsoftphone.data.ResolvedPeerAddress;
import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.libsoftphone.event.EventStream;
import cz.dorvezo.libsoftphone.event.MessageEvent;
import cz.dorvezo.libsoftphone.event.RemoteUser;

/**
 * How calls, conversations and messages are named in notifications.
 */
public class MessageUtil {

    /**
     * The remote party of a call: its display name, else the user part of its address.
     */
    public static String getEventAddress(CallEvent event) {
        RemoteUser remoteUser = event.getRemoteUser();
        return getName(remoteUser.getDisplayName(), remoteUser.getTransportUri());
    }

    public static String getChatName(EventStream stream) {
        return getName(stream.party.displayName, stream.party.getCurrentTransportUri());
    }

    /**
     * The message's text (empty when it has none), prefixed "sender: " when withSender is true.
     * The sender is the remote user's display name, else the conversation's name.
     */
    public static String getAbbreviatedMessage(MessageEvent event, boolean withSender) {
        String text = event.getText() == null ? "" : event.getText();
        if (!withSender) {
            return text;
        }
        RemoteUser sender = event.getRemoteUser(0);
        String senderName = !TextUtils.isEmpty(sender.getDisplayName())
                ? sender.getDisplayName()
                : getChatName(event.getStream());
        return getAbbreviatedMessage(senderName, text);
    }

    public static String getAbbreviatedMessage(String name, String text) {
        return name + ": " + text;
    }

    private static String getName(String displayName, String transportUri) {
        return TextUtils.isEmpty(displayName) ? new ResolvedPeerAddress(transportUri).get() : displayName;
    }
}
