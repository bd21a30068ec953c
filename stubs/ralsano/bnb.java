package ralsano;

/**
 * Stand-in for the image pipeline's pool factory (obfuscated name kept), made from a pool config.
 */
public class bnb {

    public bnb(bna config) {
    }
}
