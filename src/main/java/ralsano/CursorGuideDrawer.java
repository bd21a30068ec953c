/*
 * Draws two guide labels beside a view: the left one right-aligned at the view's left edge plus
 * textOffsetX, the right one left-aligned at its right edge minus textOffsetX.
 */
package ralsano;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.simejikeyboard.R;

public class CursorGuideDrawer {
	private Paint textPaint;
	private float textBaseline;
	private int textOffsetX;
	private int textOffsetY;

	public void drawLabels(Canvas canvas, View v){
		textPaint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(v.getResources().getString(R.string.guide_keyboard_cursor_click_left_text),
				v.getLeft()+textOffsetX,
				(textOffsetY + textBaseline) / 2, textPaint);
		textPaint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText(v.getResources().getString(R.string.guide_keyboard_cursor_click_right_text),
				v.getRight()-textOffsetX,
				(textOffsetY + textBaseline) / 2, textPaint);
	}

}
