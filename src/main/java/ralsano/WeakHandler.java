/*
 * Binds to the main looper whatever thread constructs it, so messages are handled on the main
 * thread; callers must check getOwner for null before use.
 */
package ralsano;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * A main-thread handler that holds its owner weakly, so pending messages do not keep a closed
 * screen alive; getOwner is null once the owner is gone.
 */
public class WeakHandler<T> extends Handler {

    private final WeakReference<T> owner;

    public WeakHandler(T owner) {
        super(Looper.getMainLooper());
        this.owner = new WeakReference<T>(owner);
    }

    public T getOwner() {
        return owner.get();
    }
}
