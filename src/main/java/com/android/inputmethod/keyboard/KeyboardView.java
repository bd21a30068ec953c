package com.android.inputmethod.keyboard;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.simeji.IMEManager;
import com.simejikeyboard.R;

import java.util.HashSet;

import ralsano.ColorFilters;
import ralsano.CustomIconKey;
import ralsano.FixedHeightKeyboardLayout;
import ralsano.KeyDrawParams;
import ralsano.KeyHintSettings;
import ralsano.KeyVisualAttributes;
import ralsano.KeyboardLayout;
import ralsano.KeyboardTheme;
import ralsano.ScreenDimens;
import ralsano.TextMeasure;
import ralsano.ThemeHub;

/**
 * Base keyboard renderer: lays keys out from a KeyboardLayout and paints them either straight onto
 * a hardware-accelerated canvas or, in software, into a cached bitmap that only repaints the keys
 * marked invalid since the last draw.
 */
public abstract class KeyboardView extends View implements ThemeHub.ThemeListener {
    private final Rect keyBackgroundPadding = new Rect();

    private KeyboardLayout keyboard;
    private final float spacebarIconWidthRatio;
    private final float hintLetterPadding;
    private final String popupHintLetter;
    private final float popupHintLetterPadding;
    private final float keyTextShadowRadius;
    private final float verticalCorrection;

    protected final KeyDrawParams keyDrawParams = new KeyDrawParams();
    private final int keyLabelFlags;
    private final KeyVisualAttributes keyVisualAttribute;
    private final HashSet<Key> invalidKeys = new HashSet<Key>();
    private boolean fullRedrawNeeded;

    private Drawable keyBackground;

    private final Rect keyRect = new Rect();
    private final Rect dirtyRect = new Rect();

    private Bitmap buffer;
    private final Canvas bufferCanvas = new Canvas();

    private final Paint drawPaint = new Paint();
    private final Paint secondaryPaint = new Paint();
    private final Rect keyBounds = new Rect();
    private Typeface hintTypeface;
	private Drawable functionalKeyBackground;

    private Drawable spacebarBackground;
    private Drawable enterBackground;

    private KeyboardTheme theme;

