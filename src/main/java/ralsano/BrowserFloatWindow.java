package ralsano;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.simeji.IMEManager;
import com.simejikeyboard.R;

import java.util.List;

/**
 * 主要用于显示搜索词列表
 */

public class BrowserFloatWindow extends FloatingWindow {
    private RecyclerView recyclerView;
    private List<AdCommodityItem> items;
    private ListDividerDecoration divider;

    private static BrowserFloatWindow instance;

    /**
     * The single shared window, built once on the application context.
     */
    public static BrowserFloatWindow getInstance() {
        if (instance == null) {
            synchronized (BrowserFloatWindow.class) {
                if (instance == null) {
                    KeyboardLogger.i("FloatingWindow", "window initialized");
                    instance = new BrowserFloatWindow(IMEManager.app);
                }
            }
        }
        return instance;
    }

    public BrowserFloatWindow(Context context) {
        super(context);
        View view = createView(context);
        setContentView(view);
    }

    private View createView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.ad_commodity_float_list, null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_list);
        // The scroll listener only logs state changes.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    KeyboardLogger.i("FloatingWindow", "SCROLL_STATE_SETTLING");
                }
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    KeyboardLogger.i("FloatingWindow", "SCROLL_STATE_DRAGGING");
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    KeyboardLogger.i("FloatingWindow", "SCROLL_STATE_IDLE");
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(context,
                LinearLayoutManager.VERTICAL, false));
        this.recyclerView = recyclerView;
        divider = new ListDividerDecoration();
        divider.setColor(Color.GRAY);
        this.recyclerView.addItemDecoration(divider);
        // items is still null here because createView runs from the constructor. AdCommerceManager
        // calls setItems before each show, which replaces this adapter.
        this.recyclerView.setAdapter(new ItemAdapter(items));
        return view;
    }

    /**
     * Builds a new adapter each time, so every row is bound again.
     */
    public void setItems(List<AdCommodityItem> items) {
        this.items = items;
        if (recyclerView != null) {
            recyclerView.setAdapter(new ItemAdapter(this.items));
        }
    }

    @Override
    public void show() {
        super.show();
        // Each show records the time, adds one to the daily count and clears the no-keywords flag
        // in AdCommerceBrowserConfig.
        AdCommerceBrowserConfig.setLastShowTime(IMEManager.app, System.currentTimeMillis());
        AdCommerceBrowserConfig.setShowCountOneDay(IMEManager.app,
                AdCommerceBrowserConfig.getShowCountOneDay(IMEManager.app) + 1);
        AdCommerceBrowserConfig.setInNoKeywordsExistsInterval(IMEManager.app, false);
    }

    class ItemAdapter extends RecyclerView.Adapter {
        public ItemAdapter(List<AdCommodityItem> items) {
            // The adapter keeps the list it was given. A different list needs a new adapter.
            this.items = items;
        }

        private List<AdCommodityItem> items;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.ad_commodity_float_window_list_item, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ItemViewHolder) holder, position);
        }

        /**
         * The "show" event is reported on every bind, so a row scrolled back into view is reported
         * again.
         */
        public void bindItem(ItemViewHolder holder, final int position) {
            holder.titleView.setText(this.items.get(position).getName());
            holder.titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clicking a title opens its URL, reports the click and closes the list.
                    BrowserUtils.openUrl(IMEManager.app, items.get(position).getDirectUrl());
                    AdEventReporter.reportComItem("click", items.get(position).getName()
                            , items.get(position).getDirectUrl());
                    AdCommerceManager.getInstance().closeBrowserAd();
                }
            });
            AdEventReporter.reportComItem("show", items.get(position).getName()
                    , items.get(position).getDirectUrl());

        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        View container;

        public ItemViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.iv_ad_commodity_list_item);
            container = itemView.findViewById(R.id.ll_ad_commerce_list_item);
            // The row container only logs; real clicks are handled on titleView.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d("FloatingWindow", "onClick: ");
                }
            });
        }
    }
}
