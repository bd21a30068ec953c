/*
 * Renders the main keyboard, routes touches to the shared static PointerTracker state, and manages
 * the popups drawn over the keys: key previews, sliding and gesture previews, tap effects and the
 * more-keys panel. Attaching to a window looks up the overlay view from the root view, hands it to
 * every preview helper, and registers this view as PointerTracker's listener target and drawing
 * proxy; detaching removes those registrations. setKeyboard feeds the layout to the KeyDetector
 * that touch handling then uses, and empties the per-key cache of more-keys layouts. A theme
 * supplies the tap effect and the key-preview switch, and a dot is drawn on keys that report one
 * available.
 */
package com.android.inputmethod.keyboard;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.inputmethod.keyboard.internal.DrawingPreviewPlacerView;
import com.baidu.simeji.SimejiIME;
import com.baidu.simeji.inputview.keyboard.AbstractKeyboardView;
import com.simejikeyboard.R;

import java.util.List;
import java.util.Random;
import java.util.WeakHashMap;

import ralsano.AdPlacement;
import ralsano.BoolPrefsHelper;
import ralsano.CoordinateUtils;
import ralsano.DefaultKeyboardTheme;
import ralsano.DeviceUtils;
import ralsano.GestureTrailPreview;
import ralsano.ImeUtils;
import ralsano.InputController;
import ralsano.InputEventListener;
import ralsano.InputService;
import ralsano.KeyDetector;
import ralsano.KeyDrawParams;
import ralsano.KeyboardLayout;
import ralsano.KeyboardManager;
import ralsano.KeyboardTheme;
import ralsano.KeyPreviewController;
import ralsano.KeyPreviewDrawParams;
import ralsano.KeyPreviewPainter;
import ralsano.KeyTimerHandler;
import ralsano.LocaleUtils;
import ralsano.MoreKeysKeyboard;
import ralsano.MoreKeysPanel;
import ralsano.MultiTouchHandler;
import ralsano.PointerTracker;
import ralsano.PreviewPopupHelper;
import ralsano.ScreenDimens;
import ralsano.SlidingKeyPreview;
import ralsano.SuggestionList;
import ralsano.TapEffect;
import ralsano.TapEffectItem;

/**
 * A view that renders the main keyboard and detects key presses.
 * Touch events are handled by {@link PointerTracker}.
 */
public class MainKeyboardView extends AbstractKeyboardView implements MoreKeysPanel.Listener, PointerTracker.Listener, KeyPreviewController.Listener, KeyTimerHandler.Listener {
    public static final String logTag = MainKeyboardView.class.getSimpleName();

    /**
     * Window position of this view; every user refreshes it with getLocationInWindow before
     * reading it, since the view can move between calls.
     */
    protected final int[] locationInWindow = CoordinateUtils.newInstance();

    /**
     * Set by setKeyPreview, usually from the theme's "key_preview" value; showKeyPreview shows
     * nothing while it is false.
     */
    private boolean keyPreviewEnabled = true;
    private boolean redPointEnabled = true;
    /**
     * Built more-keys layouts keyed by their parent key, so a repeated long press skips the
     * builder; weak keys let entries go with their keys, and setKeyboard and clearAll empty it.
     */
    private final WeakHashMap<Key, KeyboardLayout> moreKeysKeyboardCache =
            new WeakHashMap<Key, KeyboardLayout>();

    // Key preview
    private final KeyPreviewController keyPreviewController = new KeyPreviewController(this);
    protected final KeyPreviewDrawParams keyPreviewDrawParams;
    protected final KeyDetector keyDetector;
    private final GestureTrailPreview gestureTrailPreview;
    private final SlidingKeyPreview slidingKeyPreview;
    private final PreviewPopupHelper previewPopupHelper;

    protected final KeyTimerHandler timerHandler;

    protected final TapEffect tapEffect;
    protected DrawingPreviewPlacerView drawingPlacerView;

    protected final MultiTouchHandler multiTouchHandler;

