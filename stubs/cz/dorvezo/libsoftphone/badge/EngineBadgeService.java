// Stand-in for the native engine's BadgeService implementation: not served by any registry reachable
// here and not rebuilt. The badge counts come from the in-memory engine (Instance).
package cz.dorvezo.libsoftphone.badge;

import cz.dorvezo.libsoftphone.Instance;

public class EngineBadgeService implements BadgeService {

    /**
     * Calls: the engine's missed calls not yet marked read.
     */
    @Override
    public int getBadgeCount(Channel channel) {
        return channel == Channel.Calls ? Instance.Calls.getMissedCalls().size() : 0;
    }
}
