package ralsano;

/**
 * Stand-in for the data-channel SDK (remote config and data pushed to the app). There is no
 * channel server here: it keeps the channel it was opened with and delivers nothing.
 */
public class DataPipeManager {

    private static String sChannelId;
    private static String sChannelKey;

    public static void init(String channelId, String channelKey) {
        sChannelId = channelId;
        sChannelKey = channelKey;
    }
}
