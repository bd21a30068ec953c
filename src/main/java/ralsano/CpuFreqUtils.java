/*
 * Delegates to a new CpuHardwareInfo, which reads the frequency file again on each call.
 */
package ralsano;

/**
 * The CPU's maximum frequency.
 */
public class CpuFreqUtils {

    /** The maximum frequency in MHz (digits only), or null when unknown. */
    public static String getMaxFreq() {
        return new CpuHardwareInfo().getMaxFrequency();
    }
}
