/*
 * Shows a looping banner of guide pages with dot indicators and a caption, advancing one page
 * roughly every three seconds. setupViews picks image and caption arrays from the "key_guid_theme"
 * setting, builds one dot per page and starts the pager far from item zero so it can loop both
 * ways. PageChangeListener updates the dots, the caption and lastSwitchTime. autoScrollTask reads
 * lastSwitchTime and the autoScrolling flag to decide when to advance, and it is cancelled on
 * detach. A replacement Scroller, set through reflection, gives every page change the same
 * duration.
 */
package com.baidu.simeji.settings.guide;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.simejikeyboard.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import ralsano.BoolPrefsHelper;
import ralsano.CancelableRunnable;

/**
 * 指引页
 * 每三秒自动切换一次
 */
public class GuideBanner extends RelativeLayout {
    /**
     * Time of the last page change in milliseconds. Auto-scroll waits until AUTO_SCROLL_INTERVAL
     * has passed since then, so a manual swipe restarts the wait.
     */
    protected long lastSwitchTime;
    private Context context;
    private ViewPager viewPager;
    private List<ImageView> dotViews;
    private GuidePagerAdapter pagerAdapter;
    /**
     * Cleared while the user drags and set again when the pager settles or auto-scroll starts.
     */
    private boolean autoScrolling;
    /**
     * In milliseconds: 3000 means one page every 3 s.
     */
    private static final int AUTO_SCROLL_INTERVAL = 3000;
    private ImageView bgImage;

    /**
     * activeImages and activeTitles are chosen together in setupViews. Theme 1 uses four images
     * and four titles; any other theme uses two backgrounds and two short titles. The equal
     * lengths keep a page index valid for both arrays.
     */
    private int[] activeImages = {};
    private int[] guideImages = {
            R.drawable.guide_emoji,
            R.drawable.guide_gif_input,
            R.drawable.guide_auto_correction,
            R.drawable.guide_voice_input,
    };
    private int[] guideBackgrounds = {
            R.drawable.ic_guide_bg1,
            R.drawable.ic_guide_bg2,
    };
    private int[] guideTitles = {
            R.string.keyboard_guide_colorful_emoji,
            R.string.keyboard_guide_gif_input,
            R.string.keyboard_guide_auto_correction,
            R.string.keyboard_guide_voice_input,
    };
    private int[] shortGuideTitles = {
            R.string.keyboard_guide_colorful_emoji,
            R.string.keyboard_guide_auto_correction,

    };
    private int[] activeTitles = {
    };
    private TextView belowText;
    private int theme;

    public GuideBanner(Context context) {
        this(context, null);
    }

