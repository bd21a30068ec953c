package ralsano;

import com.galneto.ralsano.R;
import com.galneto.ralsano.RalsaNoApp;

/**
 * Temperatures for display, in the unit the settings choose.
 */
public class TempFormatter {

    public static String formatTemperature(int celsius) {
        boolean inCelsius = AdStateStore.isCelsius();
        return (inCelsius ? celsius : TemperatureManager.celsiusToFahrenheit(celsius))
                + RalsaNoApp.getInstance().getString(inCelsius ? R.string.celsius : R.string.fahrenheit);
    }
}
