/*
 * Supplies a device temperature in degrees Celsius. refresh reads the battery's sticky broadcast
 * and, when that gives no positive value, the first thermal zone file, then stores the result as
 * the base. The getters only return that stored value, so refresh must run before a reading means
 * anything; until then it is 0.
 */
package ralsano;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.galneto.ralsano.RalsaNoApp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Reads the battery temperature from the last battery broadcast (tenths of °C); a device that
 * reports none is read from its first thermal zone (millidegrees or degrees). The reading is the
 * base value; there is no extra part.
 */
public class DeviceTemperatureSensor implements TemperatureSensor {
    private static final String THERMAL_ZONE = "/sys/class/thermal/thermal_zone0/temp";
    private double base;

    @Override
    public void refresh() {
        // A battery value of 0 or below counts as no reading; this includes a missing broadcast or
        // a missing extra.
        double t = readBattery();
        base = t > 0 ? t : readThermalZone();
    }

    private double readBattery() {
        // With a null receiver, registerReceiver registers nothing and just returns the last
        // sticky ACTION_BATTERY_CHANGED intent, or null when there is none.
        Intent battery = RalsaNoApp.getInstance().registerReceiver(null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return 0;
        }
        // The value is in tenths of a degree: 312 becomes 31.2.
        return battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10.0;
    }

    private double readThermalZone() {
        File file = new File(THERMAL_ZONE);
        if (!file.canRead()) {
            return 0;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            double value = Double.parseDouble(reader.readLine().trim());
            // Values above 1000 are taken as millidegrees: 45000 becomes 45.0, while 45 is kept as
            // degrees.
            return value > 1000 ? value / 1000 : value;
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    @Override
    public double getTemperature() {
        return getBaseTemp() + getExtraTemp();
    }

    @Override
    public double getBaseTemp() {
        return base;
    }

    @Override
    public double getExtraTemp() {
        return 0;
    }
}
