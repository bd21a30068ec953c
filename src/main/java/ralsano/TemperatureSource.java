package ralsano;

/**
 * Groups the callbacks that temperature listeners receive.
 */
interface TemperatureSource {
    interface TemperatureListener {
        /**
         * Values arrive as extra first, then base.
         */
        void onTemperatureChanged(double extra, double base);

        /**
         * Called when the temperature has been reading.
         *
         * @param reading  the union temperature info.
         */
        void onTemperatureReading(TemperatureReading reading);
    }
}