    public GuideBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuideBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();

    }

    private void init() {
        dotViews = new ArrayList<>();
        setupViews();
    }

    private void setupViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_guide_banner, this,
                true);
        viewPager = (ViewPager) view.findViewById(R.id.guide_view_pager);
        belowText = (TextView) view.findViewById(R.id.guide_text_below);
        LinearLayout dotsLayout = (LinearLayout) view
                .findViewById(R.id.guide_dots);

        // Defaults to 2 when unset, which selects the two-background variant.
        theme = BoolPrefsHelper.getInt(getContext(), "key_guid_theme", 2);

        activeImages = theme == 1 ? guideImages : guideBackgrounds;
        activeTitles = theme == 1 ? guideTitles : shortGuideTitles;
        int len = activeImages.length;
        for (int i = 0; i < len; i++) {
            ImageView dotView = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            if (isSmallScreen()) {
                params.rightMargin = 10;
                params.leftMargin = 10;
            } else {
                params.rightMargin = 18;
                params.leftMargin = 18;
            }
            dotsLayout.addView(dotView, params);
            dotViews.add(dotView);
            setGuideBelowTextView(0);
            if (theme == 1) {
                view.findViewById(R.id.guide_bannner_layout).setBackgroundResource(R.drawable.bg_guide_enable_theme_a);
                // The dot at index 0 gets the selected drawable because the pager opens on page 0
                // of the cycle.
                updateIndicator(i, 0, dotView, R.drawable.guide_indicator_select_a, R.drawable.guide_indicator_no_select_a);
            } else {
                updateIndicator(i, 0, dotView, R.drawable.guide_indicator_select_b, R.drawable.guide_indicator_no_select_b);

            }

        }

        pagerAdapter = new GuidePagerAdapter(getContext());
        final int count = pagerAdapter.getRealCount();
        // With no pages the banner is invisible and the pager takes no space.
        setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
        viewPager.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        viewPager.setAdapter(pagerAdapter);
        lastSwitchTime = System.currentTimeMillis();
        // Starting at count * 1000 leaves room to swipe backwards. It is a multiple of count, so
        // the first page shown is index 0, matching the dots. With two pages, item 2000 maps to
        // page 0. With one page or none, the pager starts at item 0.
        viewPager.setCurrentItem(count > 1 ? (count * 1000) : 0, false);
        viewPager.addOnPageChangeListener(new PageChangeListener());

        startAutoScroll();
    }

    private void setGuideBelowTextView(int position) {
        belowText.setTextColor(Color.WHITE);
        belowText.setText(activeTitles[position]);
    }

    private void updateIndicator(int position, int index, ImageView dotView, int selectres, int unselectres) {
        if (position == index) {
            dotView.setImageResource(selectres);
        } else {
            dotView.setImageResource(unselectres);
        }
    }


    public boolean isSmallScreen() {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // Counts as small only at these exact widths, and only up to Android 4.4.
        if ((480 == width || 540 == width || 720 == width || 1080 == width)) {
            return Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT;
        }
        return false;
    }

    class PageChangeListener implements ViewPager.OnPageChangeListener {


        @Override
        public void onPageScrollStateChanged(int state) {
            // Dragging pauses automatic advancing and settling resumes it. The idle state leaves
            // the flag unchanged.
            switch (state) {
                case ViewPager.SCROLL_STATE_DRAGGING:
                    autoScrolling = false;
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:
                    autoScrolling = true;
                    break;
                default:
                    break;
            }

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Maps the virtual position to a real page; for example, item 2001 with two pages
            // gives index 1. Resetting lastSwitchTime makes the next automatic switch wait a full
            // interval after any page change, manual or automatic.
            int index = position % activeImages.length;
            lastSwitchTime = System.currentTimeMillis();
            for (int i = 0; i < dotViews.size(); i++) {
                setGuideBelowTextView(index);
                if (theme == 1) {
                    updateIndicator(i, index, dotViews.get(i), R.drawable.guide_indicator_select_a, R.drawable.guide_indicator_no_select_a);
                } else {
                    updateIndicator(i, index, dotViews.get(i), R.drawable.guide_indicator_select_b, R.drawable.guide_indicator_no_select_b);

                }
            }

        }

    }

    class GuidePagerAdapter extends PagerAdapter {
        protected Context context;

        public GuidePagerAdapter(Context context) {
            this.context = context;

        }

        @Override
        public int getCount() {

            int realCount = getRealCount();
            // With more than one page the count is reported as Integer.MAX_VALUE, so the pager can
            // scroll almost without end. With one page or none, the real count is used and no
            // looping happens.
            return realCount > 1 ? Integer.MAX_VALUE : realCount;
        }

        public int getRealCount() {
            return activeImages.length != 0 ? activeImages.length : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The modulo picks the image; for example, item 2003 with four images shows index 3.
            // The pager only asks for items when the count is above zero, so this never divides by
            // zero.
            int newPosition = position % getRealCount();
            LayoutInflater inflater = (LayoutInflater) container.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent and then added to the container. The view itself is
            // returned as the page key, which isViewFromObject compares by identity.
            View view = inflater.inflate(R.layout.item_guide_bg, null);
            bgImage = (ImageView) view
                    .findViewById(R.id.guide_bg_item);
            bgImage.setImageResource(activeImages[newPosition]);


            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    public void setCurrentItem(int item) {
        if (viewPager != null) {
            viewPager.setCurrentItem(item, false);
        }
    }


    private void startAutoScroll() {
        autoScrolling = true;
        handler.postDelayed(autoScrollTask, AUTO_SCROLL_INTERVAL);
    }

    private Handler handler = new Handler();
    private CancelableRunnable autoScrollTask = new CancelableRunnable() {

        @Override
        public void run() {
            if (isCanceled()) {
                return;
            }
            // While autoScrolling is false (the user drags) the task only checks again later, so
            // the loop goes on once the page settles.
            if (autoScrolling) {
                // Example: if a swipe happened 1000 ms ago, passedTime is 1000, so nothing
                // advances and the next check comes 2000 ms later. By then 3000 ms have passed.
                // Once 3000 ms or more have passed, the pager advances and the next check comes a
                // full interval later.
                long now = System.currentTimeMillis();
                long passedTime = now - lastSwitchTime;
                if (viewPager != null && pagerAdapter != null
                        && pagerAdapter.getRealCount() > 1
                        && passedTime >= AUTO_SCROLL_INTERVAL) {
                    // Smooth scroll, so it runs through FixedDurationScroller and triggers
                    // onPageSelected, which updates lastSwitchTime.
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }

                long nextDelay = passedTime < AUTO_SCROLL_INTERVAL ? AUTO_SCROLL_INTERVAL - passedTime
                        : AUTO_SCROLL_INTERVAL;
                handler.postDelayed(this, nextDelay);
            } else {
                handler.postDelayed(this, AUTO_SCROLL_INTERVAL);
            }
        }
    };

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (handler != null) {
            handler.postDelayed(autoScrollTask, AUTO_SCROLL_INTERVAL);
        }
        // Keeps up to three pages on each side of the current one attached instead of re-inflating
        // them.
        viewPager.setOffscreenPageLimit(3);
        try {
            // Replaces ViewPager's private mScroller field. If the field cannot be found or set,
            // the exception is printed and the default scroller stays in place.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);

            FixedDurationScroller fixedDurationScroller = new FixedDurationScroller(viewPager.getContext(),
                    new DecelerateInterpolator(2.0F));
            field.set(viewPager, fixedDurationScroller);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class FixedDurationScroller extends Scroller {
        /**
         * Both startScroll overloads use these 600 ms regardless of the duration the caller
         * requested.
         */
        private int durationMs = 600;

        public FixedDurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, durationMs);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, durationMs);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Once cancelled, the task returns on its next run without posting itself again, which
        // ends the loop.
        autoScrollTask.cancel();
    }

}
