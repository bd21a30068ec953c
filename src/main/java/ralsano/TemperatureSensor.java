/*
 * Defines how a temperature source is polled: a caller refreshes first, then reads either the
 * total or its two parts.
 */
package ralsano;

/**
 * The device temperature in °C: refresh() takes a reading, the getters return it. A value of 0 or
 * less means the temperature is unknown.
 */
public interface TemperatureSensor {
    void refresh();

    /** The whole reading: base plus extra. */
    double getTemperature();

    double getBaseTemp();

    double getExtraTemp();
}
