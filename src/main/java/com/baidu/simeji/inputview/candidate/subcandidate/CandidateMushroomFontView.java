/*
 * A font picker panel. A two-column RecyclerView lists the CandidateFonts names and marks the
 * chosen index with a tinted checkbox. Tapping a row saves the index, sets it as the current font,
 * sends an input event through the IME and announces the choice. When font tips are not dismissed,
 * a FAQ tips header is added through HeaderFooterAdapter and the divider decoration skips it. View
 * holders read the theme field when they are created, so it must be set before the first holder is
 * built.
 */
package com.baidu.simeji.inputview.candidate.subcandidate;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.simejikeyboard.R;

import ralsano.AnnouncementHelper;
import ralsano.BoolPrefsHelper;
import ralsano.CandidateFonts;
import ralsano.ColorStateListUtils;
import ralsano.FaqTipsManager;
import ralsano.HeaderFooterAdapter;
import ralsano.InputEventListener;
import ralsano.KeyDetector;
import ralsano.KeyboardManager;
import ralsano.KeyboardTheme;
import ralsano.ScreenDimens;
import ralsano.ThemeHub;
import ralsano.TintStateDrawable;

public class CandidateMushroomFontView extends LinearLayout implements ThemeHub.OnThemeChangedListener {

    class FontAdapter extends RecyclerView.Adapter {

        /**
         * Font names. A null or empty array yields zero items.
         */
        private String[] items;

        public FontAdapter(String[] items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            boolean isValid = (items != null && items.length > 0);
            if (!isValid) {
                return 0;
            } else {
                return items != null ? items.length : 0;
            }
        }

        /**
         * There is a single view type, 0, which is the only type onCreateViewHolder builds a
         * holder for.
         */
        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            RecyclerView.ViewHolder holder = null;

            switch (viewType) {
                case 0: {
                    View v = LayoutInflater.from(getContext()).inflate(R.layout.custom_checkbox_preference_layout_keyboard, parent, false);
                    holder = new FontViewHolder(v);
                    break;
                }
            }

            return holder;
        }

