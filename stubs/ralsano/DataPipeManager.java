package ralsano;

/**
 * Stand-in for the data-channel SDK (remote config and data pushed to the app). There is no
 * channel server here: opening the channel does nothing and nothing is delivered.
 */
public class DataPipeManager {

    public static void init(String channelId, String channelKey) {
    }
}
