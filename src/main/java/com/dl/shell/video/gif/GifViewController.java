package com.dl.shell.video.gif;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.dl.shell.common.download.AdData;

/**
 * Plays a scene creative's cached gif (AdData.gifPath) in a loop, scaled to the view's width.
 */
@SuppressWarnings("deprecation")
public class GifViewController extends View {
    private Movie movie;
    private long startTime;

    public GifViewController(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Movie draws on a software canvas only.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setData(AdData data, int uiType) {
        movie = Movie.decodeFile(data.gifPath);
        requestLayout();
    }

    public void start() {
        startTime = SystemClock.uptimeMillis();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (movie != null && movie.width() > 0) {
            setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth() * movie.height() / movie.width());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null || startTime == 0 || movie.width() == 0) {
            return;
        }
        int duration = movie.duration();
        movie.setTime(duration > 0 ? (int) ((SystemClock.uptimeMillis() - startTime) % duration) : 0);
        float scale = (float) getWidth() / movie.width();
        canvas.scale(scale, scale);
        movie.draw(canvas, 0, 0);
        invalidate();
    }
}