        /**
         * Stores the position as the checkbox tag, which the click listener reads back as the
         * chosen index. Only the row at selectedIndex shows as selected.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder == null || !(holder instanceof FontViewHolder)) {
                return;
            }

            FontViewHolder fontHolder = (FontViewHolder) holder;

            String item = items[position];

            fontHolder.titleView.setText(item);
            fontHolder.checkboxView.setTag(position);

            if (position == selectedIndex) {
                fontHolder.checkboxView.setSelected(true);
            } else {
                fontHolder.checkboxView.setSelected(false);
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class FontViewHolder extends RecyclerView.ViewHolder {
            TextView titleView;
            ImageView checkboxView;

            View dividerView;

            /**
             * Colours come from the theme current when the holder is made. The title uses
             * rankingTextColor, and the checkbox is tinted with the highlight colour when selected
             * and with the ranking text colour otherwise.
             */
            public FontViewHolder(View itemView) {
                super(itemView);

                Context context = itemView.getContext();

                Resources resources = context.getResources();
                titleView = itemView.findViewById(R.id.title);
                checkboxView = itemView.findViewById(R.id.checkbox);

                dividerView = itemView.findViewById(R.id.divider);

                titleView.setTextColor(rankingTextColor);

                int normalStateColor = theme.getColor("convenient", "ranking_text_color");
                int selectedStateColor = theme.getColor("candidate", "highlight_color");
                ColorStateList colorStateList = ColorStateListUtils.createSelectedColorList(selectedStateColor, normalStateColor);
                Drawable d = resources.getDrawable(R.drawable.keyboard_language_checkbox_selected);
                checkboxView.setImageDrawable(new TintStateDrawable(d, colorStateList));

                // The whole row is clickable, and the listener finds the checkbox inside it to get
                // the index.
                itemView.setOnClickListener(itemClickListener);
            }
        }
    }

    private RecyclerView recyclerView;
    private FontAdapter fontAdapter;
    private DividerDecoration dividerDecoration;

    private KeyboardTheme theme;

    private int dividerColor;

    private int rankingTextColor;
    private LinearLayout faqContainer;
    private int lastIndex = 0;

    /**
     * Reads the row's index from its checkbox tag, saves it under key_candidatemushroom_font,
     * makes it the current font, and rebinds all rows so only that one shows selected. It then
     * sends code -16 as a press and release through the IME's input listener. Finally it announces
     * the name, so tapping row 2 announces CandidateFonts.NAMES[2] followed by " is chosen".
     */
    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ImageView checkbox = view.findViewById(R.id.checkbox);

            if (checkbox == null) {
                return;
            }

            Object tagObject = checkbox.getTag();

            if (tagObject == null) {
                return;
            }

            Integer index = (Integer) tagObject;

            int id = checkbox.getId();

            if (id == R.id.checkbox) {
                selectedIndex = index;
                BoolPrefsHelper.putInt(getContext(), "key_candidatemushroom_font", selectedIndex);
                CandidateFonts.setCurrentFont(selectedIndex);
                fontAdapter.notifyDataSetChanged();
                InputEventListener inputListener = KeyboardManager.getInstance().getIme().getInputEventListener();
                if (inputListener != null) {
                    inputListener.onCodeInput(-16, KeyDetector.NOT_A_COORDINATE, KeyDetector.NOT_A_COORDINATE, false);
                    inputListener.onReleaseKey(-16, false);
                }
                AnnouncementHelper.getInstance().announce(CandidateFonts.NAMES[selectedIndex] + " is chosen");
            }
        }
    };
    /**
     * Index into CandidateFonts.NAMES of the chosen font. It is loaded from prefs in
     * onFinishInflate and defaults to 0.
     */
    private int selectedIndex = 0;

    public CandidateMushroomFontView(Context context) {
        this(context, null);
    }

    public CandidateMushroomFontView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CandidateMushroomFontView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Read before the list is built, so the first bind already marks the saved font.
        selectedIndex = BoolPrefsHelper.getInt(getContext(), "key_candidatemushroom_font", 0);

        setupList(CandidateFonts.NAMES);
    }

    /**
     * Builds a two-column grid and wraps fontAdapter in HeaderFooterAdapter. Any header is added
     * before the wrapper is set as the adapter.
     */
    private void setupList(String[] items) {
        recyclerView = findViewById(R.id.list);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        dividerDecoration = new DividerDecoration();
        recyclerView.addItemDecoration(dividerDecoration);
        fontAdapter = new FontAdapter(items);
        HeaderFooterAdapter headerAndFooterAdapter = new HeaderFooterAdapter(getContext(), fontAdapter);
        headerAndFooterAdapter.attachTo(recyclerView);

        // The container is created and kept in faqContainer whenever tips are not dismissed, even
        // if the manager returns no tips view, so that detach can release it.
        if (!FaqTipsManager.getInstance().isFontTipsDismissed()) {
            LinearLayout faqView = faqContainer = new LinearLayout(getContext());
            faqView.setOrientation(LinearLayout.VERTICAL);
            CandidateFaqTipsView faqTipsView = FaqTipsManager.getInstance().createFontTipsView(getContext());

            if (faqTipsView != null) {
                faqView.addView(faqTipsView);
                // The header takes adapter position 0, so the first divider is hidden.
                dividerDecoration.setHideFirstDivider(true);
                headerAndFooterAdapter.addHeaderView(faqView);
            }
        }

        recyclerView.setAdapter(headerAndFooterAdapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ThemeHub.getInstance().addListener(this, true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ThemeHub.getInstance().removeListener(this);
        // faqContainer is null when font tips were already dismissed at setup.
        FaqTipsManager.getInstance().releaseTipsContainer(faqContainer);
    }

    /**
     * Ignores null and the same theme instance. Otherwise it stores the theme for new holders,
     * sets the background when one exists, rebinds rows, and updates the divider colour.
     */
    @Override
    public void onThemeChanged(KeyboardTheme theme) {
        if (theme == null || this.theme == theme) {
            return;
        }

        this.theme = theme;

        Drawable backgroundDrawable = this.theme.getDrawable("convenient", "background");
        if (backgroundDrawable != null) {
            setBackgroundDrawable(backgroundDrawable);
        }
        rankingTextColor = theme.getColor("convenient", "ranking_text_color");
        if (fontAdapter != null) {
            fontAdapter.notifyDataSetChanged();
        }

        dividerColor = theme.getColor("convenient", "emoji_ranking_divider_color");
        dividerDecoration.setDividerColor(dividerColor);
    }

    /**
     * Draws a line under each visible child, over the children. It is inset 16dp on each side on
     * top of the RecyclerView's padding.
     */
    public class DividerDecoration extends RecyclerView.ItemDecoration {
        /**
         * dividerHeight is in pixels.
         */
        private int dividerColor = Color.RED, dividerHeight = 1;
        private Paint paint = new Paint();
        private boolean hideFirstDivider;

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDrawOver(c, parent, state);
            drawDividers(c, parent);
        }

        public void setDividerColor(int color) {
            dividerColor = color;
            paint.setColor(dividerColor);
        }

        public void setHideFirstDivider(boolean hideFirstDivider) {
            this.hideFirstDivider = hideFirstDivider;
        }

        protected void drawDividers(Canvas canvas, RecyclerView parent) {
            int
                    paddingLeft = ScreenDimens.dpToPx(parent.getContext(), 16.0F),
                    paddingRight = ScreenDimens.dpToPx(parent.getContext(), 16.0F);
            final int left = parent.getPaddingLeft() + paddingLeft;
            final int right = parent.getWidth() - parent.getPaddingRight() - paddingRight;
            final int childCount = parent.getChildCount();
            // Each line starts at the child's bottom plus its bottom margin and is dividerHeight
            // tall. For example, a child bottom of 120 with margin 0 gives a rect from y 120 to
            // 121.
            for (int i = 0; i < childCount; i++) {
                // Only the header (adapter item 0) goes without a divider, however far the list
                // is scrolled.
                if (hideFirstDivider && parent.getChildAdapterPosition(parent.getChildAt(i)) == 0) {
                    continue;
                }
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + dividerHeight;
                canvas.drawRect(left, top, right, bottom, paint);
            }
        }
    }
}
