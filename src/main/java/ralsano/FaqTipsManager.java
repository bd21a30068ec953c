package ralsano;

import android.content.Context;
import android.widget.LinearLayout;

import com.baidu.simeji.inputview.candidate.subcandidate.CandidateFaqTipsView;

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

    private Context context;

    /**
     * The running keyboard, else the context of the last tip made.
     */
    private Context context() {
        Context ime = KeyboardManager.getInstance().getIme();
        return ime != null ? ime : context;
    }

    public boolean isFontTipsDismissed() {
        return context() != null && PrefsHelper.getBoolean(context(), KEY_FONT_TIPS, false);
    }

    public CandidateFaqTipsView createFontTipsView(Context context) {
        this.context = context.getApplicationContext();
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
        if (context() != null) {
            PrefsHelper.putBoolean(context(), KEY_EMOJI_TIPS, true);
        }
    }

    public void onFontTipsDetached() {
        if (context() != null) {
            PrefsHelper.putBoolean(context(), KEY_FONT_TIPS, true);
        }
    }

    /**
     * Takes the tip views out of the container that held them.
     */
    public void releaseTipsContainer(LinearLayout container) {
        if (container != null) {
            container.removeAllViews();
        }
    }
}
