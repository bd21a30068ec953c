package ralsano;

import com.nostra13.universalimageloader.core.assist.FailReason;

/**
 * Why an image load failed (the image loader's FailReason).
 */
public class LoadFailReason {
    private final FailReason reason;

    public LoadFailReason(FailReason reason) {
        this.reason = reason;
    }

    public FailReason getReason() {
        return reason;
    }
}
