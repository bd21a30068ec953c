package ralsano;

import java.util.concurrent.Executor;

/**
 * Stand-in for the image pipeline's memory-pool parameters (obfuscated names kept): four pool
 * sizes and a bucket count, which IMEManager reads back from the defaults, and the executor the
 * pools would run their trimming on.
 */
public class bnc {

    public final int a;
    public final int b;
    public final int c;
    public final int d;
    public final int e;

    public bnc(int a, int b, int c, int d, int e, Executor f) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
    }
}
