/*
 * Shows the candidate-bar settings panel: a scrollable row of seven item views, with tapped items
 * either starting activities, toggling a preference, or swapping in a language or font sub-panel.
 * Clicks go through onClick, which inflates a popup layout and calls animatePopup to slide it in
 * over the scroll view. dismissPopup reverses this and drops the popup. The fields popupView and
 * the four animators are state shared by these methods and by onAttachedToWindow, which resets a
 * half-open panel back to the item list. Theme changes reach the panel through ThemeHub and
 * repaint its background.
 */
package com.baidu.simeji.inputview.candidate.subcandidate;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.baidu.simeji.IMEManager;
import com.baidu.simeji.settings.InputActivity;
import com.baidu.simeji.settings.SettingActivity;
import com.simejikeyboard.R;

import ralsano.ActivityUtils;
import ralsano.KeyboardHeightUtils;
import ralsano.KeyboardManager;
import ralsano.KeyboardTheme;
import ralsano.KeyValuePrefs;
import ralsano.MainSettingsFragment;
import ralsano.SettingsCandidateItem;
import ralsano.SettingsManager;
import ralsano.ThemeHub;
import ralsano.ToastHelper;
import ralsano.ViewUtils;
import ralsano.VoiceInputHelper;

public class CandidateMushroomSettingsEntryView extends FrameLayout implements View.OnClickListener,
        ThemeHub.IMEListener {

    public static final String TAG = "com.baidu.simeji.inputview.candidate.subcandidate.CandidateMushroomSettingsEntryView";

    /**
     * Settings manager fetched from the keyboard view manager on each attach; when it is null, the
     * items keep their previous candidate data.
     */
    private SettingsManager candidateConfig;

    /**
     * Filled by onFinishInflate in the same index order as itemTextResIds and itemIconResIds, so
     * index i gets label i and icon i; reordering one array without the others mislabels items.
     */
    private SubCandidateItemView[] items;
    public static final int[] itemTextResIds = {R.string.item_text_language, R.string.item_text_font,
            R.string.menu_voice_input, R.string.item_text_auto_punctuation,
            R.string.item_text_number, R.string.item_text_size, R.string.item_text_settings};
    public static int[] itemIconResIds = {R.drawable.icn_language, R.drawable.icn_font, R.drawable.icn_mic_large,
            R.drawable.selector_icon_auto_punctuate, R.drawable.icn_num_row,
            R.drawable.icn_size, R.drawable.icn_setting};
    private KeyboardTheme theme;
    private SubCandidateItemView languageItem, fontItem, settingItem, voiceInputItem, autoPunctuationItem;
    private ScrollView settingsScrollView;
    /**
     * Sub-panel currently shown in place of the scroll view; null while the top-level item list is
     * visible.
     */
    private View popupView;

    /**
     * Only the latest animator of each kind is kept, so that animatePopup and onAttachedToWindow
     * can cancel whatever is still running.
     */
    private Animator slideInAnimator, slideOutAnimator, restoreAnimator, slideDownAnimator;

    public CandidateMushroomSettingsEntryView(Context context) {
        this(context, null);
    }

    public CandidateMushroomSettingsEntryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CandidateMushroomSettingsEntryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only sizes the array; the views are filled in by onFinishInflate, because child views do
        // not exist until inflation has finished.
        items = new SubCandidateItemView[itemTextResIds.length];
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        settingsScrollView = (ScrollView) findViewById(R.id.layout);
        initLanguageItem();
        items[0] = languageItem;
        initFontItem();
        items[1] = fontItem;
        voiceInputItem = (SubCandidateItemView) findViewById(R.id.sub_candidate_voice_input);
        items[2] = voiceInputItem;
        initAutoPunctuationItem();
        items[3] = autoPunctuationItem;
        items[4] = (SubCandidateItemView) findViewById(R.id.sub_candidate_number_key);
        items[5] = (SubCandidateItemView) findViewById(R.id.sub_candidate_size);
        initSettingItem();
        items[6] = settingItem;

        // Each item gets a fresh candidate item built from the parallel resource arrays and routes
        // its clicks to this panel's onClick.
        for (int i = 0; i < items.length; i++) {
            SettingsCandidateItem item = new SettingsCandidateItem(itemTextResIds[i],
                    itemIconResIds[i]);
            items[i].setOnClickListener(this);
            items[i].setCandidateItem(item);
        }
    }

    /**
     * Binds the auto-punctuation item to its red-point key and marker view; the key is set first
     * so that setRedPointView can look up visibility by that key.
     */
    private void initAutoPunctuationItem() {
        // 自动标点开关
        autoPunctuationItem = (SubCandidateItemView) findViewById(R.id.sub_candidate_auto_punctuation);

        View autoPunctuationRedPoint = autoPunctuationItem.findViewById(R.id.symbol_category_red_point);
        autoPunctuationItem.setKey("subcandidate_mushroom_auto_punctuation");
        autoPunctuationItem.setRedPointView(autoPunctuationRedPoint);
    }

    private void initSettingItem() {
        // 蘑菇头设置入口
        settingItem = (SubCandidateItemView) findViewById(R.id.sub_candidate_setting);
        View subCandidateSettingsRedPoint = settingItem.findViewById(R.id.symbol_category_red_point);
        settingItem.setKey("subcandidate_mushroom_more");
        settingItem.setRedPointView(subCandidateSettingsRedPoint);
    }

    private void initFontItem() {
        // 修改字体入口
        fontItem = (SubCandidateItemView) findViewById(R.id.sub_candidate_font);
        View subCandidateFontRedPoint = fontItem.findViewById(R.id.symbol_category_red_point);
        fontItem.setKey("subcandidate_mushroom_font");
        fontItem.setRedPointView(subCandidateFontRedPoint);
    }

    private void initLanguageItem() {
        // 切换语言入口
        languageItem = (SubCandidateItemView) findViewById(R.id.sub_candidate_language);
        languageItem.setKey("subcandidate_mushroom_language");
        View subCandidateLanguageRedPoint = languageItem.findViewById(R.id.symbol_category_red_point);
        languageItem.setRedPointView(subCandidateLanguageRedPoint);
    }

    /**
     * Slides the current popup out and forgets it; does nothing when no popup is open, so calling
     * it before opening a new one is harmless.
     */
    public void dismissPopup() {
        if (popupView != null) {
            animatePopup(false);
            popupView = null;
        }
    }

    /**
     * Cancels all four animators and resets translation and alpha on both views first, so each new
     * transition starts from a rest state even if an earlier one was interrupted midway.
     */
    private void animatePopup(boolean show) {
        // setting之类的界面开关动画
        if (slideInAnimator != null) {
            slideInAnimator.cancel();
        }
        if (slideOutAnimator != null) {
            slideOutAnimator.cancel();
        }
        if (slideDownAnimator != null) {
            slideDownAnimator.cancel();
        }
        if (restoreAnimator != null) {
            restoreAnimator.cancel();
        }
        if (popupView != null) {
            popupView.setTranslationY(0);
            popupView.setAlpha(1f);
        }
        if (settingsScrollView != null) {
            settingsScrollView.setTranslationY(0);
            settingsScrollView.setAlpha(1f);
        }
        if (show) {
            // The popup starts one keyboard height below its place and ends at 0, so it rises into
            // view.
            slideInAnimator = ObjectAnimator.ofFloat(null, "translationY", KeyboardHeightUtils.getKeyboardHeight(
                    getContext()), 0);
            slideInAnimator.setDuration(450);
            slideInAnimator.setInterpolator(new TimeInterpolator() {
                @Override
                public float getInterpolation(float input) {
                    // Cubic ease-out f(t) = (t - 1)^3 + 1: for example t = 0 gives 0, t = 0.5
                    // gives 0.875, t = 1 gives 1, so most of the motion happens early.
                    float value = input / 1.0f - 1.0f;
                    return 1.0f * (value * value * value + 1) + 0;
                }
            });
            // The popup is added to this layout at keyboard width by input-view height minus
            // candidate-bar height, which is the area below the candidate bar.
            ViewUtils.addViewWithAnimation(this, popupView, slideInAnimator, new ViewGroup.LayoutParams(
                    KeyboardHeightUtils.getKeyboardWidth(getContext()),
                    KeyboardHeightUtils.getInputViewHeight(getContext())
                            - KeyboardHeightUtils.getCandidateHeight(getContext())));
            // At the same time the item list moves up by one keyboard height and fades from 0.7 to
            // 0 alpha.
            ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(null, "translationY", 0,
                    -KeyboardHeightUtils.getKeyboardHeight(getContext()));
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(null, "alpha", 0.7f, 0f);
            AnimatorSet set = new AnimatorSet();
            slideOutAnimator = set;
            set.playTogether(translateAnimator, alphaAnimator);
            set.setInterpolator(new TimeInterpolator() {
                @Override
                public float getInterpolation(float input) {
                    float value = input / 1.0f - 1.0f;
                    return 1.0f * (value * value * value + 1) + 0;
                }
            });
            set.setDuration(450);
            ViewUtils.startAnimation(settingsScrollView, slideOutAnimator);
        } else {
            // Reverse path: the item list is added back, sliding down from one keyboard height
            // above and fading in from 0.1 to 1 alpha.
            ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(null, "translationY",
                    -KeyboardHeightUtils.getKeyboardHeight(getContext()), 0);
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(null, "alpha", 0.1f, 1f);
            AnimatorSet set = new AnimatorSet();
            restoreAnimator = set;
            set.playTogether(translateAnimator, alphaAnimator);
            set.setInterpolator(new TimeInterpolator() {
                @Override
                public float getInterpolation(float input) {
                    float value = input / 1.0f - 1.0f;
                    return 1.0f * (value * value * value + 1) + 0;
                }
            });
            set.setDuration(450);
            ViewUtils.addViewWithAnimation(this, settingsScrollView, restoreAnimator, new ViewGroup.LayoutParams(
                    KeyboardHeightUtils.getKeyboardWidth(getContext()),
                    KeyboardHeightUtils.getInputViewHeight(getContext())
                            - KeyboardHeightUtils.getCandidateHeight(getContext())));
            // The leaving popup slides down by one keyboard height over the same 450 ms.
            slideDownAnimator = ObjectAnimator.ofFloat(null, "translationY", 0,
                    KeyboardHeightUtils.getKeyboardHeight(getContext()));
            slideDownAnimator.setInterpolator(new TimeInterpolator() {
                @Override
                public float getInterpolation(float input) {
                    float value = input / 1.0f - 1.0f;
                    return 1.0f * (value * value * value + 1) + 0;
                }
            });
            slideDownAnimator.setDuration(450);
            // Captured because dismissPopup sets popupView to null right after this returns, while
            // the end listener runs later and must still know which view to remove.
            final View leavingPopup = popupView;
            slideDownAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    ViewUtils.removeFromParent(leavingPopup);
                }
            });
            ViewUtils.startAnimation(popupView, slideDownAnimator);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored while a popup is still sliding in, so a second popup cannot start on
        // top of a half-finished transition.
        if (slideInAnimator != null && slideInAnimator.isRunning()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.sub_candidate_language) {
            languageItem.dismissRedPoint(getContext());

            KeyboardManager.getInstance().setCandidateText(getResources().getString(
                    R.string.item_text_language));
            dismissPopup();
            // Inflated with this as parent only to get layout params (attachToRoot false);
            // animatePopup adds it to the layout itself.
            popupView = LayoutInflater.from(getContext()).inflate(
                    R.layout.layout_candidate_mushroom_language, this, false);
            animatePopup(true);
        } else if (id == R.id.sub_candidate_setting) {
            settingItem.dismissRedPoint(getContext());
            Intent intent = new Intent(getContext(), SettingActivity.class);
            ActivityUtils.startActivity(getContext(), intent);
        } else if (id == R.id.sub_candidate_voice_input) {
            VoiceInputHelper.startVoiceInput();
        } else if (id == R.id.sub_candidate_number_key) {
            Intent intent = new Intent(getContext(), InputActivity.class);
            // If the focused editor belongs to this app's own package, only a new task is
            // requested; for any other app the task is also cleared.
            if (KeyboardManager.getInstance().getIme()
                    .getCurrentInputEditorInfo().packageName.equals(getContext().getPackageName())) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            intent.putExtra(InputActivity.EXTRA_FRAGMENT_TAG, MainSettingsFragment.TAG);
            intent.putExtra("start_by_who", "number_row_key");
            ActivityUtils.startActivity(getContext(), intent);
        } else if (id == R.id.sub_candidate_font) {
            fontItem.dismissRedPoint(getContext());
            KeyboardManager.getInstance().setCandidateText(getResources().getString(
                    R.string.item_text_font));
            dismissPopup();
            popupView = LayoutInflater.from(getContext()).inflate(
                    R.layout.layout_candidate_mushroom_font, this, false);
            animatePopup(true);
        } else if (id == R.id.sub_candidate_size) {
            KeyboardManager.getInstance().showMenuDialog();
        } else if (id == R.id.sub_candidate_auto_punctuation) {
            autoPunctuationItem.dismissRedPoint(getContext());
            // Records that the switch was touched, then stores and shows the inverse of the
            // current selection; for example, an unselected item becomes selected, stores true and
            // shows the hint toast, while deselecting shows no toast.
            KeyValuePrefs.putBoolean(IMEManager.app, "key_voice_sdk_switch_clicked", true);
            boolean isSelected = autoPunctuationItem.isSelected();
            KeyValuePrefs.putBoolean(IMEManager.app, "key_voice_sdk_user_enable", !isSelected);
            autoPunctuationItem.setSelected(!isSelected);
            if (!isSelected) {
                ToastHelper.showToast(R.string.auto_punctuation_hint);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ThemeHub.getInstance().addListener(this, true);
        // A popup left open from an earlier attach is dropped without animation: animators are
        // cancelled, both views are reset, the item list is re-added and the popup removed, so the
        // panel always reopens on the item list.
        if (popupView != null) {
            if (slideInAnimator != null) {
                slideInAnimator.cancel();
            }
            if (slideOutAnimator != null) {
                slideOutAnimator.cancel();
            }
            if (slideDownAnimator != null) {
                slideDownAnimator.cancel();
            }
            if (restoreAnimator != null) {
                restoreAnimator.cancel();
            }
            if (popupView != null) {
                popupView.setTranslationY(0);
                popupView.setAlpha(1f);
            }
            if (settingsScrollView != null) {
                settingsScrollView.setTranslationY(0);
                settingsScrollView.setAlpha(1f);
            }
            ViewUtils.addView(this, settingsScrollView, new ViewGroup.LayoutParams(
                    KeyboardHeightUtils.getKeyboardWidth(getContext()),
                    KeyboardHeightUtils.getInputViewHeight(getContext())
                            - KeyboardHeightUtils.getCandidateHeight(getContext())));
            ViewUtils.removeFromParent(popupView);
            popupView = null;
        }

        candidateConfig = KeyboardManager.getInstance().getIme().getKeyboardViewManager()
                .settingsManager;
        if (candidateConfig != null) {
            candidateConfig.refresh();

            // Rebuilds every item as unchecked with filter on, which makes
            // SubCandidateItemView.updateAppearance tint each icon with the theme's setting icon
            // color.
            for (int i = 0; i < items.length; i++) {
                SettingsCandidateItem item = new SettingsCandidateItem(itemTextResIds[i],
                        itemIconResIds[i]);
                item.setChecked(false);
                item.setFilter(true);
                items[i].setOnClickListener(this);
                items[i].setCandidateItem(item);
            }
        }

        // Reapplied on every attach, so the voice item is always shown and the auto-punctuation
        // item always hidden whatever state they had before.
        voiceInputItem.setVisibility(VISIBLE);
        autoPunctuationItem.setVisibility(GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ThemeHub.getInstance().removeListener(this);
    }

    @Override
    public void onThemeChanged(KeyboardTheme theme) {
        // A null theme or the same theme instance is ignored; the background changes only when the
        // theme supplies a drawable.
        if (theme == null || theme == this.theme) {
            return;
        }
        this.theme = theme;
        Drawable background = this.theme.getDrawable("convenient", "background");
        if (background != null) {
            setBackgroundDrawable(background);
        }
    }
}
