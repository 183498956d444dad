package cz.dorvezo.libsoftphone.badge;

import cz.dorvezo.libsoftphone.support.SDKServices;

/**
 * Counts shown as badges, per channel.
 */
public interface BadgeService extends SDKServices.Service {
    int getBadgeCount(Channel channel);

    enum Channel {
        /** Missed calls. */
        Calls
    }
}
