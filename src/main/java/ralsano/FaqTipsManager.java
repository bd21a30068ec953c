/*
 * Keeps one dismissed flag per tip in preferences. A tip view is created only while its flag is
 * unset, and the flag is set when the tip view is detached, so each tip appears for one showing.
 * The shared instance holds no state of its own; everything lives in the preferences.
 */
package ralsano;

import android.content.Context;
import android.widget.LinearLayout;

import com.baidu.simeji.inputview.candidate.subcandidate.CandidateFaqTipsView;
import com.galneto.ralsano.RalsaNoApp;

/**
 * The FAQ tips of the keyboard panels: each tip (emoji 1, font 4) is shown until it has been on
 * screen once.
 */
public class FaqTipsManager {
    private static final String KEY_FONT_TIPS = "key_faq_tips_font_dismissed";
    private static final String KEY_EMOJI_TIPS = "key_faq_tips_emoji_dismissed";
    private static final FaqTipsManager INSTANCE = new FaqTipsManager();

    public static FaqTipsManager getInstance() {
        return INSTANCE;
    }

    public boolean isFontTipsDismissed() {
        return PrefsHelper.getBoolean(RalsaNoApp.getInstance(), KEY_FONT_TIPS, false);
    }

    /**
     * Returns null once the font tip has been dismissed, so callers must handle a missing view;
     * otherwise it returns an anonymous tip view that reports item 4.
     */
    public CandidateFaqTipsView createFontTipsView(Context context) {
        if (isFontTipsDismissed()) {
            return null;
        }
        return new CandidateFaqTipsView(context) {
            @Override
            public int getItem() {
                return 4;
            }
        };
    }

    public void onEmojiTipsDetached() {
        PrefsHelper.putBoolean(RalsaNoApp.getInstance(), KEY_EMOJI_TIPS, true);
    }

    public void onFontTipsDetached() {
        PrefsHelper.putBoolean(RalsaNoApp.getInstance(), KEY_FONT_TIPS, true);
    }

    /**
     * Takes the tip views out of the container that held them.
     */
    public void releaseTipsContainer(LinearLayout container) {
        // A null container is ignored.
        if (container != null) {
            container.removeAllViews();
        }
    }
}
