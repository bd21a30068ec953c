/*
 * Frame layout for a popup message built from a JSON object; it keeps a close listener and the
 * message, and on attach decides whether to show an image. An image-only message, one with no
 * title and no summary, loads the bitmap from its image path and resizes the whole layout to fit
 * it. The message must be set before the view is attached for the image to be considered.
 */
package com.android.inputmethod.latin;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.simejikeyboard.R;

import org.json.JSONObject;

import ralsano.ImageLoader;
import ralsano.ScreenDimens;

public class PopupMessageKeyboard extends FrameLayout {

    private JSONObject messageJson;

    private Context context;

    public PopupMessageKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    private CloseListener closeListener;

    public void setPopupWindowClose(CloseListener listener) {
        closeListener = listener;
    }

    public void setMessageJson(JSONObject json) {
        messageJson = json;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The image is shown only when both title and summary are empty; optString gives "" for
        // absent keys. Without a message nothing is shown.
        if (messageJson != null && TextUtils.isEmpty(messageJson.optString("title"))
                && TextUtils.isEmpty(messageJson.optString("summary"))) {
            String imagepath = messageJson.optString("image");
            if (!TextUtils.isEmpty(imagepath)) {
                Bitmap bitmap = ImageLoader.load(imagepath, -1, -1);
                if (bitmap != null) {
                    ImageView pic = (ImageView) findViewById(R.id.image);
                    pic.setImageBitmap(bitmap);
                    pic.setVisibility(VISIBLE);
                    ViewGroup.LayoutParams layoutParams = getLayoutParams();
                    // The image spans 304 dp and the layout height keeps its aspect ratio: at 912
                    // px wide, a 600x300 bitmap gives a 456 px height.
                    int picWidth = ScreenDimens.dpToPx(context, 304f);
                    int picHeight = picWidth * bitmap.getHeight() / bitmap.getWidth();
                    layoutParams.height = picHeight;
                    setLayoutParams(layoutParams);
                }
            }
        }
    }

    public interface CloseListener {

    }
}
