/*
 * Reports the core count from the runtime, total RAM from ActivityManager and the top CPU clock
 * from the cpu0 sysfs file.
 */
package ralsano;

import android.app.ActivityManager;
import android.content.Context;

import com.galneto.ralsano.RalsaNoApp;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * The device's CPU cores, RAM and maximum CPU frequency.
 */
public class CpuHardwareInfo {
    private static final String MAX_FREQ = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";

    public int getCpuCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    /** Total RAM in MB. */
    public long getRamSize() {
        ActivityManager am = (ActivityManager) RalsaNoApp.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // Converts bytes to MB by integer division: 3,221,225,472 bytes gives 3072.
        return info.totalMem / (1024 * 1024);
    }

    /** The maximum frequency in MHz as decimal digits, or null when it can't be read. */
    public String getMaxFrequency() {
        try (BufferedReader reader = new BufferedReader(new FileReader(MAX_FREQ))) {
            String khz = reader.readLine();
            // The file holds kHz, so dividing by 1000 gives MHz: 1800000 becomes "1800". trim
            // removes surrounding whitespace such as a trailing newline before parsing.
            return khz == null ? null : String.valueOf(Long.parseLong(khz.trim()) / 1000);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
