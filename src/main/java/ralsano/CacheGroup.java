/*
 * A trash group titled by the cache-files string resource, with nothing else added.
 */
package ralsano;

import com.galneto.ralsano.R;

/**
 * Files in the apps' cache folders.
 */
public class CacheGroup extends TrashGroup {
    CacheGroup() {
        super(R.string.trash_group_cache);
    }
}
