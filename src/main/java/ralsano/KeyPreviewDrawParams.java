/*
 * Collects key preview settings: the constructor takes the layout, offset and linger time from the
 * keyboard view's style, and the setters apply user settings on top. Previews show only when there
 * is a layout, and they animate only with a positive duration.
 */
package ralsano;

import android.content.res.TypedArray;

import com.simejikeyboard.R;

/**
 * How key previews show: the preview layout, how far above the key, how long after release, and
 * the settings' on/off and animation values.
 */
public class KeyPreviewDrawParams {
    private final int layoutId;
    private final int visibleOffset;
    /**
     * On until setPopupEnabled says otherwise, since the style holds no on/off value.
     */
    private boolean popupEnabled = true;
    private int lingerTimeout;
    private boolean animationEnabled;
    private float animatorStartScale = 1f;
    private float animatorEndScale = 1f;
    private int animatorDuration;

    public KeyPreviewDrawParams(TypedArray mainKeyboardViewAttr) {
        // 0 means no preview layout; isPopupEnabled is then false whatever the setting.
        layoutId = mainKeyboardViewAttr.getResourceId(R.styleable.MainKeyboardView_keyPreviewLayout, 0);
        visibleOffset = mainKeyboardViewAttr.getDimensionPixelOffset(R.styleable.MainKeyboardView_keyPreviewOffset, 0);
        lingerTimeout = mainKeyboardViewAttr.getInt(R.styleable.MainKeyboardView_keyPreviewLingerTimeout, 0);
    }

    /** The key preview setting, and how long a preview stays after its key is released (ms). */
    public void setPopupEnabled(boolean enabled, int lingerTimeout) {
        popupEnabled = enabled;
        // Replaces the linger time read from the style.
        this.lingerTimeout = lingerTimeout;
    }

    /**
     * Preview animation: scale from start to end over duration. The floating-preview values belong
     * to the gesture preview, which is drawn without animation.
     */
    public void setAnimationParams(boolean enabled, float startScale, float endScale, int duration,
                                   float floatingStartAlpha, float floatingEndAlpha, int floatingTextDelay) {
        // Before this call the duration is 0, so isAnimationEnabled stays false.
        animationEnabled = enabled;
        animatorStartScale = startScale;
        animatorEndScale = endScale;
        animatorDuration = duration;
    }

    public boolean isPopupEnabled() {
        return popupEnabled && layoutId != 0;
    }

    public int getLingerTimeout() {
        return lingerTimeout;
    }

    /** Vertical offset of a preview's bottom from the key's top (negative: above it). */
    public int getVisibleOffset() {
        return visibleOffset;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public boolean isAnimationEnabled() {
        // A zero or negative duration turns animation off even when it is enabled: enabled with
        // duration 0 gives false.
        return animationEnabled && animatorDuration > 0;
    }

    public float getAnimatorStartScale() {
        return animatorStartScale;
    }

    public float getAnimatorEndScale() {
        return animatorEndScale;
    }

    public int getAnimatorDuration() {
        return animatorDuration;
    }
}
