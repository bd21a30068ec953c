/*
 * Callback pair reporting whether an ad card view was produced or failed.
 */
package ralsano;

import com.galneto.ralsano.cpuguard.ad.BaseCardView;
import com.duapps.ad.AdError;

public interface AdCardListener {

    void onCardLoaded(BaseCardView cardView);

    void onCardError(AdError error);
}
