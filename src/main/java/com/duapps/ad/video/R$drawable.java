package com.duapps.ad.video;

public final class R$drawable {
	/**
	 * Drawable resource ids. The call-to-action background has separate normal and pressed
	 * variants listed next to each other.
	 */
	public static final int ad = 2130837509;
	public static final int ad_icon_bg = 2130837515;
	public static final int ad_image_bg = 2130837516;
	public static final int close_dark = 2130837621;
	public static final int interstitial_ad_callaction_rect_bg = 2130838109;
	public static final int interstitial_ad_callaction_rect_normal_bg = 2130838110;
	public static final int interstitial_ad_callaction_rect_pressed_bg = 2130838111;
	public static final int replay = 2130838263;
	public static final int vol_close = 2130838645;
	public static final int vol_open = 2130838646;
}
