/*
 * Shows a floating icon with a heart and a text note over apps approved by FloatViewHelper, driven
 * by AppForegroundMonitor events. onForeground asks FloatViewHelper, builds and adds the windows
 * through showFloatView and records the showing in the preferences that FloatViewHelper reads
 * back. noteHandler plays a timed sequence: intro at once, two repeats a second apart, the note
 * 200 ms later, then the note hides after five seconds while the heart plays. onBackground for the
 * same package cancels the pending steps and removes both windows. One instance exists per
 * process, built from the first context passed in.
 */
package ralsano;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.FloatEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.simeji.IMEManager;
import com.baidu.simeji.recommend.floatview.FLoatHeartView;
import com.baidu.simeji.recommend.floatview.FloatView;
import com.simejikeyboard.R;

public class FloatViewManager implements AppForegroundMonitor.ForegroundListener {

    /**
     * Overlay window type chosen by API level, shared by the icon and note windows.
     */
    public static final int windowType = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? WindowManager.LayoutParams.TYPE_TOAST : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
    private static FloatViewManager instance;

    /**
     * Pixel distance a touch must travel before it counts as a drag instead of a tap; reset each
     * time the singleton is constructed.
     */
    private static float touchSlop;

    private Context appContext;
    private WindowManager windowManager;
    private FrameLayout rootLayout;
    private LinearLayout noteLayout;
    private TextView noteText;
    private FLoatHeartView heartView;
    private FloatView floatView;

    private WindowManager.LayoutParams rootParams;
    private WindowManager.LayoutParams noteParams;

    /**
     * Set by FloatViewHelper before showFloatView, where it picks the note text.
     */
    private int showType;
    public static int TYPE_FUNCTION = 0;
    public static int TYPE_EMOJI = 1;
    /** Guide entry of the float view, as GuidingForUserActivity reads extra_entry. */
    static final int ENTRY_FLOAT_VIEW = 5;

    private int screenWidth, screenHeight;
    private int moveOffsetY, noteOffsetY, noteOffsetX;
    /**
     * Counts repeat animations in the current sequence; reset only in onBackground.
     */
    private int showCount;

    /**
     * Created without a Looper, so messages run on the thread that first calls getInstance.
     */
    private Handler noteHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 110:
                    if (rootLayout == null || floatView == null) return;
                    floatView.playIntro();
                    break;
                case 111:
                    if (rootLayout == null || floatView == null) return;

