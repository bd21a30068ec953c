/*
 * Turns a NotificationData into a silent, auto-cancelling notification with a custom layout. A tap
 * opens SceneEmptyActivity, which carries the real intent and the screen flag as extras; a dismiss
 * sends a fixed broadcast. buildRemoteViews gets the layout for viewType from
 * NotificationLayoutProvider and fills in the title and icon. It then applies the content style
 * for type 0 or the button style for types 1 to 3.
 */
package ralsano;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.RemoteViews;

import com.galneto.ralsano.RalsaNoApp;
import com.galneto.ralsano.module.scene.notificationui.SceneEmptyActivity;
import com.ftes.emergency.R;

public class NotificationBuilder {

    private NotificationContent.NotificationData data;

    public NotificationBuilder(NotificationContent.NotificationData data) {
        this.data = data;
    }

    public Notification build() {
        Notification n = new Notification();
        n.flags = Notification.FLAG_AUTO_CANCEL;
        n.icon = data.smallIconRes;
        n.tickerText = buildTicker();
        // Together with the null sound and vibrate below, this turns off default sound, vibration
        // and lights.
        n.defaults = 0;
        n.sound = null; // mute notification sound
        n.vibrate = null; // mute notification vibrate
        n.contentIntent = buildContentIntent();
        n.deleteIntent = buildDeleteIntent();
        n.contentView = buildRemoteViews();
        return n;
    }

    private CharSequence buildTicker() {
        if (TextUtils.isEmpty(data.tickerText)) {
            // Falls back to the title when the ticker text is null or empty.
            return data.title;
        } else {
            return data.tickerText;
        }
    }

    private PendingIntent buildContentIntent() {
        RalsaNoApp ctx = RalsaNoApp.getInstance();

        Intent intent = new Intent(ctx, SceneEmptyActivity.class);
        // A millisecond-timestamp action makes this intent differ from earlier ones under
        // Intent.filterEquals, so each notification gets its own PendingIntent instead of matching
        // an older one.
        intent.setAction(String.valueOf(System.currentTimeMillis()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("real_intent", data.contentIntent);
        // add screen flag here
        intent.putExtra("scene_screenflag", LocalDispatcherPrefs.getSceneScreenFlag());

        // FLAG_CANCEL_CURRENT cancels any matching PendingIntent, which only happens if two builds
        // share the same millisecond, and creates a fresh one with these extras.
        PendingIntent pi = PendingIntent.getActivity(
                ctx,
                0,
                intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        return pi;
    }

    private PendingIntent buildDeleteIntent() {
        Intent intent = new Intent("duscene.action_noti_delete");
        // The action and request code are fixed, so each build cancels the previous delete
        // PendingIntent and replaces it.
        PendingIntent pi = PendingIntent.getBroadcast(RalsaNoApp.getInstance(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        return pi;
    }

    @SuppressLint("NewApi")
    private RemoteViews buildRemoteViews() {

        // getLayoutForType throws for a viewType outside 0 to 3, so the build fails here, before
        // any view is filled.
        RemoteViews rv = new RemoteViews(
                RalsaNoApp.getInstance().getPackageName(),
                NotificationLayoutProvider.getLayoutForType(data.viewType));
        rv.setImageViewResource(R.id.notification_icon, data.iconResId);
        rv.setTextViewText(com.galneto.ralsano.R.id.notification_title, data.title);

        // A color of 0 means the layout's own title color is kept.
        if (data.titleColor != 0) {
            rv.setTextColor(com.galneto.ralsano.R.id.notification_title, data.titleColor);
        }

        // Set after iconResId on the same view, so a bitmap, when present, replaces the resource
        // image.
        if (data.largeIcon != null) {
            rv.setImageViewBitmap(R.id.notification_icon, data.largeIcon);
        }

        switch (data.viewType) {
            case 0:
                return applyContentStyle(rv);
            case 1:
            case 2:
            case 3:
                return applyButtonStyle(rv);
        }
        // Reached only for types that getLayoutForType already rejects.
        return rv;
    }

    @SuppressLint("NewApi")
    private RemoteViews applyButtonStyle(RemoteViews rv) {
        // getDimension returns pixels, which is why the unit is COMPLEX_UNIT_PX; the size changes
        // only in the target region.
        if (RegionChecker.isTargetRegion()) {
            rv.setTextViewTextSize(com.galneto.ralsano.R.id.notification_button, TypedValue.COMPLEX_UNIT_PX, RalsaNoApp.getInstance().getResources().getDimension(com.galneto.ralsano.R.dimen.notification_button_textsize_main));
        }
        rv.setTextViewText(com.galneto.ralsano.R.id.notification_button, data.buttonText);
        rv.setTextViewText(com.galneto.ralsano.R.id.notification_icon_text, data.iconText);
        // Unlike the content style, the icon text color is applied here even when it is 0.
        rv.setTextColor(com.galneto.ralsano.R.id.notification_icon_text, data.iconTextColor);
        return rv;
    }

    @SuppressLint("NewApi")
    private RemoteViews applyContentStyle(RemoteViews rv) {
        if (RegionChecker.isTargetRegion()) {
            rv.setTextViewTextSize(com.galneto.ralsano.R.id.notification_button, TypedValue.COMPLEX_UNIT_PX, RalsaNoApp.getInstance().getResources().getDimension(com.galneto.ralsano.R.dimen.notification_button_textsize_main));
        }
        rv.setTextViewText(com.galneto.ralsano.R.id.notification_button, data.buttonText);
        // The content text is filled only in this style, which is used for viewType 0.
        rv.setTextViewText(com.galneto.ralsano.R.id.notification_content, data.content);
        rv.setTextViewText(com.galneto.ralsano.R.id.notification_icon_text, data.iconText);

        if (data.iconTextColor != 0) {
            rv.setTextColor(com.galneto.ralsano.R.id.notification_icon_text, data.iconTextColor);
        }
        if (data.contentColor != 0) {
            rv.setTextColor(com.galneto.ralsano.R.id.notification_content, data.contentColor);
        }

        return rv;
    }

}
