/*
 * Builds grid pages of text items and tracks which items were used last. getPageData first loads
 * the stored recent list, then makes page 0 from that live list and one page for each category.
 * Tapping an item sends it as text and moves it to the front of the recents. The recents are
 * written as a JSON array only by onMainKeyboardShown or clear, while a tapped category index is
 * written as soon as it changes. getCategoryData reads the stored index, which getDefaultPosition
 * then clamps.
 */
package ralsano;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A panel of text items in categories, page 0 being the items used last. getInstance() is the
 * kaomoji panel; EmojiSource (emoji) and EmoticonSource (emoticons) are the other two.
 * The page last chosen and the recent items are kept in PreferenceStore.
 */
public class ConvenientSources implements ConvenientSource {
    /**
     * Cap on the recent list; items past it are dropped from the end.
     */
    private static final int MAX_RECENTS = 24;
    private static final ConvenientSources INSTANCE = new ConvenientSources("kaomoji", 2,
            new String[]{"★", "(^o^)", "(T_T)", "(>_<)", "(*_*)"}, new String[]{
            "(^o^) (^_^) (*^▽^*) ヽ(^。^)ノ (≧▽≦) (´∀｀) (o^▽^o) ＼(^o^)／",
            "(T_T) (;_;) (´；ω；｀) (╥﹏╥) (ＴДＴ) (-_-;) (._.) (ToT)",
            "(>_<) (｀д´) (╯°□°)╯︵┻━┻ (ง'̀-'́)ง (¬_¬) (￣^￣) (-_-メ) (｀へ´)",
            "(*_*) (°o°) (⊙_⊙) ¯\\_(ツ)_/¯ (・_・;) Σ(°△°|||) (O_O) (@_@)"});

    public static ConvenientSources getInstance() {
        return INSTANCE;
    }

    private final String name;
    private final int columns;
    private final List<String> labels;
    private final String[][] items;
    private final List<String> recents = new ArrayList<>();
    private boolean recentsLoaded;
    private boolean recentsChanged;
    /**
     * Defaults to 1, the first category after the recent page.
     */
    private int position = 1;
    private Context appContext;

    private final OnCategoryClickListener categoryClickListener = new OnCategoryClickListener() {
        @Override
        public void onCategoryClick(Context context, int position) {
            ConvenientSources.this.position = position;
            // Stored at once, so the panel reopens on this category even if nothing else is saved.
            PreferenceStore.putInt(context, positionKey(), position);
        }
    };

    /**
     * @param labels the category labels, recent items first
     * @param items  for each category after the recent one, its items separated by spaces
     */
    protected ConvenientSources(String name, int columns, String[] labels, String[] items) {
        this.name = name;
        this.columns = columns;
        // labels needs one more entry than items, for the recent page; the kaomoji set has 5
        // labels for 4 categories.
        this.labels = Arrays.asList(labels);
        this.items = new String[items.length][];
        for (int i = 0; i < items.length; i++) {
            // Split on single spaces, so an item cannot contain a space.
            this.items[i] = items[i].split(" ");
        }
    }

    private String positionKey() {
        return "key_keyboard_" + name + "_last_position";
    }

    private String recentsKey() {
        return "key_keyboard_" + name + "_recents";
    }

    @Override
    public OnCategoryClickListener getCategoryClickListener() {
        return categoryClickListener;
    }

    @Override
    public List<View> getPageData(Context context, final InputEventListener listener) {
        // Set before loadRecents, which reads preferences through it.
        appContext = context.getApplicationContext();
        loadRecents();
        List<View> pages = new ArrayList<>();
        // Page 0 wraps the recents list itself, so its grid shows later additions once its adapter
        // is notified.
        pages.add(newPage(context, recents, listener));
        for (String[] category : items) {
            pages.add(newPage(context, Arrays.asList(category), listener));
        }
        return pages;
    }

    @Override
    public List<String> getCategoryData(Context context) {
        // Also resets the in-memory position to the stored one, which is 1 when nothing is stored.
        position = PreferenceStore.getInt(context, positionKey(), 1);
        return labels;
    }

    @Override
    public int getDefaultPosition() {
        // Clamped into the label range: 9 with 5 labels gives 4.
        return Math.max(0, Math.min(position, labels.size() - 1));
    }

    /**
     * Leaving the panel stores the recent items.
     */
    public void onMainKeyboardShown() {
        // Nothing is written until getPageData has set appContext, or when no tap has changed the
        // list.
        if (recentsChanged && appContext != null) {
            PreferenceStore.putString(appContext, recentsKey(), new JSONArray(recents).toString());
            recentsChanged = false;
        }
    }

    /**
     * Stores what is pending and lets the recent items be read again next time.
     */
    public void clear() {
        onMainKeyboardShown();
        recents.clear();
        recentsLoaded = false;
        // The next getPageData sets the context again and, with recentsLoaded false, reads the
        // stored list again.
        appContext = null;
    }

    private void loadRecents() {
        if (recentsLoaded) {
            return;
        }
        // Marked loaded before reading, so an empty or unreadable entry is not retried until
        // clear.
        recentsLoaded = true;
        String saved = PreferenceStore.getString(appContext, recentsKey());
        if (TextUtils.isEmpty(saved)) {
            return;
        }
        try {
            JSONArray array = new JSONArray(saved);
            for (int i = 0; i < array.length(); i++) {
                recents.add(array.getString(i));
            }
        } catch (JSONException e) {
            // A malformed entry leaves the list empty rather than half filled.
            recents.clear();
        }
    }

    private void addRecent(String item) {
        // remove drops an earlier copy, so each item appears once: [a, b, c] with b tapped becomes
        // [b, a, c].
        recents.remove(item);
        recents.add(0, item);
        // Trims from the end, so the least recently tapped items go first.
        while (recents.size() > MAX_RECENTS) {
            recents.remove(recents.size() - 1);
        }
        recentsChanged = true;
    }

    private View newPage(Context context, final List<String> pageItems,
                         final InputEventListener listener) {
        GridView grid = new GridView(context);
        grid.setNumColumns(columns);
        grid.setGravity(Gravity.CENTER);
        final ItemAdapter adapter = new ItemAdapter(pageItems);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                String item = (String) adapter.getItem(index);
                listener.onTextInput(item);
                addRecent(item);
                // Only page 0's grid is refreshed here; the other pages show fixed items.
                if (pageItems == recents) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
        return grid;
    }

    private class ItemAdapter extends BaseAdapter {
        private final List<String> list;

        ItemAdapter(List<String> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int index) {
            return list.get(index);
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        @Override
        public View getView(int index, View convertView, ViewGroup parent) {
            TextView view = (TextView) convertView;
            if (view == null) {
                view = new TextView(parent.getContext());
                view.setGravity(Gravity.CENTER);
                view.setSingleLine(true);
                // 26 for grids of more than four columns and 16 otherwise, so the two-column
                // kaomoji grid uses 16.
                view.setTextSize(columns > 4 ? 26 : 16);
                int pad = ScreenDimens.dpToPx(parent.getContext(), 8);
                view.setPadding(0, pad, 0, pad);
            }
            // A reused view keeps the size and padding set when it was created; only its text
            // changes.
            view.setText(list.get(index));
            return view;
        }
    }
}
