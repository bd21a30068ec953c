package ralsano;

/**
 * Why an image load failed, as the load callbacks receive it; no caller reads a cause from it.
 */
public class LoadFailReason {
}
