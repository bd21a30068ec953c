/*
 * Feeds a List of SettingItem into a ListView, one row per item, showing each item's icon and
 * title. The list is kept by reference, not copied, so the caller's later changes appear after
 * notifyDataSetChanged; getView reuses recycled rows through a ViewHolder stored as each row's
 * tag.
 */
package ralsano;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.simejikeyboard.R;

import java.util.List;

public class SettingAdapter extends BaseAdapter {

    private Context context;

    // 数据源 ：数据源通过外部传递的方式传递过来
    private List<SettingItem> items;

    public SettingAdapter(Context context, List<SettingItem> items) {
        super();
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 1 得到position位置对应的Item的数据
        SettingItem item = (SettingItem) getItem(position);

        ViewHolder holder;
        // 2 对ListView进行优化
        if (convertView == null) {// 第一次显示这个view：
            // 创建需要适配的View
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.list_setting, null);
            // 创建封装控件的ViewHolder
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView
                    .findViewById(R.id.id_setting_img);
            holder.title = (TextView) convertView
                    .findViewById(R.id.id_setting_txt);
            // 绑定tag
            convertView.setTag(holder);
        } else {
            // 复用已有的ViewHolder
            holder = (ViewHolder) convertView.getTag();

        }
        // Both views are set on every call, reused rows included, so a recycled row never keeps
        // the previous item's icon or title.
        holder.icon.setImageResource(item.getIconRes());
        // 填充需要的数据
        holder.title.setText(item.getTitle());
        return convertView;
    }

    // 3 设计一个ViewHolder:用于处理ListView中的所有的view
    class ViewHolder {
        ImageView icon;
        TextView title;
    }

}