    private final KeyPreviewPainter keyPreviewPainter;

    /**
     * The panel last attached through attachMoreKeysPanel; set back to null when it is dismissed.
     */
    private MoreKeysPanel moreKeysPanel;
    /**
     * Inflated once in the constructor and reused by every more-keys panel, so only one panel can
     * be on screen at a time.
     */
    private final View moreKeysContainer;
    // Key preview animator
    private final ObjectAnimator fadeOutAnimator;
    private final ObjectAnimator fadeInAnimator;
    /**
     * Starts as EMPTY_LISTENER so the long-press paths can call it before a real listener is set.
     */
    private InputEventListener keyboardActionListener;
    private final boolean showMoreKeysAtTouchedPoint;
    private int textLingerTimeout;

    /**
     * The TypedArray is read in full before recycle(); timerHandler is built before readAttributes
     * because PointerTracker.setParameters receives it.
     */
    public MainKeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final TypedArray mainKeyboardViewAttr = context.obtainStyledAttributes(
                attrs, R.styleable.MainKeyboardView, defStyle, R.style.MainKeyboardView);

        final int ignoreAltCodeKeyTimeout = mainKeyboardViewAttr.getInt(
                R.styleable.MainKeyboardView_ignoreAltCodeKeyTimeout, 0);
        final int gestureRecognitionUpdateTime = mainKeyboardViewAttr.getInt(
                R.styleable.MainKeyboardView_gestureRecognitionUpdateTime, 0);
        timerHandler = new KeyTimerHandler(this, ignoreAltCodeKeyTimeout, gestureRecognitionUpdateTime);

        final float keyHysteresisDistance = mainKeyboardViewAttr.getDimension(
                R.styleable.MainKeyboardView_keyHysteresisDistance, 0);
        final float keyHysteresisDistanceForSlidingModifier = mainKeyboardViewAttr.getDimension(
                R.styleable.MainKeyboardView_keyHysteresisDistanceForSlidingModifier, 0);
        keyDetector = new KeyDetector(keyHysteresisDistance, keyHysteresisDistanceForSlidingModifier);

        readAttributes(mainKeyboardViewAttr);

