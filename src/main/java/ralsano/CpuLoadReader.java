/*
 * Keeps the previous readings in static fields, so each call measures the change since the last
 * call. On the first call the previous values are zero, so the result covers everything counted
 * before it.
 */
package ralsano;

import android.os.Process;
import android.os.SystemClock;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * CPU usage in percent between two calls, from the "cpu" line of /proc/stat (busy ticks over all
 * ticks). Where /proc/stat can't be read (Android 8 and later), this process's own CPU time over
 * the elapsed time is used.
 */
public class CpuLoadReader {
    /** The file read; a test may point it at another one. */
    static String statPath = "/proc/stat";

    private static long lastTotal;
    private static long lastIdle;
    private static long lastCpuTime;
    private static long lastElapsed;

    public static synchronized float getLoad() {
        long[] ticks = readStat();
        if (ticks != null) {
            long total = ticks[0] - lastTotal;
            long idle = ticks[1] - lastIdle;
            lastTotal = ticks[0];
            lastIdle = ticks[1];
            // The busy share of the ticks since the last call: 1000 new ticks with 750 idle give
            // 25.
            return total <= 0 ? 0f : 100f * (total - idle) / total;
        }
        long cpuTime = Process.getElapsedCpuTime();
        long elapsed = SystemClock.elapsedRealtime();
        long spent = cpuTime - lastCpuTime;
        // Scaled by the core count, so all cores fully busy counts as 100%: 200 ms of CPU time
        // over 1000 ms on 4 cores gives 5.
        long passed = (elapsed - lastElapsed) * Runtime.getRuntime().availableProcessors();
        lastCpuTime = cpuTime;
        lastElapsed = elapsed;
        return passed <= 0 ? 0f : Math.min(100f, 100f * spent / passed);
    }

    /** {all ticks, idle ticks (idle + iowait)} of the "cpu" line, or null when unreadable. */
    private static long[] readStat() {
        try (BufferedReader reader = new BufferedReader(new FileReader(statPath))) {
            String line = reader.readLine();
            if (line == null || !line.startsWith("cpu ")) {
                return null;
            }
            String[] parts = line.trim().split("\\s+");
            long total = 0;
            // Sums every column after the "cpu" label, so the total covers every kind of tick the
            // line lists.
            for (int i = 1; i < parts.length; i++) {
                total += Long.parseLong(parts[i]);
            }
            // parts[4] is the idle column and parts[5] is iowait; a line too short to have
            // parts[4] throws, and readStat then returns null.
            long idle = Long.parseLong(parts[4]) + (parts.length > 5 ? Long.parseLong(parts[5]) : 0);
            return new long[]{total, idle};
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
