package ralsano;

import android.content.Context;

import java.util.ArrayDeque;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the shell ad SDK's ad manager (an outside ad service): no channel has an ad unless
 * a test queues one (queueAd), and no ad-label switch is on unless a test turns it on.
 */
public class AdManager {
    private static final Map<AdChannel, ArrayDeque<ShellNativeAd>> queues = new EnumMap<>(AdChannel.class);
    private static final Set<String> switchesOn = new HashSet<>();

    /** Test hook: the next getAd of the channel returns ad. */
    public static synchronized void queueAd(AdChannel channel, ShellNativeAd ad) {
        ArrayDeque<ShellNativeAd> queue = queues.get(channel);
        if (queue == null) {
            queue = new ArrayDeque<>();
            queues.put(channel, queue);
        }
        queue.add(ad);
    }

    /** Test hook: turns a channel's ad-label switch on for an ad's switch key. */
    public static synchronized void setSwitchOn(AdChannel channel, String key, boolean on) {
        if (on) {
            switchesOn.add(channel + ":" + key);
        } else {
            switchesOn.remove(channel + ":" + key);
        }
    }

    public static synchronized void clear() {
        queues.clear();
        switchesOn.clear();
    }

    /** The channel's next ad, or null (no fill). */
    public static synchronized ShellNativeAd getAd(Context context, AdChannel channel) {
        ArrayDeque<ShellNativeAd> queue = queues.get(channel);
        return queue == null ? null : queue.poll();
    }

    public static synchronized boolean isSwitchOn(AdChannel channel, String key) {
        return switchesOn.contains(channel + ":" + key);
    }

    /** The result page's dispatcher ad: the channel's next ad, or null (no fill). */
    public static ShellNativeAd getDispatcherAd(Context context, AdChannel channel) {
        return getAd(context, channel);
    }

    /** Whether ads of this source type carry the ad tag: the channel's switch for that key. */
    public static boolean isAdSource(AdChannel channel, String sourceType) {
        return isSwitchOn(channel, sourceType);
    }

    /** Whether a promoted package is a paid ad: none is without the SDK's list. */
    public static boolean isAdPackage(String packageName) {
        return false;
    }
}
