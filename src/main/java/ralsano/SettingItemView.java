/*
 * Inflates one settings row into a parent view and drives it either as a switch row or as an arrow
 * row. create chooses the mode, sets the title, and stores a SwitchCallback and a click listener;
 * the row forwards its own clicks and, in switch mode, checkbox changes to them. setChecked acts
 * only in switch mode.
 */
package ralsano;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galneto.ralsano.R;

/**
 * Setting 列表 Item 的显示类
 *
 */
public class SettingItemView implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    private Context context;
    private ViewGroup itemView;

    private TextView titleView, descView;
    private CheckBox switchBox;
    private ImageView arrowView;
    /**
     * True after showSwitch and false after showArrow; setChecked reads it to decide whether to
     * act.
     */
    private boolean checkedEnabled;

    private SwitchCallback switchCallback;
    private View.OnClickListener clickListener;

    private int position = -1;
    public interface SwitchCallback {
        void onStateChanged(boolean isPressed, boolean checked);
    }

    public SettingItemView(ViewGroup parent) {
        context = parent.getContext();
        LayoutInflater.from(context).inflate(R.layout.setting_settings_item, parent);
        // Inflating with a parent attaches the row and returns the parent, so the new row is taken
        // as the parent's last child.
        itemView = (ViewGroup) parent.getChildAt(parent.getChildCount() - 1);

        titleView = (TextView) itemView.findViewById(com.d.canon.R.id.title);
        descView = (TextView) itemView.findViewById(com.duapps.scene.R.id.desc);

        switchBox = (CheckBox) itemView.findViewById(R.id.btn_switch);
        arrowView = (ImageView) itemView.findViewById(R.id.btn_arrow);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks on the row are ignored.
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (switchCallback != null) {
            // A change made in code, through setChecked, is not a press.
            switchCallback.onStateChanged(buttonView.isPressed(), isChecked);
        }
    }

    public void showSwitch() {
        checkedEnabled = true;
        switchBox.setVisibility(View.VISIBLE);
        arrowView.setVisibility(View.GONE);
        // The checkbox listener is set only here, so an arrow row never reports checkbox changes.
        switchBox.setOnCheckedChangeListener(this);
        itemView.setOnClickListener(this);
    }

    public void showArrow() {
        checkedEnabled = false;
        switchBox.setVisibility(View.GONE);
        arrowView.setVisibility(View.VISIBLE);
        itemView.setOnClickListener(this);
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public boolean isChecked() {
        return switchBox.isChecked();
    }

    public void setChecked(boolean checked) {
        // In arrow mode the call does nothing, so the hidden box keeps whatever state it had.
        if (checkedEnabled) {
            switchBox.setChecked(checked);
        }
    }

    public void setSwitchDrawable(int resId) {
        // From API 17 the resource id is passed directly; before that the drawable is loaded here,
        // and its intrinsic width becomes the box's minimum width.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            switchBox.setButtonDrawable(resId);
        } else {
            Drawable drawable = context.getResources().getDrawable(resId);
            switchBox.setButtonDrawable(drawable);
            switchBox.setMinWidth(drawable.getIntrinsicWidth());
        }
    }

    public static SettingItemView create(ViewGroup parent, boolean isSwitch, int titleId,
                                         SwitchCallback checkCallback, View.OnClickListener clickCallback) {
        SettingItemView item = new SettingItemView(parent);
        if (isSwitch) {
            item.showSwitch();
        } else {
            item.showArrow();
        }

        // A title id of 0 leaves the layout's own title text in place.
        if (titleId != 0) {
            item.setTitle(titleId);
        }

        // Both callbacks are assigned only after showSwitch or showArrow, so a checkbox change
        // fired before this point finds no callback and is dropped.
        item.switchCallback = checkCallback;
        item.clickListener = clickCallback;

        return item;
    }

}
