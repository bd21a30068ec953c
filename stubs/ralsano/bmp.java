package ralsano;

/**
 * Stand-in for the image pipeline's default pool parameters (obfuscated name kept).
 */
public class bmp {

    public static bnc a() {
        int maxMemory = (int) Math.min(Runtime.getRuntime().maxMemory(), Integer.MAX_VALUE);
        return new bnc(maxMemory / 4, maxMemory / 8, 16 * 1024, 1024 * 1024, 8, null);
    }
}
