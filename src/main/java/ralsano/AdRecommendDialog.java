/*
 * Shows the ad items as a floating list just above the keyboard, as one shared window built on the
 * application context. setItems stores the list and reads the icon switch. show then builds a
 * fresh adapter, positions and opens the window, and increments the stored show count. The adapter
 * reports a show event once per position and sends clicks, from either the native ad callback or a
 * plain click listener, to one handler. That handler hides the window, reports the click, opens
 * the item URL and saves the click details for later install matching.
 */
package ralsano;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.simeji.IMEManager;
import com.duapps.ad.AdError;
import com.duapps.ad.DuAdDataCallBack;
import com.duapps.ad.entity.strategy.NativeAd;
import com.simejikeyboard.R;

import java.util.List;

public class AdRecommendDialog extends FloatingWindow implements AdDisplay {

    private View contentView;
    private RecyclerView recyclerView;
    private AdAdapter adapter;
    private List<AdItem> items;
    private LayoutInflater inflater;
    private boolean showIcon;
    /**
     * One window shared by the whole process, created on the first getInstance call.
     */
    private static AdRecommendDialog sInstance = null;

    public static AdRecommendDialog getInstance() {
        if (sInstance == null) {
            synchronized (AdRecommendDialog.class) {
                if (sInstance == null) {
                    KeyboardLogger.debug("AdForgpController", "window initialized");
                    sInstance = new AdRecommendDialog(IMEManager.app);
                }
            }
        }
        return sInstance;
    }

    public AdRecommendDialog(Context context) {
        super(context);
        initView();
    }

    @Override
    public void setItems(List<AdItem> list) {
        items = list;
        // The icon switch is read here rather than in show, so a config change takes effect at the
        // next setItems.
        showIcon = AdRecommendConfig.getBooleanValue(IMEManager.app, "appad_adicon_switch", false);
    }

