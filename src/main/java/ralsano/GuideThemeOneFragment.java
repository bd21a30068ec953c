/*
 * Inflates the guide page and wires both step views to itself. On every resume it enables exactly
 * one of them, depending on whether the keyboard is enabled. A tap on an enabled step is forwarded
 * to the hosting activity as step 1 or 2.
 */
package ralsano;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.simejikeyboard.R;

/**
 * A page of the set-up guide (first look): the feature banner and the two steps, enable the
 * keyboard and switch to it. Only the step that is due can be tapped; a tap goes to the guide
 * screen (GuideStepListener).
 */
public class GuideThemeOneFragment extends GuideStepFragment implements View.OnClickListener {

    private View stepOne;
    private View stepTwo;

    public static GuideThemeOneFragment newInstance() {
        return new GuideThemeOneFragment();
    }

    /**
     * Package-visible, so a subclass in the package can supply another layout with the same view
     * ids.
     */
    int getLayoutId() {
        return R.layout.fragment_guide_theme_one;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        stepOne = view.findViewById(R.id.guide_step_one);
        stepTwo = view.findViewById(R.id.guide_step_two);
        stepOne.setOnClickListener(this);
        stepTwo.setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecking on each resume picks up changes made while the page was in the background,
        // such as enabling the keyboard.
        execute();
    }

    /**
     * Shows the step that is due: step one until the keyboard is enabled, then step two.
     */
    @Override
    public void execute() {
        // Before onCreateView, or after detaching, there are no views or activity to use.
        if (stepOne == null || getActivity() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean enabled = ImeStateUtils.isImeEnabled(getActivity(), imm);
        // A disabled view does not deliver clicks, which is what limits taps to the step that is
        // due.
        stepOne.setEnabled(!enabled);
        stepTwo.setEnabled(enabled);
    }

    @Override
    public void onClick(View v) {
        // If the host does not implement GuideStepListener, the tap is ignored.
        if (getActivity() instanceof GuideStepListener) {
            ((GuideStepListener) getActivity()).onGuideStepClick(v == stepOne ? 1 : 2);
        }
    }
}
