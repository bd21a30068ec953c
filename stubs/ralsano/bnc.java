package ralsano;

import java.util.concurrent.Executor;

/**
 * Stand-in for the image pipeline's memory-pool parameters (obfuscated name kept): four pool
 * sizes, a bucket count and the executor the pools run their trimming on.
 */
public class bnc {

    public final int a;
    public final int b;
    public final int c;
    public final int d;
    public final int e;
    public final Executor f;

    public bnc(int a, int b, int c, int d, int e, Executor f) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
    }
}
