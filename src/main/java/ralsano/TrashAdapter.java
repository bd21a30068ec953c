/*
 * Feeds an expandable list from the groups it is given: group rows show the title and summed size,
 * and child rows show one file's name, size and tick. A tick writes straight into the file's
 * selected flag, so getSelectedFiles and the clean button read the same state the rows display.
 * Positions serve as ids, so the list rebinds rows after any change.
 */
package ralsano;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.galneto.ralsano.R;

import java.io.File;
import java.util.List;

/**
 * The trash page's list: a row per group with its size, under it a row per file with a check box
 * that ticks the file for cleaning; each tick goes to the listener. The click listener and the
 * list are the page's own; the rows need neither.
 */
public class TrashAdapter extends BaseExpandableListAdapter {

    public interface Listener {
        void refreshCleanButton();
    }

    private final LayoutInflater inflater;
    private final List<TrashGroup> groups;
    private final Listener listener;

    public TrashAdapter(Context context, List<TrashGroup> groups, Listener listener,
                        View.OnClickListener clickListener, ExpandableListView listView) {
        this.inflater = LayoutInflater.from(context);
        this.groups = groups;
        this.listener = listener;
    }

    public List<TrashGroup> getGroups() {
        return groups;
    }

    public List<TrashFile> getSelectedFiles() {
        return TrashGroup.selectedFiles(groups);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getChildren().size();
    }

    @Override
    public TrashGroup getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public TrashFile getChild(int groupPosition, int childPosition) {
        // Every child of a group must be a file node, since each one is cast here to reach its
        // file.
        return ((TrashFileNode) getGroup(groupPosition).getChildren().get(childPosition)).file;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, which shift when groups or files change, so they are reported as not
        // stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.trash_group_item, parent, false);
        }
        TrashGroup group = getGroup(groupPosition);
        ((TextView) view.findViewById(R.id.trash_group_title)).setText(group.title);
        ((TextView) view.findViewById(R.id.trash_group_size)).setText(SizeFormatter.format(group.getSize()));
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view,
                             ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.trash_child_item, parent, false);
            // The listener is set once per inflated row and reads holder.file when it fires, so a
            // recycled row updates the file it now shows.
            final ChildViewHolder holder = new ChildViewHolder(view);
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean checked) {
                    holder.file.selected = checked;
                    listener.refreshCleanButton();
                }
            });
            view.setTag(holder);
        }
        ChildViewHolder holder = (ChildViewHolder) view.getTag();
        holder.file = getChild(groupPosition, childPosition);
        // Only the last path part is shown: /sdcard/a/b.log shows as b.log.
        holder.name.setText(new File(holder.file.path).getName());
        holder.size.setText(SizeFormatter.format(holder.file.size));
        // Excluded files get no check box, so they cannot be ticked from the list.
        holder.checkBox.setVisibility(holder.file.excluded ? View.GONE : View.VISIBLE);
        // If this changes the box, the listener writes back the file's own value and refreshes the
        // button; passing false skips the tick animation on a recycled row.
        holder.checkBox.setChecked(holder.file.selected, false);
        return view;
    }
}
