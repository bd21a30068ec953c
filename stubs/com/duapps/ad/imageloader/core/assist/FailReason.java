package com.duapps.ad.imageloader.core.assist;

/**
 * Stand-in for the image loader's failure reason carried by the DU ad SDK.
 */
public class FailReason {
}
