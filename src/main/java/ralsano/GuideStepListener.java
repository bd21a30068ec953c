/*
 * Implemented by the hosting activity; the fragment checks for it with instanceof before calling.
 */
package ralsano;

/**
 * The guide screen: a step fragment calls it when the user taps a step (1 enable, 2 switch).
 */
public interface GuideStepListener {
    void onGuideStepClick(int index);
}