                    // Trace: 111 arrives at 1 s (count becomes 1), 2 s (count becomes 2) and 3 s,
                    // which sends 112, so the note appears about 3.2 s after the icon and 113
                    // hides it about 8.2 s after.
                    if (showCount < 2) {
                        showCount++;
                        floatView.playRepeat();
                        sendEmptyMessageDelayed(111, 1000);
                    } else {
                        sendEmptyMessageDelayed(112, 200);
                    }
                    break;
                case 112:
                    // Prevents adding the note window twice if 112 is delivered again.
                    if (!noteShown) {
                        showNote();
                        noteShown = true;
                        noteVisible = true;

                        sendEmptyMessageDelayed(113, 5000);
                    }
                    break;
                case 113:
                    hideNote();
                    heartView.play();
                    break;
            }
        }
    };

    /**
     * rootAdded tracks whether the icon window is attached; noteShown stays true until the hide
     * animation ends and removes the note window.
     */
    private boolean rootAdded = false;
    private boolean noteShown = false;
    private boolean noteVisible = false;

    /**
     * Package the icon was shown for; onBackground only tears down when the same package leaves.
     */
    private String currentPkg;

    private FloatViewManager(Context context) {
        this.appContext = context.getApplicationContext();

        touchSlop = ViewConfiguration.get(appContext).getScaledTouchSlop();
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        moveOffsetY = appContext.getResources().getDimensionPixelSize(R.dimen.floatview_move_offsety);
        noteOffsetY = appContext.getResources().getDimensionPixelSize(R.dimen.floatview_note_offsety);
        noteOffsetX = appContext.getResources().getDimensionPixelSize(R.dimen.floatview_note_offsetx);

        // Screen size is read once here and not refreshed on rotation.
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();


        // FLAG_NOT_FOCUSABLE keeps key input with the app underneath; LEFT|TOP gravity makes x and
        // y absolute offsets from the top-left corner.
        rootParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, windowType,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSPARENT);
        rootParams.gravity = Gravity.LEFT | Gravity.TOP;

        noteParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, windowType,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSPARENT);
        noteParams.gravity = Gravity.LEFT | Gravity.TOP;
    }

    /**
     * Later calls ignore their context and return the instance built by the first one.
     */
    public static FloatViewManager getInstance(Context context) {
        if (instance == null) {
            synchronized (FloatViewManager.class) {
                if (instance == null) {
                    instance = new FloatViewManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Until this is called, onForeground never runs and nothing is shown.
     */
    public void register() {
        KeyboardLogger.log("FloatviewManager", "初始化悬浮引导逻辑，注册");
        AppForegroundMonitor.getInstance(appContext).addListener(this);
    }

    public void unregister() {
        KeyboardLogger.log("FloatviewManager", "停止初始化悬浮引导逻辑，取消注册");
        AppForegroundMonitor.getInstance(appContext).removeListener(this);
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    /**
     * Shrinks the note toward its right edge at mid-height, i.e. toward the icon, over 300 ms,
     * then removes its window and drops the references so showNote cannot reuse them.
     */
    private void hideNote() {
        if (noteLayout == null || noteText == null) return;
        if (noteShown) {
            int w = noteLayout.getMeasuredWidth();
            int h = noteLayout.getMeasuredHeight() / 2;
            ObjectAnimator scaleX = ObjectAnimator.ofObject(noteText, "scaleX", new FloatEvaluator(), 1, 0);
            ObjectAnimator scaleY = ObjectAnimator.ofObject(noteText, "scaleY", new FloatEvaluator(), 1, 0);
            AnimatorSet animatorSet = new AnimatorSet();
            noteText.setPivotX(w);
            noteText.setPivotY(h);
            animatorSet.playTogether(scaleX, scaleY);
            animatorSet.setDuration(300);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    try {
                        // Exceptions are swallowed, e.g. when the window was already removed.
                        windowManager.removeView(noteLayout);
                    } catch (Exception ignore) {

                    }
                    if (noteLayout != null) {
                        noteLayout.setOnClickListener(null);
                        noteLayout = null;
                        noteText = null;
                    }
                    noteShown = false;
                }
            });

            animatorSet.start();
        }
    }

    /**
     * Drops all icon view references so the next showFloatView builds fresh views and the
     * handler's null checks stop messages 110 and 111.
     */
    private void removeFloatView() {
        if (rootLayout == null) return;
        if (rootAdded) {
            try {
                windowManager.removeView(rootLayout);
            } catch (Exception ignore) {

            }
            rootLayout = null;
            if (floatView != null) {
                floatView.setOnTouchListener(null);
            }
            floatView = null;
            heartView = null;
            rootAdded = false;
            noteVisible = false;
        }
    }


    /**
     * Requires noteLayout to be measured already, which showFloatView does before any message can
     * trigger this.
     */
    private void showNote() {
        if (noteLayout == null || noteText == null) return;
        int w = noteLayout.getMeasuredWidth();
        int h = noteLayout.getMeasuredHeight() / 2;

        // Re-read from the attached view so the note follows wherever the icon was dragged.
        rootParams = (WindowManager.LayoutParams) rootLayout.getLayoutParams();
        // Places the note left of the icon: root x 980, root width 100, note width 300 and offset
        // 20 give x = 980 - 400 + 20 = 600.
        noteParams.x = (rootParams.x - (rootLayout.getMeasuredWidth() + noteLayout.getMeasuredWidth())) + noteOffsetX;
        noteParams.y = rootParams.y + rootLayout.getMeasuredHeight() - noteOffsetY * 2;
        windowManager.addView(noteLayout, noteParams);

        ObjectAnimator scaleX = ObjectAnimator.ofObject(noteText, "scaleX", new FloatEvaluator(), 0, 1);
        ObjectAnimator scaleY = ObjectAnimator.ofObject(noteText, "scaleY", new FloatEvaluator(), 0, 1);
        AnimatorSet animatorSet = new AnimatorSet();
        noteText.setPivotX(w);
        noteText.setPivotY(h);
        animatorSet.playTogether(scaleX, scaleY);
        animatorSet.setDuration(500);
        animatorSet.start();
    }

    /**
     * Builds the icon (with its heart) at the right edge and the note beside it, adds the icon's
     * window and starts the message chain. The icon can be dragged up and down; a tap on it or on
     * the note opens the set-up guide.
     */
    private void showFloatView() {
        rootLayout = new FrameLayout(appContext);
        heartView = new FLoatHeartView(appContext);
        floatView = new FloatView(appContext);
        rootLayout.addView(heartView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
        rootLayout.addView(floatView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        noteLayout = new LinearLayout(appContext);
        noteText = new TextView(appContext);
        noteText.setText(showType == TYPE_EMOJI ? R.string.kb_settings_float_note_emoji : R.string.kb_settings_float_note_function);
        noteText.setBackgroundResource(R.color.kb_settings_step);
        noteText.setTextColor(appContext.getResources().getColor(R.color.kb_settings_text_light));
        noteLayout.addView(noteText);
        // Measured now so showNote and hideNote have widths for placement and pivots.
        noteLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Tearing down through onBackground with currentPkg removes the icon and note before the
        // guide opens.
        final View.OnClickListener openGuide = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackground(new String[]{currentPkg});
                IMEManager.getInstance().startIMEGuide(appContext, ENTRY_FLOAT_VIEW);
            }
        };
        noteLayout.setOnClickListener(openGuide);
        // Drags move the icon vertically only; any touch ending without a drag counts as a tap.
        floatView.setOnTouchListener(new View.OnTouchListener() {
            private float downY;
            private int downParamsY;
            private boolean moved;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downY = event.getRawY();
                        downParamsY = rootParams.y;
                        moved = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Latches once the finger passes the slop, so moving back near the start
                        // still counts as a drag. Example: down at raw y 800 with params y 900, a
                        // move to 850 with slop 16 sets y to 950.
                        moved |= Math.abs(event.getRawY() - downY) > touchSlop;
                        if (moved && rootAdded) {
                            rootParams.y = downParamsY + (int) (event.getRawY() - downY);
                            windowManager.updateViewLayout(rootLayout, rootParams);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (!moved) {
                            openGuide.onClick(v);
                        }
                        break;
                }
                // Consumes every event so the view's own click handling never runs.
                return true;
            }
        });
        rootLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Puts the icon's right edge at the screen edge, vertically just above centre.
        rootParams.x = screenWidth - rootLayout.getMeasuredWidth();
        rootParams.y = screenHeight / 2 - moveOffsetY;
        windowManager.addView(rootLayout, rootParams);
        // Drags only update the layout while this is true, i.e. while the window is attached.
        rootAdded = true;
        // Starts the sequence: intro now, first repeat after 1 s.
        noteHandler.sendEmptyMessage(110);
        noteHandler.sendEmptyMessageDelayed(111, 1000);
    }

    @Override
    public void onForeground(String[] tops) {
        // Only the first package in the array is considered.
        if (tops == null || tops.length == 0) return;
        if (FloatViewHelper.shouldShowGuide(appContext, tops[0])) {
            currentPkg = tops[0];
            showFloatView();
            // Counted for the guide's interval and limit (FloatViewHelper reads them).
            Prefs.put(appContext, "fv_lastshowtime", System.currentTimeMillis());
            // Writes the time and count that FloatViewHelper's interval and limit checks read, so
            // a shown guide is counted before the next foreground event.
            Prefs.put(appContext, "fv_hasshowtimes", Prefs.get(appContext, "fv_hasshowtimes", 0) + 1);
            AppStats.record(appContext, 5);
            AppStats.record("show", showType);
        }
    }

    @Override
    public void onBackground(String[] tops) {
        if (tops == null || tops.length == 0) return;

        // TextUtils.equals handles nulls, so with no icon shown (currentPkg null) a real package
        // never matches.
        if (TextUtils.equals(currentPkg, tops[0])) {
            if (noteHandler != null) {
                // Messages 112 and 113 do not check the icon views, so they must be cancelled or
                // the note and heart would act after teardown; resetting showCount gives the next
                // showing its two repeats.
                noteHandler.removeMessages(111);
                noteHandler.removeMessages(112);
                noteHandler.removeMessages(113);
            }
            showCount = 0;
            hideNote();
            removeFloatView();
        }
    }

}
