package ralsano;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.simeji.IMEManager;
import com.simejikeyboard.R;

/**
 * 一张图片，加价格
 */

public class ChatFloatWindow extends FloatingWindow {

    private View container;
    private ImageView image;
    private TextView priceSymbol;
    private TextView priceInteger;
    private TextView priceDecimals;

    private volatile boolean loading = false;

    private static ChatFloatWindow instance;

    /**
     * The single shared window, built once on the application context.
     */
    public static ChatFloatWindow getInstance() {
        if (instance == null) {
            synchronized (ChatFloatWindow.class) {
                if (instance == null) {
                    KeyboardLogger.i("AdCommerceFloatWindow", "window initialized");
                    instance = new ChatFloatWindow(IMEManager.app);
                }
            }
        }
        return instance;
    }

    private ChatFloatWindow(Context context) {
        super(context);
        View view = createView(context);
        setContentView(view);
    }

    private View createView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.ad_commodity_float_window, null);
        container = view.findViewById(R.id.ll_ad_commodity);
        image = (ImageView) view.findViewById(R.id.iv_ad_commodity);
        priceSymbol = (TextView) view.findViewById(R.id.tv_ad_commodity);
        priceInteger = (TextView) view.findViewById(R.id.tv_ad_commodity_integer);
        priceDecimals = (TextView) view.findViewById(R.id.tv_ad_commodity_decimals);
        return view;
    }

    public void showAd(final String remote, final String price, final String url,
                       final String keyword, final String currentPackage) {
        //当前正在显示的时候，不能再次显示
        if (loading) {
            return;
        }
        loading = true;
        //设置价格
        if (priceInteger != null && priceDecimals != null) {
            setPriceText(price);
        }
        //设置图片
        if (remote != null) {
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    // The window is shown only after the image loads, and only if a chat field is
                    // still active.
                    KeyboardImageLoader.getInstance()
                            .load(remote, new ImageLoadCallback<Bitmap>() {
                                @Override
                                public void onSuccess(Bitmap bitmap) {
                                    if (image != null) {
                                        image.setImageBitmap(bitmap);
                                        if (AdCommerceManager.getInstance().isChatActive()) {
                                            ChatFloatWindow.getInstance().show();
                                            AdEventReporter.reportChatItem(
                                                    "show",
                                                    currentPackage, url, keyword);
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(String msg) {
                                    Log.d("AdCommerceFloatWindow", "failed: " + msg);
                                    // On failure the window stays hidden and code 4 is reported.
                                    AdEventReporter.reportChatError(4);
                                }
                            });
                }
            });
        }
        //设置监听
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the ad URL, reports the click and closes the window. The listener is
                // replaced on every accepted showAd, so it uses the latest URL and keyword.
                BrowserUtils.openUrl(IMEManager.app, url);
                AdEventReporter.reportChatItem(
                        "click", currentPackage, url, keyword);
                AdCommerceManager.getInstance().closeChatAd();
            }
        });
    }

    @Override
    public void show() {
        // Each show records the time, adds one to the daily chat count and clears the no-keywords
        // flag in AdCommerceChatConfig.
        super.show();
        AdCommerceChatConfig.setLastShowTime(IMEManager.app, System.currentTimeMillis());
        AdCommerceChatConfig.setShowCountOneDay(IMEManager.app,
                AdCommerceChatConfig.getShowCountOneDay(IMEManager.app) + 1);
        AdCommerceChatConfig.setInNoKeywordsExistsInterval(IMEManager.app, false);
    }

    private void setPriceText(String price) {
        // Cleared first, so no part of the previous ad's price stays.
        priceSymbol.setText("");
        priceInteger.setText("");
        priceDecimals.setText("");
        if (price == null || price.equals("") || price.length() > 8) {
            return;
        }
        //判断开头是不是符号
        boolean startsWithSymbol = true;
        for (int i = 0; i < 10; i++) {
            if (price.charAt(0) == (char) ('0' + i)) {
                startsWithSymbol = false;
                break;
            }
        }
        //将价格符号放在左边，并且去除
        if (startsWithSymbol) {
            priceSymbol.setText(String.valueOf(price.charAt(0)));
            KeyboardLogger.d("AdCommerceFloatWindow", "tvPriceSymbol" + price.charAt(0));
            price = price.substring(1);
        }

        //将价格进行分解对比
        String[] priceSplit = price.split("\\.");
        // Three or more parts, as in "1.2.3", set nothing, so no price shows.
        if (priceSplit.length == 1) {
            priceInteger.setText(price);
        } else if (priceSplit.length == 2) {
            priceInteger.setText(priceSplit[0].toString());
            KeyboardLogger.d("AdCommerceFloatWindow", "tvPriceInteger" + priceSplit[0]);
            priceDecimals.setText("." + priceSplit[1].toString());
            KeyboardLogger.d("AdCommerceFloatWindow", "tvPriceDecimals" + priceSplit[1]);
        }
    }

    @Override
    public void hide() {
        super.hide();
        // Clearing loading lets the next showAd run.
        loading = false;
    }
}
