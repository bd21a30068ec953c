/*
 * Mutable holder for every value NotificationBuilder reads. Both icon resources default to the
 * launcher icon.
 */
package ralsano;

import android.content.Intent;
import android.graphics.Bitmap;

import com.galneto.ralsano.R;

/**
 * 通知的内容定义
 */
public abstract class NotificationContent {

    public static class NotificationData {
        /**
         * Must be 0 to 3; any other value makes NotificationLayoutProvider throw.
         */
        public int viewType;

        public CharSequence title;

        /**
         * 0 means the layout's own color is kept.
         */
        public int titleColor;

        public CharSequence content;

        public int contentColor;

        public CharSequence buttonText;

        public CharSequence tickerText;

        public CharSequence iconText;

        public int iconTextColor;

        /**
         * NotificationBuilder does not launch this directly; it passes it as an extra to
         * SceneEmptyActivity.
         */
        public Intent contentIntent;

        public int smallIconRes = R.mipmap.ic_launcher;

        public int iconResId = R.mipmap.ic_launcher;

        public Bitmap largeIcon;
    }
}
