/*
 * An empty start-up hook: calling run has no effect.
 */
package ralsano;

/**
 * First step of the keyboard's start-up. Nothing in this app needs to run that early.
 */
public class EarlyInit {

    public static void run() {
    }
}
