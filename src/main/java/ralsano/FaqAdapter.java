/*
 * Adapts a flat list of FAQ entries to an ExpandableListView: every entry is a group, and only
 * questions own a child, which is the same entry drawn as its answer. Two group view types keep
 * category and question layouts apart when rows are recycled. As the list's group-click listener,
 * it also stops category headers from expanding.
 */
package ralsano;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.simejikeyboard.R;

import java.util.List;

/**
 * The FAQ as an expandable list: each item is a group. A Category is a header that has no children
 * and ignores clicks; a Question has one child, its answer.
 */
public class FaqAdapter extends BaseExpandableListAdapter implements ExpandableListView.OnGroupClickListener {

    private final Context context;
    private final List<FaqItems> items;

    public FaqAdapter(Context context, List<FaqItems> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Questions have exactly one child, their answer, and categories have none.
        return items.get(groupPosition) instanceof FaqItems.Question ? 1 : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The child is the group entry itself, since a Question carries its own answer.
        return items.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Always 0, as no group has more than one child.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public int getGroupTypeCount() {
        // Two types make the list hand back only a recycled view of the same kind, which
        // getGroupView relies on when it looks up category or question ids in convertView.
        return 2;
    }

    @Override
    public int getGroupType(int groupPosition) {
        // 0 for category headers, 1 for questions, matching the type count of 2.
        return items.get(groupPosition) instanceof FaqItems.Category ? 0 : 1;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        FaqItems item = items.get(groupPosition);
        if (item instanceof FaqItems.Category) {
            FaqItems.Category category = (FaqItems.Category) item;
            View view = convertView != null ? convertView
                    : LayoutInflater.from(context).inflate(R.layout.item_faq_category, parent, false);
            ((ImageView) view.findViewById(R.id.faq_category_icon)).setImageResource(category.iconRes);
            ((TextView) view.findViewById(R.id.faq_category_title)).setText(category.titleRes);
            return view;
        }
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_faq_question, parent, false);
        TextView question = (TextView) view.findViewById(R.id.faq_question);
        question.setText(((FaqItems.Question) item).question);
        // The selected state follows expansion, letting the layout style an open question
        // differently.
        question.setSelected(isExpanded);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // The cast holds because only questions report a child.
        FaqItems.Question question = (FaqItems.Question) items.get(groupPosition);
        // A new answer view is inflated on every call, so an image hidden for a text answer never
        // carries over to another row.
        View view = LayoutInflater.from(context).inflate(R.layout.item_faq_answer, parent, false);
        ImageView image = (ImageView) view.findViewById(R.id.faq_answer_image);
        TextView text = (TextView) view.findViewById(R.id.faq_answer_text);
        // The two illustrated styles use fixed image and text resources; any other case, including
        // a null style, hides the image and shows answerRes.
        if (question.answerStyle == FaqItems.AnswerStyle.STYLE_1) {
            image.setImageResource(R.drawable.faq_answer_emoji_key);
            text.setText(R.string.faq_text_answer1);
        } else if (question.answerStyle == FaqItems.AnswerStyle.STYLE_2) {
            image.setImageResource(R.drawable.faq_answer_emoji_skin);
            text.setText(R.string.faq_text_answer2);
        } else {
            image.setVisibility(View.GONE);
            text.setText(question.answerRes);
        }
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Answers are display-only and cannot be selected.
        return false;
    }

    /**
     * Consumes clicks on category headers, so they never expand; questions expand as usual.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return items.get(groupPosition) instanceof FaqItems.Category;
    }
}
