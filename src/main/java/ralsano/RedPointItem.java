/*
 * Lets a badged view tell whether its badge is due and name the key it is stored under.
 */
package ralsano;

import android.content.Context;

/**
 * A view that carries a "new" badge under a key.
 */
public interface RedPointItem {

    boolean isRedPointAvailable(Context context);

    String getKey();
}
