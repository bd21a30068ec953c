/*
 * Holds two temperatures and a flag that chooses how getTemperature combines them.
 */
package ralsano;

import java.util.List;

public class TemperatureReading {
    private double primaryTemp;
    private double secondaryTemp;
    private List<AppStopItem> items;
    private boolean useDirectValue = false;

    public TemperatureReading(double primaryTemp, double secondaryTemp, boolean useDirectValue,
                              List<AppStopItem> items) {
        this.primaryTemp = primaryTemp;
        this.secondaryTemp = secondaryTemp;
        this.items = items;
        this.useDirectValue = useDirectValue;
    }

    /**
     * Casting truncates toward zero. For example, 30.5 plus 9.8 gives 40.3, returned as 40; with
     * the flag set, only the primary 30.5 is used, giving 30.
     */
    public int getTemperature() {
        if (useDirectValue) {
            return (int) primaryTemp;
        } else {
            return (int) (primaryTemp + secondaryTemp);
        }
    }
}
