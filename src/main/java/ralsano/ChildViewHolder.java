/*
 * Looks up a trash row's checkbox, name and size views once, so binding a reused row needs no
 * further findViewById.
 */
package ralsano;

import android.view.View;
import android.widget.TextView;

import com.galneto.ralsano.R;

/**
 * The views of a file row in the trash list, kept in the row's tag, and the file it shows.
 */
public class ChildViewHolder {
    public final TrashCheckBox checkBox;
    final TextView name;
    final TextView size;
    /**
     * Assigned after construction, when the row is bound; null until then.
     */
    TrashFile file;

    ChildViewHolder(View row) {
        checkBox = (TrashCheckBox) row.findViewById(R.id.trash_child_check);
        name = (TextView) row.findViewById(R.id.trash_child_name);
        size = (TextView) row.findViewById(R.id.trash_child_size);
    }
}
