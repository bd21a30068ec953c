/*
 * Provides an ImageView whose drawn content is clipped to a rounded rectangle. draw paints a white
 * rounded rectangle into an offscreen layer, then draws the image into a second layer that is
 * composited with SRC_IN, so only pixels over the rounded shape remain. The radius comes from the
 * roundRadius attribute, or is 8 scaled by screen density when built in code.
 */
package com.galneto.ralsano.cpuguard.ad;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.duapps.scene.R;

public class RoundImageView extends ImageView {
    private final Paint maskPaint = new Paint();
    private final Paint backgroundPaint = new Paint();
    private final RectF bounds = new RectF();
    /**
     * In the code-only constructor, 8 is scaled by density (density 3 gives 24 px); from XML
     * without roundRadius it stays 8 px unscaled.
     */
    private float cornerRadius = 8;

    public RoundImageView( Context context, AttributeSet attrs ) {
        super( context, attrs );
        initAttributes( context, attrs );
    }

    public RoundImageView( Context context ) {
        super( context );
        initAttributes( context, null );
    }

    private void initAttributes( Context context, AttributeSet attrs ) {
        maskPaint.setAntiAlias( true );
        maskPaint.setXfermode( new PorterDuffXfermode( PorterDuff.Mode.SRC_IN ) );

        backgroundPaint.setAntiAlias( true );
        backgroundPaint.setColor( Color.WHITE );

        if( attrs != null ) {
            TypedArray a = context.obtainStyledAttributes( attrs, R.styleable.RoundImageView );
            cornerRadius = a.getDimension( R.styleable.RoundImageView_roundRadius, cornerRadius );
            a.recycle();
        } else {
            float density = getResources().getDisplayMetrics().density;
            cornerRadius = density * cornerRadius;
        }
    }


    /**
     * The radius is taken as pixels, with no density scaling, and triggers a redraw.
     */
    public void setRectAdius( float radius ) {
        cornerRadius = radius;
        invalidate();
    }

    @Override
    protected void onLayout( boolean changed, int l, int t, int r, int b ) {
        super.onLayout( changed, l, t, r, b );
        int w = getWidth();
        int h = getHeight();
        // bounds is only set here, so until the first layout the layers and the mask use an empty
        // rectangle.
        bounds.set( 0, 0, w, h );
    }

    @Override
    public void draw( Canvas canvas ) {
        canvas.saveLayer( bounds, backgroundPaint, Canvas.MATRIX_SAVE_FLAG |
                Canvas.CLIP_SAVE_FLAG |
                Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                Canvas.CLIP_TO_LAYER_SAVE_FLAG );
        canvas.drawRoundRect( bounds, cornerRadius, cornerRadius, backgroundPaint );

        // This layer uses maskPaint's SRC_IN mode, so when it is restored the image survives only
        // where the white rounded rectangle was drawn.
        canvas.saveLayer( bounds, maskPaint, Canvas.MATRIX_SAVE_FLAG |
                Canvas.CLIP_SAVE_FLAG |
                Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                Canvas.CLIP_TO_LAYER_SAVE_FLAG );
        super.draw( canvas );
        // The two restores match the two saveLayer calls: the first composites the image through
        // the mask, and the second writes the result to the canvas.
        canvas.restore();
        canvas.restore();
    }
}
