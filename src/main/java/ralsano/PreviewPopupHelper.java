/*
 * Holds the text and the finger position that draw needs. showPopup picks the text and
 * setPreviewPosition copies the pointer's last coordinates; both call invalidate so that draw runs
 * again. A null text means nothing is drawn, and both setPreviewEnabled(false) and stop clear the
 * text.
 */
package ralsano;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.simejikeyboard.R;

/**
 * The floating preview: the best suggestion, shown above the finger while it slides over the keys.
 */
public class PreviewPopupHelper extends PreviewPlacer {
    private final Paint textPaint = new Paint();
    private final Paint backgroundPaint = new Paint();
    private final int[] position = CoordinateUtils.newInstance();
    private final RectF box = new RectF();
    private boolean enabled;
    private String text;

    public PreviewPopupHelper(TypedArray mainKeyboardViewAttr) {
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // If the attribute is missing, the size is 0; likewise a missing colour gives 0.
        textPaint.setTextSize(mainKeyboardViewAttr.getDimension(R.styleable.MainKeyboardView_gestureFloatingPreviewTextSize, 0));
        textPaint.setColor(mainKeyboardViewAttr.getColor(R.styleable.MainKeyboardView_gestureFloatingPreviewTextColor, 0));
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(Color.WHITE);
    }

    public void setTheme(KeyboardTheme theme) {
        applyThemeColor(textPaint, theme, "preview_key_color");
    }

    public void setPreviewEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            // Clearing the text makes the next draw paint nothing, even if showPopup set a text
            // earlier.
            text = null;
        }
    }

    public void setPreviewPosition(PointerTracker tracker) {
        tracker.getLastCoordinates(position);
        invalidate();
    }

    /** Shows the first suggestion of the list; an empty list or enabledByConfig false hides it. */
    public void showPopup(SuggestionList suggestions, boolean enabledByConfig) {
        // All four conditions must hold. Otherwise the text becomes null and the popup disappears
        // on the next draw.
        text = enabled && enabledByConfig && suggestions != null && !suggestions.isEmpty()
                ? suggestions.get(0).value : null;
        invalidate();
    }

    @Override
    public void stop() {
        text = null;
    }

    @Override
    public void draw(Canvas canvas) {
        if (text == null) {
            return;
        }
        // Example: with a text size of 40, a text width of 100 and a finger at (200, 500), half is
        // 50 + 20 = 70 and bottom is 460. The box then spans from (130, 400) to (270, 460), and
        // the baseline is at 444.
        float half = textPaint.measureText(text) / 2 + textPaint.getTextSize() / 2;
        float bottom = position[1] - textPaint.getTextSize();
        box.set(position[0] - half, bottom - textPaint.getTextSize() * 1.5f, position[0] + half, bottom);
        canvas.drawRoundRect(box, 8, 8, backgroundPaint);
        canvas.drawText(text, position[0], bottom - textPaint.getTextSize() * 0.4f, textPaint);
    }
}
