package ralsano;

/**
 * Stand-in for the image pipeline's memory-pool config (obfuscated names kept): built from pool
 * parameters through the nested builder a, which keeps none (there is no pool).
 */
public class bna {

    private bna() {
    }

    public static a i() {
        return new a();
    }

    public static class a {

        public void a(bnc params) {
        }

        public bna a() {
            return new bna();
        }
    }
}
