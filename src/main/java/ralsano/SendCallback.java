/*
 * Callback that tells the caller of a send whether it succeeded or failed.
 */
package ralsano;

public interface SendCallback {
    void onSuccess();

    void onFailure();
}
