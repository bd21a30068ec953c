package ralsano;

/**
 * Stand-in for the shell ad SDK's ad channels (the places it fills).
 */
public enum AdChannel {
    HOME_BANNER,
    MAIN_BANNER,
    RESULT_DISPATCHER
}
