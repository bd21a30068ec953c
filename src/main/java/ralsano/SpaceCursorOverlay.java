/*
 * Draws the cursor-move overlay over a view: a translucent wash, two concentric circles at the
 * centre, and three copies each of left and right arrow bitmaps stepping outward on both sides,
 * tinted white with fading alphas. Sizes are converted from dp once in the constructor.
 * recycleBitmaps frees the bitmaps, after which drawOverlay draws nothing.
 */
package ralsano;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;

import com.simejikeyboard.R;

public class SpaceCursorOverlay {
	/**
	 * Alpha levels from strongest to weakest, indexed by arrow distance and cursorStep.
	 */
	private static final int[] CURSOR_ALPHAS = new int[]{0xb2, 0x66, 0x33};

	private final Matrix matrix = new Matrix();
	private final Bitmap leftCursorBitmap;
	private final Bitmap rightCursorBitmap;
	private final View targetView;
	private final Paint paint;
	private final float circleRadius;
	private final float innerRadius;
	private final float arrowOffset;
	private final float arrowSpacing;
	/**
	 * Phase for the arrow alphas; the indices (3-cursorStep)%3 and so on stay in range only for
	 * values 0 to 3.
	 */
	private int cursorStep;

	public SpaceCursorOverlay(Context context, View view){
		leftCursorBitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.keyboard_space_cursor_left);
		rightCursorBitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.keyboard_space_cursor_right);
		targetView = view;
		paint = new Paint();
		paint.setAntiAlias(true);
		circleRadius = ScreenDimens.dpToPx(context,11);
		innerRadius = ScreenDimens.dpToPx(context,9);
		arrowOffset = ScreenDimens.dpToPx(context,15);
		arrowSpacing = ScreenDimens.dpToPx(context,11);
	}

	public void drawOverlay(Canvas canvas) {
		// Drawing a recycled bitmap would fail, so the whole overlay is skipped once either is
		// recycled.
		if (leftCursorBitmap.isRecycled() || rightCursorBitmap.isRecycled())
			return;
		canvas.drawColor(0x33000000);
		paint.setColorFilter(null);
		int mw = targetView.getMeasuredWidth();
		int mh = targetView.getMeasuredHeight();
		int cursorStep = this.cursorStep;
		paint.setColor(Color.WHITE);
		paint.setAlpha(CURSOR_ALPHAS[0]);
		canvas.drawCircle(mw/2, mh/2, circleRadius, paint);
		paint.setColor(Color.BLACK);
		paint.setAlpha(0x19);
		canvas.drawCircle(mw/2, mh/2, innerRadius, paint);

		float x,y;
		float cw = leftCursorBitmap.getWidth();
		float ch = leftCursorBitmap.getHeight();
		// The innermost left arrow ends arrowOffset left of the circle's edge; y centres the
		// bitmap vertically.
		x = mw / 2 - circleRadius - cw - arrowOffset;
		y = (mh - ch) / 2;
		matrix.reset();
		paint.setColorFilter(ColorFilters.forColor(Color.WHITE));
		matrix.setTranslate(x,y);
		// Example: cursorStep 0 gives indices 0, 1, 2, so alpha fades outward; cursorStep 1 gives
		// 2, 0, 1, shifting the brightest arrow one place.
		paint.setAlpha(CURSOR_ALPHAS[((3-cursorStep) % 3)]);
		canvas.drawBitmap(leftCursorBitmap, matrix,paint);
		matrix.postTranslate(-arrowSpacing,0);
		paint.setAlpha(CURSOR_ALPHAS[((4-cursorStep) % 3)]);
		canvas.drawBitmap(leftCursorBitmap,matrix,paint);
		matrix.postTranslate(-arrowSpacing,0);
		paint.setAlpha(CURSOR_ALPHAS[((5-cursorStep) % 3)]);
		canvas.drawBitmap(leftCursorBitmap,matrix,paint);

		matrix.reset();
		// The right arrows mirror the left, starting arrowOffset past the circle and stepping
		// right by arrowSpacing.
		matrix.postTranslate(mw/2 + circleRadius + arrowOffset, y);
		paint.setAlpha(CURSOR_ALPHAS[((3-cursorStep) % 3)]);
		canvas.drawBitmap(rightCursorBitmap,matrix, paint);
		matrix.postTranslate(arrowSpacing,0);
		paint.setAlpha(CURSOR_ALPHAS[((4-cursorStep) % 3)]);
		canvas.drawBitmap(rightCursorBitmap,matrix,paint);
		matrix.postTranslate(arrowSpacing,0);
		paint.setAlpha(CURSOR_ALPHAS[((5-cursorStep) % 3)]);
		canvas.drawBitmap(rightCursorBitmap,matrix,paint);
	}

	public void recycleBitmaps() {
		if (leftCursorBitmap != null) {
			leftCursorBitmap.recycle();
		}
		if (rightCursorBitmap != null) {
			rightCursorBitmap.recycle();
		}
	}

}
