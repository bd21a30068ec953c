/*
 * A TrashGroup whose only setting is the string resource used as its label.
 */
package ralsano;

import com.galneto.ralsano.R;

/**
 * Log files (*.log) on external storage.
 */
public class LogGroup extends TrashGroup {
    LogGroup() {
        super(R.string.trash_group_log);
    }
}
