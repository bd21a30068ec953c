package ralsano;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Contract for themes: supply a background, resolve named drawables from theme resources, and
 * style a view.
 */
public interface ThemeProvider extends BaseTheme {

	Drawable getBackground(Context context);

	Drawable getDrawable(ThemeResources theme, Context context,
						 String name);

	public void applyStyle(View v, InputEventListener inputEventListener);

}
