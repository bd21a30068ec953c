/*
 * Turns temperatures into display text, converting to Fahrenheit when the stored setting is not
 * Celsius and adding the matching unit string resource.
 */
package ralsano;

import com.galneto.ralsano.R;
import com.galneto.ralsano.RalsaNoApp;

/**
 * Temperatures as shown to the user, in the unit the settings store (°C unless °F is chosen).
 */
public class TempFormatter {

    /** Tenths of a degree Celsius as {whole degrees, unit}: 370 gives {"37", "℃"} or {"98", "°F"}. */
    public static String[] splitTemperature(int tenthsCelsius) {
        // Integer division drops the tenths: 375 and 379 both give 37, and -5 gives 0.
        int celsius = tenthsCelsius / 10;
        boolean inCelsius = AdStateStore.isCelsius();
        return new String[]{String.valueOf(inCelsius ? celsius : TemperatureManager.celsiusToFahrenheit(celsius)),
                RalsaNoApp.getInstance().getString(inCelsius ? R.string.celsius : R.string.fahrenheit)};
    }

    /** Degrees Celsius with the unit, as one text: "37℃" or "98°F". */
    public static String formatTemperature(int celsius) {
        // Multiplies by 10 to reuse the tenths path, so the whole degrees come back unchanged.
        String[] parts = splitTemperature(celsius * 10);
        return parts[0] + parts[1];
    }
}
