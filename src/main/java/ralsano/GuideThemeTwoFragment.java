/*
 * Reuses all of GuideThemeOneFragment's behaviour and only swaps in a different layout through
 * getLayoutId().
 */
package ralsano;

import com.simejikeyboard.R;

/**
 * The set-up guide's second look: the same two steps on the two-page banner.
 */
public class GuideThemeTwoFragment extends GuideThemeOneFragment {

    public static GuideThemeTwoFragment newInstance() {
        return new GuideThemeTwoFragment();
    }

    @Override
    int getLayoutId() {
        return R.layout.fragment_guide_theme_two;
    }
}