        final PackageManager pm = context.getPackageManager();
        // The helper is created only when the device lacks distinct multitouch; onTouchEvent then
        // sends every event to it instead of the pointer trackers.
        this.multiTouchHandler = pm.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH_DISTINCT)
                ? null : new MultiTouchHandler();

        final int keyPressAnimID = mainKeyboardViewAttr.getResourceId(
                R.styleable.MainKeyboardView_altCodeKeyWhileTypingFadeoutAnimator, 0);
        final int keyReleaseAnimID = mainKeyboardViewAttr.getResourceId(
                R.styleable.MainKeyboardView_altCodeKeyWhileTypingFadeinAnimator, 0);

        keyPreviewDrawParams = new KeyPreviewDrawParams(mainKeyboardViewAttr);
        keyPreviewPainter = new KeyPreviewPainter(keyPreviewDrawParams);
        tapEffect = new TapEffect();

        final int moreKeysLayoutId = mainKeyboardViewAttr.getResourceId(
                R.styleable.MainKeyboardView_moreKeysKeyboardLayout, 0);
        this.showMoreKeysAtTouchedPoint = mainKeyboardViewAttr.getBoolean(
                R.styleable.MainKeyboardView_showMoreKeysKeyboardAtTouchedPoint, false);
        textLingerTimeout = mainKeyboardViewAttr.getInt(R.styleable.MainKeyboardView_gestureFloatingPreviewTextLingerTimeout, 0);
        previewPopupHelper = new PreviewPopupHelper(mainKeyboardViewAttr);
        gestureTrailPreview = new GestureTrailPreview(mainKeyboardViewAttr);
        slidingKeyPreview = new SlidingKeyPreview(mainKeyboardViewAttr);
        mainKeyboardViewAttr.recycle();
        moreKeysContainer = LayoutInflater.from(getContext()).inflate(moreKeysLayoutId, null);

        fadeOutAnimator = loadObjectAnimator(keyPressAnimID, this);
        fadeInAnimator = loadObjectAnimator(keyReleaseAnimID, this);
        keyboardActionListener = InputEventListener.EMPTY_LISTENER;

        redPointPaint = new Paint();
        redPointPaint.setAntiAlias(true);
        redPointPaint.setColor(getResources().getColor(R.color.color_red_point));
        // The dot radius and its inset from the key edge are fixed at 4 dp and 3 dp; at a density
        // of 2.0 they come to 8 px and 6 px.
        redPointRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, getResources().getDisplayMetrics());
        redPointOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, getResources().getDisplayMetrics());
    }

    public MainKeyboardView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.mainKeyboardViewStyle);
    }

    /**
     * Subclasses may override this to read more attributes; it runs while the TypedArray is still
     * open.
     */
    protected void readAttributes(TypedArray mainKeyboardViewAttr) {
        PointerTracker.setParameters(mainKeyboardViewAttr, timerHandler);
    }

    /**
     * Starts the new animator at the point that mirrors where the old one stopped. If the old one
     * was 25% done, the fraction becomes 0.75, and with a 200 ms duration the new one jumps to 150
     * ms. If the old one never started, the new one plays from 0; a null animator skips the call.
     */
    private static void crossfadeAnimators(ObjectAnimator oldAnimator, ObjectAnimator newAnimator) {
        if (oldAnimator == null || newAnimator == null)
            return;
        float fraction = 0.0f;
        if (oldAnimator.isStarted()) {
            oldAnimator.cancel();
            fraction = 1.0f - oldAnimator.getAnimatedFraction();
        }
        long duration = (long) (newAnimator.getDuration() * fraction);
        newAnimator.start();
        newAnimator.setCurrentPlayTime(duration);
    }

    @Override
    public void startFadeIn() {
        crossfadeAnimators(fadeOutAnimator, fadeInAnimator);
    }

    @Override
    public void startFadeOut() {
        crossfadeAnimators(fadeInAnimator, fadeOutAnimator);
    }

    public void setKeyboardActionListener(InputEventListener listener) {
        keyboardActionListener = listener;
        PointerTracker.setKeyboardActionListener(listener);
    }

    /**
     * Only coordinates that pass AdPlacement.isValidCoordinate are mapped through the key
     * detector; others come back unchanged.
     */
    public int adjustX(int x) {
        if (AdPlacement.isValidCoordinate(x))
            return keyDetector.getTouchX(x);
        return x;
    }

    public int adjustY(int y) {
        if (AdPlacement.isValidCoordinate(y))
            return keyDetector.getTouchY(y);
        return y;
    }

    @Override
    public void setKeyboard(KeyboardLayout keyboard) {
        // Remove any pending messages
        timerHandler.cancelPendingMessages();
        super.setKeyboard(keyboard);
        // True unless this is an alphabet layout and the current language is "en"; it picks -1 or
        // 0 as the detector's last argument.
        boolean notEnglishAlphabet = (!(getKeyboard().keyboardId.isAlphabetKeyboard() && LocaleUtils.getCurrentLanguage().equals("en")));

        // The padding offsets, with the vertical correction added, let the detector work in key
        // coordinates rather than view coordinates.
        keyDetector.setKeyboard(keyboard, -getPaddingLeft(), -getPaddingTop() + getVerticalCorrection(), notEnglishAlphabet ? -1 : 0);
        PointerTracker.setKeyDetector(keyDetector);
        // Release all references to the previous KeyboardLayout
        moreKeysKeyboardCache.clear();
    }

    public void setKeyPreviewPopupEnabled(boolean enabled, int previewPlacement) {
        keyPreviewDrawParams.setPopupEnabled(enabled, previewPlacement);
    }

    public void setKeyPreviewAnimationParams(boolean isPopupEnabled, float previewAnimatorStartScale, float previewAnimatorEndScale, int previewAnimatorDuration,
                                             float floatingPreviewAnimatorStartAlpha, float floatingPreviewAnimatorEndAlpha, int floatingPreviewTextDelay) {
        keyPreviewDrawParams.setAnimationParams(isPopupEnabled, previewAnimatorStartScale, previewAnimatorEndScale, previewAnimatorDuration,
                floatingPreviewAnimatorStartAlpha, floatingPreviewAnimatorEndAlpha, floatingPreviewTextDelay);
    }

    /**
     * Also passes this view's window position and size to the overlay view, which draws the
     * previews in its own coordinates.
     */
    protected void updateViewGeometry() {
        getLocationInWindow(locationInWindow);

        if (drawingPlacerView != null) {
            drawingPlacerView.setKeyboardViewGeometry(locationInWindow,
                    getWidth(), getHeight());
        }
    }

    /**
     * Must run after attachment, because the overlay is found through the root view; each preview
     * helper draws into that same overlay.
     */
    private void findDrawingView() {
        final View rootView = getRootView();
        if (rootView == null) {
            Log.w(logTag, "Cannot find root view");
            return;
        }
        drawingPlacerView = (DrawingPreviewPlacerView) rootView.findViewById(R.id.drawing_view);

        previewPopupHelper.setDrawingView(drawingPlacerView);
        gestureTrailPreview.setDrawingView(drawingPlacerView);
        slidingKeyPreview.setDrawingView(drawingPlacerView);
        tapEffect.setDrawingView(drawingPlacerView);
    }

    @Override
    public void resetKeyPreviews() {
        keyPreviewPainter.dismissAllKeyPreviews();
        tapEffect.dismiss();
        PointerTracker.dismissAllPreviews();
    }

    /**
     * Shows nothing unless popups are enabled in the draw params, the key allows a preview, the
     * theme switch is on, and a theme is set.
     */
    @Override
    public void showKeyPreview(Key key) {
        if (key == null) {
            return;
        }
        KeyboardLayout currentKeyboard = getKeyboard();
        if (currentKeyboard == null) {
            return;
        }
        if (keyPreviewDrawParams.isPopupEnabled() && !key.noKeyPreview() && keyPreviewEnabled) {
            updateViewGeometry();
            getLocationInWindow(locationInWindow);
            if (getTheme() != null)
                keyPreviewPainter.placeAndShowKeyPreview(key, getTheme(), keyDrawParams, getWidth(), locationInWindow, drawingPlacerView, isHardwareAccelerated());
        }
    }

    @Override
    public void releaseKeyPreview(Key key) {
        keyPreviewPainter.dismissKeyPreview(key, false);
        invalidateKey(key);
    }

    /**
     * Without hardware acceleration the controller dismisses the preview after the linger timeout;
     * with it the preview is removed at once.
     */
    @Override
    public void updateKeyPreview(Key key) {
        // Without hardware acceleration the preview is dismissed after a delay.
        if (!isHardwareAccelerated()) {
            keyPreviewController.postDismissKeyPreview(keyPreviewDrawParams.getLingerTimeout(), key);
        } else {
            keyPreviewPainter.dismissKeyPreview(key, false);
        }
    }

    public void setSlidingKeyInputPreviewEnabled(boolean enabled) {
        slidingKeyPreview.setPreviewEnabled(enabled);
    }

    protected KeyPreviewDrawParams getKeyPreviewDrawParams() {
        return keyPreviewDrawParams;
    }

    @Override
    public void startSlidingPreview(PointerTracker pointerTracker) {
        updateViewGeometry();
        slidingKeyPreview.setPreviewPosition(pointerTracker);
    }

    @Override
    public void cancelSlidingPreview() {
        slidingKeyPreview.dismissSlidingKeyInputPreview();
    }

    /**
     * The first flag drives the gesture trail and the second the popup helper, the reverse of the
     * parameter order seen in setGestureHandlingEnabledByUser.
     */
    private void setPreviewFlags(boolean enabled, boolean previewEnabled) {
        previewPopupHelper.setPreviewEnabled(previewEnabled);
        gestureTrailPreview.setPreviewEnabled(enabled);
    }

    @Override
    public void showPopup(SuggestionList suggestions, boolean enabledByConfig) {
        updateViewGeometry();
        previewPopupHelper.showPopup(suggestions, enabledByConfig);
    }

    /**
     * Schedules removal of the floating preview text after textLingerTimeout, the value read from
     * the style attributes.
     */
    public void showLingeringPreview() {
        updateViewGeometry();
        keyPreviewController.postDismissPreviewText(textLingerTimeout);
    }

    @Override
    public void showPreviewFor(PointerTracker pointerTracker, boolean popup) {
        updateViewGeometry();
        if (popup)
            previewPopupHelper.setPreviewPosition(pointerTracker);
        gestureTrailPreview.setPreviewPosition(pointerTracker);
    }

    //MainKeyboardView specific
    public void setMainDictionaryAvailability(boolean mainDictionaryAvailable) {
        PointerTracker.setMainDictionaryAvailability(mainDictionaryAvailable);
    }

    /**
     * Both preview flags are ANDed with gestureInputEnabled, so turning gestures off turns both
     * previews off whatever the other two flags say.
     */
    public void setGestureHandlingEnabledByUser(boolean gestureInputEnabled,
                                                boolean isGesturePreviewEnabled, boolean isFloatingPreviewEnabled) {
        PointerTracker.setGestureHandlingEnabledByUser(gestureInputEnabled);
        setPreviewFlags(gestureInputEnabled && isGesturePreviewEnabled, gestureInputEnabled && isFloatingPreviewEnabled);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        PointerTracker.setKeyboardActionListener(keyboardActionListener);
        findDrawingView();
        PointerTracker.setDrawingProxy(this);
        redPointPending = true;
        if (redPointEnabled) {
            BoolPrefsHelper.saveBoolean(getContext(), "red_point_key_emoji_showed", false);
        }
    }

    /**
     * Runs base attachment and the overlay lookup without registering with PointerTracker or
     * touching the red-dot state.
     */
    protected void callSuperAttached() {
        super.onAttachedToWindow();
        findDrawingView();
    }

    protected void callSuperDetached() {
        super.onDetachedFromWindow();
    }

    /**
     * Clearing the static listener and proxy keeps trackers from calling into a view that is off
     * screen.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        PointerTracker.setKeyboardActionListener(InputEventListener.EMPTY_LISTENER);
        PointerTracker.setDrawingProxy(null);
    }

    /**
     * Returns null when the key has no more keys. On a cache miss the layout is built once from
     * the parent key and its label paint; the shared container's inner view then takes the theme
     * background and the layout, and is measured before it is returned as the panel.
     */
    private MoreKeysPanel createMoreKeysPanel(Key parentKey, Context context) {
        if (parentKey.getMoreKeys() == null) {
            return null;
        }

        KeyboardLayout moreKeysKeyboard = moreKeysKeyboardCache.get(parentKey);
        if (moreKeysKeyboard == null) {
            KeyboardLayout parentKeyboard = getKeyboard();
            MoreKeysKeyboard.Builder builder = new MoreKeysKeyboard.Builder(context, parentKey, parentKeyboard, newLabelPaint(parentKey));
            moreKeysKeyboard = builder.build();
            moreKeysKeyboardCache.put(parentKey, moreKeysKeyboard);
        }
        final View container = moreKeysContainer;
        final MoreKeysKeyboardView moreKeysKeyboardView = (MoreKeysKeyboardView) container.findViewById(R.id.more_keys_keyboard_view);

        if (getTheme() != null)
            moreKeysKeyboardView.setBackgroundDrawable(getTheme().getModelDrawable("keyboard", "more_pannel_background"));

        moreKeysKeyboardView.setKeyboard(moreKeysKeyboard);
        container.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return moreKeysKeyboardView;
    }

    /**
     * Called when a key is long pressed. By default this will create a more
     * keys popup panel, and allocate pointers for it.
     *
     * @param tracker the pointer tracker which issued this call.
     */
    @Override
    public void handleMoreKeysTrigger(final PointerTracker tracker) {
        // A second long press while a panel is open does nothing.
        if (isMoreKeysPanelShowing()) {
            return;
        }

        final Key parentKey = tracker.getKey();
        if (parentKey == null) {
            return;
        }
        final InputEventListener listener = keyboardActionListener;
        // Outside limited mode, a long press on either of the two comma codes opens the edit
        // screen and refreshes suggestions and the main keyboard. It shows no panel, yet control
        // still falls through to showMoreKeysPanel.
        if (!DeviceUtils.isLimitedMode()
                // 1548 is the Arabic comma
                && (parentKey.getCode() == 44 || parentKey.getCode() == 1548)
                ) {
            InputService.getInstance().jumpToEdit();
            SimejiIME ime = KeyboardManager.getInstance().getIme();
            if (ime != null) {
                InputController inputController = ime.getInputController();
                if (inputController != null) {
                    inputController.refreshSuggestionsIfNeeded();
                }

                ime.getInputViewController().refreshMainKeyboard();
            }
            ImeUtils.onJumpToEdit();
        } else if (parentKey.hasNoPanelAutoMoreKey()) {
            final int primaryCode = parentKey.getMoreKeys()[0].code;
            tracker.onLongPressed();
            listener.onPressKey(primaryCode,0, true /* withSliding */);
            listener.onCodeInput(primaryCode, KeyDetector.NOT_A_COORDINATE, KeyDetector.NOT_A_COORDINATE, false /* withSliding */);
            listener.onReleaseKey(primaryCode, false /* withSliding */);
            return;
        }
        showMoreKeysPanel(parentKey, tracker);
    }

    /**
     * The panel is centred on the parent key and nudged away from screen edges. With key width
     * 100, x = 10 is within one key width of the left edge, so the offset dimension is added. With
     * screen width 1080 and x = 990, width 80, the gap on the right is 10 < 80, so it is
     * subtracted. Otherwise x = 200 gives px = 250.
     */
    private void showMoreKeysPanel(Key parentKey, PointerTracker tracker) {
        MoreKeysPanel moreKeysPanel = createMoreKeysPanel(parentKey, getContext());
        if (moreKeysPanel == null) {
            return;
        }

        final int[] lastCoords = CoordinateUtils.newInstance();
        tracker.getLastCoordinates(lastCoords);
        final boolean keyPreviewEnabled = keyPreviewDrawParams.isPopupEnabled() && !parentKey.noKeyPreview();
        int offset = 0;
        final int parentKeyX = parentKey.getX();
        final int parentKeyWidth = parentKey.getWidth();
        final int screenWidth = ScreenDimens.getScreenWidth();

        if (parentKeyX < parentKeyWidth) {
            offset += (int) getContext().getResources().getDimension(R.dimen.key_preview_offset_x);
        } else if ((screenWidth - parentKeyX - parentKeyWidth) < parentKeyWidth) {
            offset -= (int) getContext().getResources().getDimension(R.dimen.key_preview_offset_x);
        }
        int px = parentKeyX + parentKeyWidth / 2 + offset;
        int py = parentKey.getY() + keyPreviewDrawParams.getVisibleOffset();
        // The panel follows the finger's x only when touched-point placement is enabled and no key
        // preview would be shown for this key.
        if (showMoreKeysAtTouchedPoint && !keyPreviewEnabled) {
            px = CoordinateUtils.x(lastCoords);
        }

        moreKeysPanel.showMoreKeysPanel(this, this, px, py, keyboardActionListener);
        // The tracker takes over the panel so later moves and the release go to it; the parent
        // key's preview is then released.
        tracker.onShowMoreKeysPanel(moreKeysPanel);
        releaseKeyPreview(parentKey);
    }

    /**
     * Reports tracking while a panel is open, even if no pointer is down.
     */
    public boolean isTracking() {
        if (isMoreKeysPanelShowing()) {
            return true;
        }

        return PointerTracker.isAnyTracking();
    }

    @Override
    public void attachMoreKeysPanel(MoreKeysPanel mmoreKeysPanel) {
        updateViewGeometry();
        mmoreKeysPanel.showInParent(drawingPlacerView);

        moreKeysPanel = mmoreKeysPanel;
    }

    public boolean isMoreKeysPanelShowing() {
        return moreKeysPanel != null && moreKeysPanel.isShowing();
    }

    @Override
    public void cancelAllTouches() {
        PointerTracker.cancelAllPointerTrackers();
    }

    @Override
    public void dismissMoreKeysPanel() {
        if (isMoreKeysPanelShowing()) {
            moreKeysPanel.dismiss();
            moreKeysPanel = null;
        }
    }

    public void cancelGestures() {
        timerHandler.cancelGestures();
    }

    /**
     * With no layout set the event is refused; a second pointer during key repeat stops the repeat
     * before the multitouch helper takes over.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getKeyboard() == null) {
            return false;
        }

        if (multiTouchHandler != null) {
            if (event.getPointerCount() > 1 && timerHandler.isInKeyRepeat()) {
                // Stop key repeat when more than one pointer is down
                timerHandler.cancelKeyRepeatTimers();
            }
            multiTouchHandler.processMotionEvent(event, keyDetector);
            return true;
        }
        return handlePointerEvent(event);
    }

    /**
     * While a panel is open and exactly one tracker is active, events from any tracker other than
     * the panel's owner are consumed and ignored.
     */
    public boolean handlePointerEvent(MotionEvent event) {
        final int pointerId = event.getPointerId(event.getActionIndex());
        final PointerTracker tracker = PointerTracker.getPointerTracker(pointerId);

        if (isMoreKeysPanelShowing() && !tracker.isShowingMoreKeysPanel() && PointerTracker.getActivePointerTrackerCount() == 1)
            /*
             * Ignore any pointer except for first--multi-touch is valid for
             * morekeyboard
             */
            return true;

        tracker.processMotionEvent(event, keyDetector, this, null);

        return true;
    }

    /**
     * Request to dismiss any visible keyboard panel.
     */
    public void resetAll() {
        timerHandler.cancelAllPendingEvents();
        keyPreviewController.cancelAllMessages();
        resetKeyPreviews();
        showLingeringPreview();
        cancelSlidingPreview();
        PointerTracker.cancelAllPointerTrackers();
        PointerTracker.resetAllTrackers();
    }

    /**
     * Releasing resources.
     */
    public void clearAll() {
        resetAll();
        moreKeysKeyboardCache.clear();
    }

    public void dismissPanel() {
        dismissMoreKeysPanel();
    }

    /**
     * The dot is drawn on top of the normal key only when the key reports it available and dots
     * are enabled.
     */
    @Override
    protected void drawKey(final Key key, final Canvas canvas,
                           final Paint paint, final KeyDrawParams params) {
        super.drawKey(key, canvas, paint, params);
        if (key.isRedPointAvailable(getContext()) && redPointEnabled) {
            drawRedPoint(canvas, key);
        }
    }

    /**
     * Set on attach; the first dot drawn afterwards records the emoji-dot pref, and the flag is
     * cleared so later frames skip the pref read.
     */
    private boolean redPointPending = false;
    private Paint redPointPaint;
    private final int redPointRadius;
    private final int redPointOffset;

    private void drawRedPoint(Canvas canvas, Key key) {
        if (redPointPending) {
            redPointPending = false;
            boolean showed = BoolPrefsHelper.getBoolean(getContext(), "red_point_key_emoji_showed", false);
            if (!showed)
                BoolPrefsHelper.saveBoolean(getContext(), "red_point_key_emoji_showed", true);
        }
        // The centre sits offset pixels in from the right and top of a key-sized area: with width
        // 100 and offset 6 it lands at (94, 6).
        canvas.drawCircle(key.getWidth() - redPointOffset, redPointOffset, redPointRadius, redPointPaint);
    }

    /**
     * Helper themes are set before the base class, and they are null-checked because the base
     * constructor may call this before the fields are assigned.
     */
    @Override
    public void setTheme(KeyboardTheme theme) {
        if (gestureTrailPreview != null) {
            gestureTrailPreview.setTheme(theme);
        }
        if (previewPopupHelper != null) {
            previewPopupHelper.setTheme(theme);
        }
        if (slidingKeyPreview != null) {
            slidingKeyPreview.setTheme(theme);
        }
        super.setTheme(theme);
        // Only non-default themes set the tap effect and the key-preview switch; for the default
        // theme both keep their earlier values.
        if (!(theme instanceof DefaultKeyboardTheme)) {
            setTapEffect(theme.getModelString("keyboard", "tap_effect"), false, theme);

            //keyPreviews
            String keyPreview = theme.getModelString("keyboard", "key_preview");
            // An empty value means previews on; any other value is true only if it reads "true",
            // ignoring case.
            setKeyPreview(!TextUtils.isEmpty(keyPreview) ? Boolean.valueOf(keyPreview) : true);
        }
    }

    /**
     * A value with fewer than three colon-separated parts, such as "a:b", clears the effect;
     * otherwise the theme configures it, and createView plays a short demo.
     */
    public void setTapEffect(String tapEffectStr, boolean createView, KeyboardTheme theme) {
        if (tapEffect == null)
            return;
        if (TextUtils.isEmpty(tapEffectStr) || tapEffectStr.split(":").length < 3) {
            tapEffect.clear();
            return;
        }
        theme.applyTapEffect(tapEffect);
        if (createView) {
            playTapEffectsOnRandomKeys(tapEffect.getEffects());
        }
    }

    public void setRedPointEnabled(boolean enable) {
        redPointEnabled = enable;
    }

    /**
     * Picks three random keys, repeats allowed, and plays the effect at their centres at 0, 300
     * and 600 ms. A null key is skipped without advancing the delay. Each run checks that the
     * effect list is still the one captured here, so a newer theme cancels the rest of the demo.
     */
    private void playTapEffectsOnRandomKeys(final List<TapEffectItem> effects) {
        final KeyboardLayout keyboard = getKeyboard();
        if (keyboard == null) {
            return;
        }
        final List<Key> keys = keyboard.getKeys();
        if (keys == null) {
            return;
        }
        final int amount = 3;
        long delay = 0;
        final int delayRate = 300;
        final Random random = new Random();
        final Handler handler = new Handler();
        for (int i = 0; i < amount; i++) {
            final Key key = keys.get(random.nextInt(keys.size()));
            if (key != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getKeyboard() == null || locationInWindow == null
                                || drawingPlacerView == null || tapEffect == null) {
                            return;
                        }
                        if (tapEffect.getEffects() == null || !tapEffect.getEffects().equals(effects)) {
                            return;
                        }
                        updateViewGeometry();
                        getLocationInWindow(locationInWindow);
                        if (getTheme() != null)
                            tapEffect.show(locationInWindow, key.getX() + key.getWidth() / 2, key.getY() + key.getHeight() / 2);
                    }
                }, delay);
                delay += delayRate;
            }
        }
    }


    /**
     * Shows the tap effect at a point given in this view's coordinates; it does nothing until the
     * overlay view has been found.
     */
    @Override
    public void updateTapEffect(int x, int y) {
        if (tapEffect == null || drawingPlacerView == null) {
            return;
        }
        updateViewGeometry();
        getLocationInWindow(locationInWindow);
        tapEffect.show(locationInWindow, x, y);
    }

    public void setKeyPreview(boolean enable) {
        keyPreviewEnabled = enable;
    }

    /**
     * Cached preview drawing depends on the view size, so it is discarded when the size changes.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        keyPreviewPainter.clearCache();
    }

}
