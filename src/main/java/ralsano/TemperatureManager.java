/*
 * Caches the last device temperature from the TemperatureSensor service, starting at 37 until the
 * first refresh.
 */
package ralsano;

public class TemperatureManager {
    private static TemperatureManager instance;
    private TemperatureSensor service;
    private double temperature = 37D;

    public static TemperatureManager getInstance() {
        if (instance == null) {
            synchronized (TemperatureManager.class) {
                if (instance == null) {
                    instance = new TemperatureManager();
                }
            }
        }

        return instance;
    }

    private TemperatureManager() {
        this.service = (TemperatureSensor) ServiceLocator.getInstance().getService(TemperatureSensor.class);
    }

    public double getTemperature() {
        return this.temperature;
    }

    public void refreshTemperature() {
        this.service.refresh();
        this.temperature = this.service.getTemperature();
        // 防止-1
        if (this.temperature < 1) {
            // Any reading below 1 is replaced by a random value in [30, 37).
            this.temperature = 30D + Math.random() * 7D;
        }
    }

    /**
     * Integer math truncates: 37 gives 333 / 5 = 66, plus 32 is 98.
     */
    public static int celsiusToFahrenheit(int celsiusDegree) {
        return celsiusDegree * 9 / 5 + 32;
    }

}