    @Override
    public void show() {
        // A null or empty list reports error code 2 and leaves the show count unchanged.
        if (items == null || items.size() == 0) {
            KeyboardLogger.debug("AdForgpController", "没有广告数据，不进行广告展示");
            AdEventReporter.reportAdError(2);
            return;
        }
        // A new adapter is built on each show because its bound array is sized from items when it
        // is created, so each show starts with fresh per-position show reports.
        adapter = new AdAdapter();
        adapter.setListener(new ItemClickListener() {
            @Override
            public void onItemClick(View v) {
                // The adapter position indexes items, so pos picks the AdItem bound to the clicked
                // row.
                final int pos = recyclerView.getChildAdapterPosition(v);
                hide();
                final AdItem item = items.get(pos);
                AdEventReporter.reportAdItem("click", item.getType(), pos, item.getName(), item.getPkgName());
                KeyboardLogger.debug("AdForgpController", "点击了什么==" + item.getName() + ",url==" + item.getUrl());
                openMarketUrl(appContext, item.getUrl());
                // The click time, package, type, name and position are written off the calling
                // thread. The controller's recordInstall later reads the package and time and
                // reports an install of the same package within an hour.
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        AdRecommendConfig.putLongValue(appContext, "appad_ctime", System.currentTimeMillis());
                        AdRecommendConfig.putStringValue(appContext, "appad_cpkgname", item.getPkgName());
                        AdRecommendConfig.putIntValue(appContext, "appad_cadtype", item.getType());
                        AdRecommendConfig.putStringValue(appContext, "appad_cappname", item.getName());
                        AdRecommendConfig.putIntValue(appContext, "appad_cpos", pos);
                    }
                });
            }
        });
        recyclerView.setAdapter(adapter);
        // The position must be set before super.show so the window opens at the computed height.
        setPositionY(computePositionY());
        super.show();
        int hasShow = AdRecommendConfig.getIntValue(appContext, "appad_hasshow", 0);
        // Counts this display toward the limit that the controller compares with appad_showlimit.
        AdRecommendConfig.putIntValue(appContext, "appad_hasshow", hasShow + 1);
        AppStats.onEvent("afg_show", "self");
    }

    /**
     * Repositions and reshows the window with the current adapter, without reporting or counting a
     * show.
     */
    public void refreshItems() {
        setPositionY(computePositionY());
        super.show();
    }

    private void initView() {
        inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.kb_adrecommend_forgp, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.ad_forgp_listview);
        recyclerView.setLayoutManager(new LinearLayoutManager(appContext));
    }

    private int computePositionY() {

        // A null keyboard height counts as 0. For example, a 1920 px screen, a 700 px keyboard and
        // a 150 px dialog give y = 1920 - 700 - 150 = 1070.
        Integer kh = KeyboardHeightUtils.getKeyboardHeight(appContext);
        int height = kh == null ? 0 : kh.intValue();

        int screenHeight = ScreenUtils.getScreenHeight(appContext);

        return screenHeight - height - IMEManager.app.getResources().getDimensionPixelSize(R.dimen.kb_ad_forgp_dialog_height);
    }

    private void openMarketUrl(Context context, String url) {
        KeyboardLogger.debug("AdForgpController", "Google Market Url: " + url);
        // If the com.android.vending package is missing, or starting its activity throws, the URL
        // goes to the browser helper instead.
        if (AdUtils.isAppInstalled(context, "com.android.vending")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setPackage("com.android.vending");
                context.startActivity(intent);
            } catch (Exception e) {
                openInBrowser(context, url);
            }
        } else {
            openInBrowser(context, url);
        }
    }

    private void openInBrowser(Context context, String url) {
        BrowserUtils.openUrl(context, url);
    }

    class AdViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView iconView;
        View itemView;

        public AdViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.ad_forgp_item_name);
            iconView = (ImageView) itemView.findViewById(R.id.kb_ad_forgp_item_iconpr);
            this.itemView = itemView;
        }
    }

    class AdAdapter extends RecyclerView.Adapter<AdViewHolder> {
        // avoid repeat show reports.
        private final char[] bound = new char[items.size()];
        private ItemClickListener listener;

        public AdAdapter() {
        }

        public void setListener(ItemClickListener listener) {
            this.listener = listener;
        }

        @Override
        public AdViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.kb_listitem_adforgp, parent, false);
            return new AdViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final AdViewHolder holder, final int position) {
            // Rows are read from items by adapter position, so the list must not change while this
            // adapter is attached.
            holder.nameView.setText(items.get(position).getName());
            holder.iconView.setVisibility(showIcon ? View.VISIBLE : View.GONE);
            final AdItem item = items.get(position);
            // The show is reported once per position, but every bind registers the click, as a
            // recycled view may be bound to a position that another view showed before.
            if (bound[position] != '1') {
                AdEventReporter.reportAdItem("show", item.getType(), position, item.getName(), item.getPkgName());
                bound[position] = '1';
            }
            // If it's from native ad sdk, register it for track the click.
            if (item.getNativeAd() != null) {
                // For native ads the SDK tracks the click and calls onAdClick, which passes
                // holder.itemView so the shared handler can find the position. The callback is
                // replaced on every bind.
                item.getNativeAd().registerViewForInteraction(holder.itemView);
                item.getNativeAd().setMobulaAdListener(new DuAdDataCallBack() {
                    @Override
                    public void onAdLoaded(NativeAd nativeAd) {
                    }

                    @Override
                    public void onAdError(AdError adError) {
                    }

                    @Override
                    public void onAdClick() {
                        if (listener != null) {
                            listener.onItemClick(holder.itemView);
                        }
                    }
                });
            } else {
                // Plain items get a click listener on every bind, so a recycled view always points
                // at its current position.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onItemClick(view);
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // A null list counts as 0 rows.
            return items == null ? 0 : items.size();
        }
    }

    interface ItemClickListener {
        void onItemClick(View v);
    }
}
