/*
 * A trash group that differs from the others only by the title string resource it passes up.
 */
package ralsano;

import com.galneto.ralsano.R;

/**
 * Temporary files (*.tmp) on external storage.
 */
public class SystemGroup extends TrashGroup {
    SystemGroup() {
        super(R.string.trash_group_temp);
    }
}
