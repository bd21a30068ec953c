package ralsano;

/**
 * Stand-in for the image pipeline's memory-pool config (obfuscated names kept): built from pool
 * parameters through the nested builder a.
 */
public class bna {

    public final bnc params;

    private bna(bnc params) {
        this.params = params;
    }

    public static a i() {
        return new a();
    }

    public static class a {
        private bnc params = bmp.a();

        public void a(bnc params) {
            this.params = params;
        }

        public bna a() {
            return new bna(params);
        }
    }
}
