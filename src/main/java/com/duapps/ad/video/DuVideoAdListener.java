package com.duapps.ad.video;

import com.duapps.ad.AdError;

/**
 * Listener for Du video ads
 */
public interface DuVideoAdListener {

    /**
     * Called when ad is loaded successfully.
     */
    void onAdPlayable();

    /**
     * Called when the ad starts to show.
     */
    void onAdStart();

    /**
     * Called when the ad ends playing and if the user interacts with the ad, such as:
     * click on the call to action button.
     *
     * @param adResult the ad result
     */
    void onAdEnd(AdResult adResult);

    /**
     * called when an error happens.
     *
     * @param error the error explanation
     */
    void onAdError(AdError error);
}
