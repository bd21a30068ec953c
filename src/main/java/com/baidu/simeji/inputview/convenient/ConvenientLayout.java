/*
 * Shows the pages of one source in a ScrollControlViewPager and mirrors its category names as tabs
 * inside a strip passed in through setCategoryView. Both setData and setCategoryView rebuild the
 * tabs, so they may be called in either order. Every page change, from a swipe or from a tab tap,
 * goes through one page-change listener, which tells the category click listener and moves the
 * selected tab. The bottom buttons send a press, a code and a release to the keyboard action
 * listener, the way a key tap does.
 */
package com.baidu.simeji.inputview.convenient;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.inputmethod.keyboard.Key;
import com.simejikeyboard.R;

import java.util.ArrayList;
import java.util.List;

import ralsano.ConvenientSource;
import ralsano.InputEventListener;
import ralsano.KeyDetector;
import ralsano.ScreenDimens;

/**
 * The paged panel that replaces the keyboard for emoji, emoticons and kaomoji (root of
 * R.layout.layout_symbol_view). Its category tabs live in the candidate area; its bottom strip
 * returns to the keyboard, types a space or deletes.
 */
public class ConvenientLayout extends LinearLayout implements View.OnClickListener {
    private ScrollControlViewPager pager;
    /**
     * Defaults to EMPTY_LISTENER and is never set to null, so onClick needs no null check.
     */
    private InputEventListener keyboardActionListener = InputEventListener.EMPTY_LISTENER;
    private ConvenientSource.OnCategoryClickListener categoryClickListener;
    private ViewGroup categoryView;
    /**
     * Empty until setData is called, so a strip given earlier gets no tabs.
     */
    private List<String> categories = new ArrayList<>();
    /**
     * Only blocks tab taps; swiping and setData can still change the page.
     */
    private boolean categoryViewFrozen;

    public ConvenientLayout(Context context) {
        this(context, null);
    }

    public ConvenientLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The inflated layout must contain a ScrollControlViewPager with this id; every other
        // method uses pager, so they must be called only after inflation has finished.
        pager = (ScrollControlViewPager) findViewById(R.id.symbol_view_pager);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The listener is optional; the tab selection below is updated in either case.
                if (categoryClickListener != null) {
                    categoryClickListener.onCategoryClick(getContext(), position);
                }
                selectCategory(position);
            }
        });
        findViewById(R.id.convenient_abc).setOnClickListener(this);
        findViewById(R.id.convenient_space).setOnClickListener(this);
        findViewById(R.id.convenient_delete).setOnClickListener(this);
    }

    public int getPosition() {
        return pager.getCurrentItem();
    }

    public void setKeyboardActionListener(InputEventListener listener) {
        keyboardActionListener = listener != null ? listener : InputEventListener.EMPTY_LISTENER;
    }

    public void setCategoryClickListener(ConvenientSource.OnCategoryClickListener listener) {
        categoryClickListener = listener;
    }

    /**
     * Shows the pages of one source at position. btnsStyle is the bottom strip's style of the
     * caller (1, or 1048576 when the position was reset).
     */
    public void setData(final List<View> pages, List<String> categoryData, int position, int btnsStyle) {
        // The caller's list is kept as it is, with no copy; fillCategoryView reads it later.
        categories = categoryData;
        // Each call gets a new adapter that holds the given pages, so the previous source's pages
        // are dropped from the pager.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int index) {
                View page = pages.get(index);
                // A view can have only one parent, and adding a view that already has a parent
                // throws. A page still attached to an older container is detached first.
                if (page.getParent() instanceof ViewGroup) {
                    ((ViewGroup) page.getParent()).removeView(page);
                }
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int index, Object object) {
                // The view is only detached; it stays in pages and is added again if the pager
                // returns to it.
                container.removeView((View) object);
            }
        });
        // false jumps straight to the page with no scroll animation.
        pager.setCurrentItem(position, false);
        // Rebuilds the tabs from the new categories and selects the current page.
        fillCategoryView();
    }

    /**
     * The candidate area's strip that shows one tab per category.
     */
    public void setCategoryView(View view) {
        // Anything that is not a ViewGroup is stored as null, which turns tab building off.
        categoryView = view instanceof ViewGroup ? (ViewGroup) view : null;
        fillCategoryView();
    }

    public boolean isShowing() {
        return isShown();
    }

    /**
     * While frozen, the category tabs do not switch pages.
     */
    public void setCategoryViewFrozen(boolean frozen) {
        categoryViewFrozen = frozen;
    }

    /**
     * Rebuilds the strip from scratch: one centred text tab per category with 12 dp side padding,
     * the full strip height and its own width, followed by selecting the current page's tab.
     */
    private void fillCategoryView() {
        if (categoryView == null) {
            return;
        }
        categoryView.removeAllViews();
        int pad = ScreenDimens.dpToPx(getContext(), 12);
        for (int i = 0; i < categories.size(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(categories.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(pad, 0, pad, 0);
            tab.setBackgroundResource(R.drawable.kb_window_tab_bg);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap only moves the pager; the page-change listener then notifies and
                    // selects the tab. Tabs whose index has no page move nothing useful, because
                    // the tab count comes from categories and not from pages.
                    if (!categoryViewFrozen) {
                        pager.setCurrentItem(position, false);
                    }
                }
            });
            categoryView.addView(tab, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Needed because building a strip does not fire a page change.
        selectCategory(pager.getCurrentItem());
    }

    private void selectCategory(int position) {
        if (categoryView == null) {
            return;
        }
        // Selects exactly the tab at position and clears all others; a position with no tab leaves
        // every tab unselected.
        for (int i = 0; i < categoryView.getChildCount(); i++) {
            categoryView.getChildAt(i).setSelected(i == position);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The abc button sends -16, space sends ' ' (32), and any other clicked id sends
        // Key.CODE_DELETE.
        int code = id == R.id.convenient_abc ? -16 : id == R.id.convenient_space ? ' ' : Key.CODE_DELETE;
        keyboardActionListener.onPressKey(code, 0, true);
        // There is no touch point on the keyboard, so both coordinates are NOT_A_COORDINATE.
        keyboardActionListener.onCodeInput(code, KeyDetector.NOT_A_COORDINATE, KeyDetector.NOT_A_COORDINATE, false);
        keyboardActionListener.onReleaseKey(code, false);
    }
}