    public KeyboardView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.keyboardViewStyle);
    }

    public KeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        final TypedArray keyboardViewAttr = context.obtainStyledAttributes(
                attrs, R.styleable.KeyboardView, defStyle, R.style.KeyboardView);
        spacebarIconWidthRatio = keyboardViewAttr.getFloat(
                R.styleable.KeyboardView_spacebarIconWidthRatio, 1.0f);
        hintLetterPadding = keyboardViewAttr.getDimension(
                R.styleable.KeyboardView_keyHintLetterPadding, 0.0f);
        popupHintLetter = keyboardViewAttr.getString(
                R.styleable.KeyboardView_keyPopupHintLetter);
        popupHintLetterPadding = keyboardViewAttr.getDimension(
                R.styleable.KeyboardView_keyPopupHintLetterPadding, 0.0f);
        keyTextShadowRadius = keyboardViewAttr.getFloat(
                R.styleable.KeyboardView_keyTextShadowRadius, -1.0f);
        verticalCorrection = keyboardViewAttr.getDimension(
                R.styleable.KeyboardView_verticalCorrection, 0.0f);
        keyboardViewAttr.recycle();

		final TypedArray keyAttr = context.obtainStyledAttributes(
                attrs, R.styleable.Keyboard_Key, defStyle, R.style.KeyboardView);
        keyLabelFlags = keyAttr.getInt(R.styleable.Keyboard_Key_keyLabelFlags, 0);
        keyVisualAttribute = KeyVisualAttributes.fromAttributes(keyAttr);
        keyAttr.recycle();
        drawPaint.setAntiAlias(true);
    }

    public KeyVisualAttributes getKeyVisualAttribute() {
        return keyVisualAttribute;
    }

    /**
     * Scales the paint's current alpha by alpha/255 with integer division. For example, a paint
     * alpha of 200 and an alpha of 100 give 200*100/255 = 78. RGB is kept.
     */
    private static void multiplyPaintAlpha(Paint paint, int alpha) {
        final int color = paint.getColor();
        paint.setARGB(paint.getAlpha() * alpha / 255,
                Color.red(color), Color.green(color), Color.blue(color));
    }

    public void setHardwareAcceleratedDrawingEnabled(boolean enabled) {
        // Passing false leaves the current layer type unchanged.
        if (!enabled) {
            return;
        }
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    public void setKeyboard(KeyboardLayout keyboard) {
        this.keyboard = keyboard;
        final int keyHeight = computeKeyHeight(keyboard.totalHeight - keyboard.topPadding);
        // View-level defaults are applied first and the keyboard's own attributes second, so the
        // keyboard's values win where both are set.
        keyDrawParams.update(keyHeight, keyVisualAttribute);
        keyDrawParams.update(keyHeight, keyboard.keyVisualAttributes);
        invalidateAllKeys();
        requestLayout();
    }

    public KeyboardLayout getKeyboard() {
        return keyboard;
    }

    protected float getVerticalCorrection() {
        return verticalCorrection;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no keyboard the view falls back to the standard measurement.
        if (keyboard == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        setMeasuredDimension(
                keyboard.width + getPaddingLeft() + getPaddingRight(),
                keyboard.height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (canvas.isHardwareAccelerated()) {
            drawKeys(canvas);
            return;
        }

        // In software mode the cached bitmap is repainted only when something was invalidated or
        // no bitmap exists yet; otherwise the previous frame is blitted unchanged.
        final boolean needsUpdatingBuffer = fullRedrawNeeded
                || !invalidKeys.isEmpty();
        if (needsUpdatingBuffer || buffer == null) {
            // A newly allocated bitmap starts blank, so everything must be repainted into it, not
            // just the invalid keys.
            if (ensureBufferSize()) {
                fullRedrawNeeded = true;
                bufferCanvas.setBitmap(buffer);
            }
            drawKeys(bufferCanvas);
        }

        if (buffer != null) {
            canvas.drawBitmap(buffer, 0, 0, null);
        }
    }

    /**
     * Returns true only when a new bitmap was allocated. A zero-sized view or an unchanged size
     * keeps the existing buffer, which may still be null.
     */
    private boolean ensureBufferSize() {
        final int width = getWidth();
        final int height = getHeight();
        if (width == 0 || height == 0) {
            return false;
        }
        if (buffer != null && buffer.getWidth() == width && buffer.getHeight() == height) {
            return false;
        }

        releaseBuffer();
        buffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        return true;
    }

    private void releaseBuffer() {
        // The bitmap is detached from the canvas before it is recycled.
        bufferCanvas.setBitmap(null);
        bufferCanvas.setMatrix(null);
        if (buffer != null) {
            buffer.recycle();
            buffer = null;
        }
    }

    /**
     * Requires the keyboard field to be assigned already, because it reads keyboard.id and
     * keyboard.rows. For layouts that scale with row count the default height is rescaled to a
     * four-row layout. For example, a 60 px default with 5 rows and no number row gives 60*4/5 =
     * 48 px. With a number row that row is not counted, so 5 rows give 60 px.
     */
    private int computeKeyHeight(int keyboardHeight) {
    	int defaultKeyHeight = 0;
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (keyboard.id.hasNumberRow) {
				defaultKeyHeight = getContext().getResources()
						.getDimensionPixelSize(R.dimen.default_key_height_param_land_with_number);
			} else {
				defaultKeyHeight = getContext().getResources()
						.getDimensionPixelSize(R.dimen.default_key_height_param_land);
			}
    	} else {
			defaultKeyHeight = getContext().getResources()
					.getDimensionPixelSize(R.dimen.default_key_height_param_port);
    	}
		if(keyboard instanceof FixedHeightKeyboardLayout||!keyboard.id.scalesWithRowCount()){
			return defaultKeyHeight;
		}else {
			// Scale the default height relative to a four-row layout
			return keyboard.id.hasNumberRow ? 
					(int)(defaultKeyHeight*(4f/(keyboard.rows.size() - 1F))):
					(int)(defaultKeyHeight*(4f/keyboard.rows.size()));
		}
    }

    private void drawKeys(Canvas canvas) {
        if (keyboard == null) {
            return;
        }

        final int width = getWidth();
        final int height = getHeight();
        final Paint paint = drawPaint;
        // An empty invalid-key set also means "repaint everything", which covers the first draw
        // into a new buffer when nothing was invalidated individually.
        final boolean needsUpdatingallKeys = fullRedrawNeeded
                || invalidKeys.isEmpty();
        final boolean hwAccelerated = canvas.isHardwareAccelerated();
        if (needsUpdatingallKeys || hwAccelerated) {
            dirtyRect.set(0, 0, width, height);
        } else {
            // Only redraw the area covered by the invalidated keys
            dirtyRect.setEmpty();
            for (final Key key : invalidKeys) {
                if (keyboard.hasKey(key)) {
                    computeKeyBounds(key, keyboard, keyBounds);
                    keyRect.set(keyBounds.left, keyBounds.top,
                            keyBounds.right, keyBounds.bottom);
                    dirtyRect.union(keyRect);
                }
            }
        }
        if (!hwAccelerated) {
            // Clears only the dirty area to fully transparent so the keys repainted below don't
            // blend over their previous pixels.
            canvas.clipRect(dirtyRect, Region.Op.REPLACE);
            canvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
        }
        onDrawKeyboard(getKeyboard(), canvas, paint);
        final int keyHeight = computeKeyHeight(keyboard.totalHeight
          		- keyboard.topPadding);
        if (!needsUpdatingallKeys && !hwAccelerated) {
            // Every key is drawn: the clip keeps it to the cleared area, which other keys may share.
            for (final Key key : keyboard.getKeys()) {
                if (keyboard.hasKey(key)) {
                	drawKeyWithDefaults(key, canvas, paint);
                    drawKeyAt(key, canvas, paint, keyHeight);
                }
            }
        } else {
            for (final Key key : keyboard.getKeys()) {
            	drawKeyWithDefaults(key, canvas, paint);
                drawKeyAt(key, canvas, paint, keyHeight);
            }
        }
        // Reset only after painting, so keys invalidated between frames are kept until the next
        // draw.
        invalidKeys.clear();
        fullRedrawNeeded = false;
    }

    private void drawKeyWithDefaults(final Key key, Canvas canvas, Paint paint) {
        onDrawKey(key, canvas, paint,
                key.selectBackgroundDrawable(keyBackground, functionalKeyBackground,
                        spacebarBackground, enterBackground), keyboard);
    }
    
    /**
     * Translates the canvas to the key's draw origin and restores it afterwards, so all background
     * and content drawing below uses key-local coordinates starting at 0,0.
     */
    protected void drawKeyAt(final Key key, Canvas canvas, Paint paint,
            final int keyHeight) {
        final int translateX = key.getDrawX() + getPaddingLeft();
        final int translateY = key.getDrawY() + getPaddingTop();
        canvas.translate(translateX, translateY);
        final KeyVisualAttributes visualAttributes = key.getVisualAttributes();
        final KeyDrawParams params = keyDrawParams.deriveForKey(
                keyHeight, visualAttributes);
        // Every key is drawn fully opaque, whatever alpha deriveForKey returned.
        params.alpha = 255;
        if (!key.isSpacer()) {
            final Drawable background = key.selectBackgroundDrawable(keyBackground,
                    functionalKeyBackground, spacebarBackground, enterBackground);
            if (background != null) {
                drawKeyBackground(key, canvas, background);
            }
        }
        drawKeyContent(key, canvas, paint, params);
        canvas.translate(-translateX, -translateY);
    }

    protected void drawKeyBackground(Key key, Canvas canvas, Drawable background) {
        final int keyDrawWidth = key.getDrawWidth();
        final int keyDrawHeight = key.getDrawHeight();
        final int bgWidth;
        final int bgHeight;
        final int bgX;
        final int bgY;
        // The aspect-ratio branch fits the drawable inside the key and centres it. For example, a
        // 100x80 key with a 50x50 drawable gives scale min(2, 1.6) = 1.6, a bitmap of 80x80, and
        // offsets bgX=10, bgY=0.
        if (key.needsToKeepBackgroundAspectRatio(keyLabelFlags)
                && !key.hasCustomActionLabel()) {
            final float intrinsicWidth = background.getIntrinsicWidth();
            final float intrinsicHeight = background.getIntrinsicHeight();
            // Fit the background inside the key while keeping its aspect ratio
            final float scale = Math.min(keyDrawWidth / intrinsicWidth,
                    keyDrawHeight / intrinsicHeight);
            bgWidth = (int)(intrinsicWidth * scale);
            bgHeight = (int)(intrinsicHeight * scale);
            bgX = (keyDrawWidth - bgWidth) / 2;
            bgY = (keyDrawHeight - bgHeight) / 2;
        } else {
            // Otherwise the background is enlarged by the key background's own padding and shifted
            // up and left, so the padded edges fall outside the key's draw area.
            bgWidth = keyDrawWidth + keyBackgroundPadding.left + keyBackgroundPadding.right;
            bgHeight = keyDrawHeight + keyBackgroundPadding.top + keyBackgroundPadding.bottom;
            bgX = -keyBackgroundPadding.left;
            bgY = -keyBackgroundPadding.top;
        }
        final Rect bounds = background.getBounds();
        // Bounds are reset only when the size changes. Origin is always 0,0 because positioning is
        // done by translating the canvas.
        if (bgWidth != bounds.right || bgHeight != bounds.bottom) {
            background.setBounds(0, 0, bgWidth, bgHeight);
        }
        canvas.translate(bgX, bgY);
        background.draw(canvas);
        canvas.translate(-bgX, -bgY);
    }
    protected void onDrawKeyboard(KeyboardLayout keyboard, Canvas canvas, Paint paint){
    	
    }
    protected void onDrawKey(Key key, Canvas canvas, Paint paint, Drawable background, KeyboardLayout keyboard){
		
   	}
    /**
     * Draws the label, hint label, icon, top-right icon and popup hint for one key in key-local
     * coordinates. It changes the shared paint, so later draws must set every paint property they
     * rely on.
     */
    protected void drawKeyContent(final Key key, Canvas canvas, Paint paint,
            KeyDrawParams params) {
        final int keyDrawWidth = key.getDrawWidth();
        final int keyDrawHeight = key.getDrawHeight();
        float centerX = keyDrawWidth * 0.5f;
        final float centerY = keyDrawHeight * 0.5f;
        // With no theme there is no icon, and the key falls back to its label.
        Drawable iconToDraw = theme != null ? key.getIcon(theme, params.alpha) : null;
        if (iconToDraw != null) {
        	if(!key.isShowIcon()){
        		iconToDraw = null;
        	}else if(key.isColorFilter()){
        		iconToDraw.setColorFilter(ColorFilters.forColor(key.selectTextColor(params)));
        	}
        }
        final String label = key.getLabel();
        float hintLabelBaseline;
        if (label != null) {
            paint.setTypeface(key.selectTypeface(params));
            // These two key kinds are always drawn bold, overriding the typeface selected for the
            // key.
            if (key.getKeyBackgroundType() == 11 || key.getCode() == -35) {
            	paint.setTypeface(Typeface.DEFAULT_BOLD);
            }
            paint.setTextSize(key.selectTextSize(params));
            final float charHeight = TextMeasure.getCharHeight(paint);
            final float charWidth = TextMeasure.getCharWidth(paint);
			// Adding half the character height to the vertical centre places the label's glyphs
			// roughly centred in the key.
			hintLabelBaseline = centerY + charHeight/2;
            if (key.isAlignLabelOffCenter()) {
                centerX += params.labelOffset * charWidth;
                paint.setTextAlign(Align.LEFT);
            } else {
                paint.setTextAlign(Align.CENTER);
            }
            if (key.needsAutoXScale()) {
                // Shrinks the label to fit 90% of the key width, but never enlarges it. For
                // example, key width 100 and label width 120 give ratio min(1, 90/120) = 0.75.
                // needsAutoScale reduces the text size; otherwise only the horizontal scale is
                // squeezed.
                final float ratio = Math.min(1.0f,
                        keyDrawWidth * 0.9f / TextMeasure.getStringWidth(label, paint));
                if (key.needsAutoScale()) {
                    paint.setTextSize(paint.getTextSize() * ratio);
                } else {
                    paint.setTextScaleX(ratio);
                }
            }
            if (key.isEnabled()) {
                paint.setColor(key.selectTextColor(params));
                // The shadow is drawn only for a positive radius; the attribute default of -1
                // means no shadow.
                if (keyTextShadowRadius > 0.0f) {
                    paint.setShadowLayer(keyTextShadowRadius, 0, 0, params.textShadowColor);
                } else {
                    paint.clearShadowLayer();
                }
            } else {
                // Disabled keys keep their layout, but the label is painted transparent.
                paint.setColor(Color.TRANSPARENT);
                paint.clearShadowLayer();
            }
            multiplyPaintAlpha(paint, params.alpha);
            canvas.drawText(label, 0, label.length(), centerX, hintLabelBaseline, paint);
            paint.clearShadowLayer();
            // The horizontal scale is reset because the paint is shared with the following keys.
            paint.setTextScaleX(1.0f);
        }else{
        	hintLabelBaseline = centerY;
        	// The hint below takes the key's text colour, as it would after a label.
        	paint.setColor(key.selectTextColor(params));
        }
        // Hint labels are drawn only on keys whose label is aligned off-centre.
        if (key.isAlignLabelOffCenter()) {
            final String hintLabel = key.getHintLabel();
            if (hintLabel != null) {
                paint.setTextSize(key.selectHintTextSize(params));
                paint.setTypeface(key.selectTypeface(params));
                // Dims the hint label relative to whatever alpha the paint currently holds.
                multiplyPaintAlpha(paint, 100);
                final float charHeight = TextMeasure.getCharHeight(paint);
                final float charWidth = TextMeasure.getCharWidth(paint);
				final float hintLabelX;
				final float hintLabelY;
                if (key.hasHintLabel()) {
                    hintLabelX = centerX + params.hintLabelOffset * charWidth;
                    if (!key.isAlignHintLabelToBottom(keyLabelFlags)) {
                        hintLabelY = centerY + charHeight/2;
                    } else {
                        hintLabelY = hintLabelBaseline;
                    }
                    paint.setTextAlign(Align.LEFT);
                } else if (key.hasShiftedLetterHint()) {
                    hintLabelX = keyDrawWidth - params.shiftedHintPadding - charWidth/2;
                	FontMetrics metrics = new FontMetrics();
                	paint.getFontMetrics(metrics);
                    hintLabelY = -metrics.top;
                    paint.setTextAlign(Align.CENTER);
                } else {
                    final float maxHintWidth = Math.max(
                            TextMeasure.getReferenceCharWidth(paint), TextMeasure.getStringWidth(hintLabel, paint));
                    hintLabelX = keyDrawWidth - hintLetterPadding - maxHintWidth/2;
                    hintLabelY = -paint.ascent();
                    paint.setTextAlign(Align.CENTER);
                }
                canvas.drawText(hintLabel, 0, hintLabel.length(), hintLabelX, hintLabelY + params.hintLabelVerticalAdjustment * charHeight, paint);
            }
        }
        // Icons are drawn only for keys without a label.
        if (label == null && iconToDraw != null) {
        	if(key instanceof CustomIconKey){
        		((CustomIconKey) key).drawIcon(canvas, iconToDraw);
        	}else{
	        	// A nine-patch spacebar icon stretches to a fixed fraction of the key width; other
	        	// icons use their intrinsic width, capped at the key width.
	        	final int iconWidth = key.getCode() == ' ' && iconToDraw instanceof NinePatchDrawable
	                    ? (int)(keyDrawWidth* spacebarIconWidthRatio)
	                    : Math.min(iconToDraw.getIntrinsicWidth(), keyDrawWidth);
	            final int iconHeight = iconToDraw.getIntrinsicHeight();
	            final int iconY = key.isAlignIconToBottom()
	                    ? keyDrawHeight - iconHeight
	                    : (keyDrawHeight - iconHeight) / 2;
	            int iconX = (keyDrawWidth - iconWidth) / 2;
	            // The drawable state is set on every draw so an unpressed key never keeps a
	            // pressed state from an earlier frame.
	            if(key.isPressed()){
		            iconToDraw.setState(new int[]{android.R.attr.state_pressed});
	            }else{
	            	iconToDraw.setState(new int[]{});
	            }
	            drawIcon(canvas, iconToDraw, iconX, iconY, iconWidth, iconHeight);
        	}
        }
        Drawable topRightIcon = theme != null ? key.getTopRightIcon(theme, params.alpha) : null;
        if(topRightIcon!=null){
        	topRightIcon.setColorFilter(ColorFilters.forColor(params.hintKeyColor));
        }
        // The comma hint icon can be hidden by a setting.
        if(topRightIcon != null&&(key.getCode() == ',' || key.getCode() == '\u060C')&&KeyHintSettings.isCommaHintHidden()){
        	topRightIcon = null;
        }
        if(topRightIcon != null){
			int iconWidth = Math.min(topRightIcon.getIntrinsicWidth(), keyDrawWidth);
			int iconHeight = topRightIcon.getIntrinsicHeight();
			int iconY = (int)hintLetterPadding;
			int iconX = (int) (keyDrawWidth - iconWidth- hintLetterPadding);
            if(key.isPressed()){
            	topRightIcon.setState(new int[]{android.R.attr.state_pressed});
            }else{
            	topRightIcon.setState(new int[]{});
            }
			drawIcon(canvas, topRightIcon, iconX, iconY, iconWidth, iconHeight);
        }
        // This is reached only with a non-empty hint label, so drawPopupHintLetter always replaces
        // its configured letter with that label here.
        if(!TextUtils.isEmpty(key.getHintLabel()) ){
            drawPopupHintLetter(key, canvas, paint, params);
        }
    }
    
    /**
     * Draws a small right-aligned letter in the key's top-right corner. It does nothing unless a
     * popup hint letter is configured and the key is not a comma. It requires a non-null theme for
     * the padding dimensions.
     */
    protected void drawPopupHintLetter(Key key, Canvas canvas, Paint paint,
			KeyDrawParams params) {
    	if(TextUtils.isEmpty(popupHintLetter)||key.isComma()){
    		return ;
    	}
    	String popupHintLetter = this.popupHintLetter;
    	float popupHintLetterOffset = popupHintLetterPadding;
    	int hintTextSize = params.hintLetterSize;
    	if(!TextUtils.isEmpty(key.getHintLabel())){
    		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
    			popupHintLetterOffset = ScreenDimens.dpToPx(getContext(), 7.0f);
    		}else{
    			popupHintLetterOffset = ScreenDimens.dpToPx(getContext(), 8.0f);
    		}
    		// The number row, when enabled, is left out of the row count.
    		int count;
    		if(IMEManager.instance.getUser().settings.isNumberRowEnabled()){
    			count = keyboard.rows.size() - 1;
    		}else{
    			count = keyboard.rows.size();
    		}
    		// The hint text is shrunk to 80% everywhere except in landscape layouts with at least
    		// five letter rows.
    		if(getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE||count < 5){
    			hintTextSize = (int) (params.hintLetterSize *0.8d);
    		}
        	popupHintLetter = key.getHintLabel();
        }
        final int keyDrawWidth = key.getDrawWidth();
        // The typeface is created once and cached, with the default bold font used if creation
        // fails.
        if(hintTypeface == null){
        	hintTypeface = Typeface.create("roboto", Typeface.BOLD);
        	if(hintTypeface == null){
        		hintTypeface = Typeface.DEFAULT_BOLD;
        	}
        }
        paint.setTypeface(hintTypeface);
        paint.setTextSize(hintTextSize);
        paint.setColor(params.hintKeyColor);
        paint.setTextAlign(Align.RIGHT);
        float paddingtop = ScreenDimens.dpToPx(getContext(), theme.getDimension("keyboard", "hintlabel_paddingtop"));
        float paddingright = ScreenDimens.dpToPx(getContext(), theme.getDimension("keyboard", "hintlabel_paddingright"));
        // The 2 dp nudge to the right applies only in portrait.
        canvas.drawText(popupHintLetter, keyDrawWidth - hintLetterPadding + (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? ScreenDimens.dpToPx(getContext(), 2.0f) : 0) - paddingright, popupHintLetterOffset+TextMeasure.getCharHeight(paint)*2.0f/5.0f + paddingtop, paint);
	}

	protected static void drawIcon(final Canvas canvas,
            final Drawable icon, final int x, final int y, final int width,
            final int height) {
        canvas.translate(x, y);
        icon.setBounds(0, 0, width, height);
        icon.draw(canvas);
        canvas.translate(-x, -y);
    }

    public Paint createKeyPaint(final Key key) {
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        // With no key, the paint gets the view's default typeface and size and keeps the Paint's
        // default colour.
        if (key == null) {
            paint.setTypeface(keyDrawParams.typeface);
            paint.setTextSize(keyDrawParams.textSize);
        } else {
            paint.setColor(key.selectTextColor(keyDrawParams));
            paint.setTypeface(key.selectTypeface(keyDrawParams));
            paint.setTextSize(key.selectTextSize(keyDrawParams));
        }
        return paint;
    }

    public void invalidateAllKeys() {
        invalidKeys.clear();
        fullRedrawNeeded = true;
        invalidate();
    }

    /**
     * While a full redraw is pending, individual keys are not tracked because everything will be
     * repainted anyway. keyBounds is a shared scratch rect that drawKeys overwrites too.
     */
    public void invalidateKey(Key key) {
        if (fullRedrawNeeded) {
            return;
        }
        if (key == null) {
            return;
        }
        invalidKeys.add(key);
        final Rect bounds = keyBounds;
        computeKeyBounds(key, keyboard, bounds);
        invalidate(bounds.left, bounds.top, bounds.right, bounds.bottom);
    }
    /**
     * Bounds are in view coordinates, including the view padding, and cover the key's full width
     * and height.
     */
    protected void computeKeyBounds(Key key, KeyboardLayout keyboard, Rect bounds){
        bounds.left = key.getX() + getPaddingLeft();
        bounds.top = key.getY() + getPaddingTop();
        bounds.right = bounds.left + key.getWidth();
        bounds.bottom = bounds.top + key.getHeight(); 	
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ThemeHub.getInstance().addThemeListener(this, true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ThemeHub.getInstance().removeThemeListener(this);
        // Frees the cached bitmap. The next draw after reattaching allocates a new one and
        // repaints all keys.
        releaseBuffer();
    }

    @Override
    public void onThemeChanged(KeyboardTheme newTheme) {
        // A null theme is ignored and the previous theme stays in effect.
        if (newTheme != null) {
            setTheme(newTheme);
        }
    }

    protected void setTheme(KeyboardTheme themeParam) {
        theme = themeParam;
        keyDrawParams.previewKeyColor = themeParam.getColor("keyboard", "preview_key_color");
        keyDrawParams.keyColor = themeParam.getColor("keyboard", "key_color");
        keyDrawParams.functionKeyColor = themeParam.getColor("keyboard", "function_key_color");
        keyDrawParams.secondaryFunctionKeyColor = themeParam.getColor("keyboard", "function_key_color");
        keyDrawParams.hintKeyColor = themeParam.getColor("keyboard", "hint_key_color");
        keyDrawParams.pressedKeyColor = themeParam.getColor("keyboard", "pressed_key_color");
        keyDrawParams.pressedFunctionalKeyColor = themeParam.getColor("keyboard", "pressed_functional_key_color");
        keyDrawParams.emojiKeyColor = themeParam.getColor("keyboard", "emoji_key_color");
        keyDrawParams.pressedEmojiKeyColor = themeParam.getColor("keyboard", "pressed_emoji_key_color");
        keyDrawParams.enterKeyColor = themeParam.getColor("keyboard", "enter_key_color");
        keyDrawParams.pressedEnterKeyColor = themeParam.getColor("keyboard", "pressed_enter_key_color");
        keyDrawParams.deleteKeyColor = themeParam.getColor("keyboard", "delete_key_color");
        keyDrawParams.pressedDeleteKeyColor = themeParam.getColor("keyboard", "pressed_delete_key_color");
        keyDrawParams.shiftKeyColor = themeParam.getColor("keyboard", "shift_key_color");
        keyDrawParams.pressedShiftKeyColor = themeParam.getColor("keyboard", "pressed_shift_key_color");
        keyDrawParams.symbolKeyColor = themeParam.getColor("keyboard", "symbol_key_color");
    }

    protected void setKeyBackground(Drawable keyBackgroundParam) {
        keyBackground = keyBackgroundParam;
        // A null background leaves the previously captured padding in place.
        if (keyBackground != null) {
            keyBackground.getPadding(keyBackgroundPadding);
        }
    }

    protected void setFunctionalKeyBackground(
            Drawable functionalKeyBackgroundParam) {
        functionalKeyBackground = functionalKeyBackgroundParam;
    }

    protected void setSpacebarBackground(Drawable spacebarBackgroundParam) {
        spacebarBackground = spacebarBackgroundParam;
    }

    protected void setEnterBackground(Drawable enterBackgroundParam) {
        enterBackground = enterBackgroundParam;
    }

    protected KeyboardTheme getTheme() {
        return theme;
    }

    @Override
    public void destroyDrawingCache() {
        super.destroyDrawingCache();
        // The software buffer is dropped along with the drawing cache and rebuilt on the next
        // draw.
        releaseBuffer();
    }
}
