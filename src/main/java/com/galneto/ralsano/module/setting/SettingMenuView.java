/*
 * A menu view that inflates its items into menuArea and tags each item with its menu id. A click
 * is routed by that tag to an action; the view then tells the registered listener and hides
 * itself. A touch that reaches the view outside an item also hides it. The item with id 2 is
 * visible only while ActivityRouter reports emergency enabled, both when the item is built and
 * whenever setEmergencyShow runs. Each time the item is shown, markEmergencyShown is recorded.
 */
package com.galneto.ralsano.module.setting;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galneto.ralsano.R;
import com.galneto.ralsano.TestActivity;
import com.galneto.ralsano.cpuguard.ui.CommonRippleFrameLayout;

import ralsano.ActivityRouter;
import ralsano.FontHelper;
import ralsano.NotificationBadge;
import ralsano.StatsReporter;
import ralsano.TestNotifier;

public class SettingMenuView extends FrameLayout {

    private LinearLayout menuArea;

    /**
     * menuIds and menuLabels are parallel arrays: index i gives both an item's id and its label
     * string.
     */
    private int[] menuIds = new int[] {
            1, 2, 3, 4, 5, 6
    };
    private int[] menuLabels = new int[] {
            R.string.home_page_more_setting, R.string.home_page_more_update,
            R.string.home_page_more_about,R.string.noti_test,R.string.badge_test,R.string.trash_notifi_test
    };

    private OnMenuItemClickListener menuItemListener;

    public SettingMenuView(Context context) {
        super(context);
        initView(context);
    }

    public SettingMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public SettingMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * All three constructors end here, so every instance has its items built.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.setting_menu_view, this);
        menuArea = (LinearLayout) findViewById(R.id.menu_area);

        int menuId = 0;
        // Only the first three entries of the arrays become items, with ids 1 to 3.
        for (int i = 0; i < 3; i++) {
            menuId = menuIds[i];
            // The item is still built, so that setEmergencyShow can show it later.
            int visibility = View.VISIBLE;
            if (menuId == 2) {
                if (!ActivityRouter.getInstance().isEmergencyEnabled()) {
                    //紧急通道不是开启，则不显示
                    visibility = View.GONE;
                } else {
                    ActivityRouter.getInstance().markEmergencyShown();
                }
            }
            // Inflating with menuArea as the root attaches the item, so the item is the last child
            // and is read back by index. Its first child must be the label TextView.
            LayoutInflater.from(context).inflate(R.layout.setting_menu_item_view, menuArea);
            ViewGroup menuItem = (ViewGroup) menuArea.getChildAt(menuArea.getChildCount() - 1);
            menuItem.setVisibility(visibility);
            // The click listener and setEmergencyShow read this Integer tag to tell which item was
            // hit.
            menuItem.setTag(menuId);
            menuItem.setOnClickListener(itemClickListener);
            TextView menuLable = (TextView) menuItem.getChildAt(0);
            menuLable.setText(menuLabels[i]);
            menuLable.setTypeface(FontHelper.getInstance(getContext()).getMenuTypeface());
        }
    }

    private OnClickListener itemClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Every item built in initView carries an Integer tag, so the unboxing cast holds for
            // those items.
            int menuId = (Integer) v.getTag();
            switch (menuId) {
                case 1:
                    openSettings();
                    break;
                case 2:
                    resetEmergency();
                    break;
                case 3:
                    openAbout();
                    break;
                case 4:
                    Context context = getContext();
                    Intent intent = new Intent(context,TestActivity.class);
                    context.startActivity(intent);
                    break;

                case 5:
                    Toast.makeText(getContext(),"小红点已经展示，请在桌面查看",Toast.LENGTH_SHORT).show();
                    NotificationBadge.show(getContext().getApplicationContext(),1,R.mipmap.ic_launcher);
                    break;

                case 6:
                    TestNotifier.notifyTest();
                default:
                    break;
            }

            // The listener gets the id after the action has run, and the menu hides itself in
            // every case.
            if (menuItemListener != null) {
                menuItemListener.onMenuItemClick(menuId);
            }

            setVisibility(View.GONE);
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes the touch, so a tap outside the items closes the menu and does
        // not reach views behind it.
        setVisibility(View.GONE);
        return true;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemListener = listener;
    }

    private void openSettings() {
        Context context = getContext();
        Intent in = new Intent(context, SettingsActivity.class);
        context.startActivity(in);

        StatsReporter.reportEvent("tab_setting");
    }

    private void resetEmergency() {
        ActivityRouter.getInstance().clearEmergency();
    }

    private void openAbout() {
        Context context = getContext();
        Intent in = new Intent(context, AboutActivity.class);
        context.startActivity(in);
    }

    public interface OnMenuItemClickListener {
        public void onMenuItemClick(int menuId);
    }

    /**
     * Call after the emergency state may have changed. Each child is cast to
     * CommonRippleFrameLayout, so the root of the item layout must be that type. Only the item
     * tagged 2 is updated.
     */
    public void setEmergencyShow() {
        int cnt = menuArea.getChildCount();
        for (int i = 0; i < cnt; i++) {
            CommonRippleFrameLayout fm = (CommonRippleFrameLayout) menuArea.getChildAt(i);
            if (2 == (Integer) fm.getTag()) {
                if (!ActivityRouter.getInstance().isEmergencyEnabled()) {
                    fm.setVisibility(View.GONE);
                } else {
                    fm.setVisibility(View.VISIBLE);
                    ActivityRouter.getInstance().markEmergencyShown();
                }
            }
        }
    }
}
