package com.duapps.ad.video;

public final class R$color {
	/**
	 * Color resource ids looked up by name. The values are only meaningful to the resource system.
	 */
	public static final int duapps_ad_offer_wall2_bg_color = 2131689614;
	public static final int duapps_ad_toolbox_loading_des_text_color = 2131689615;
	public static final int duapps_ad_toolbox_loading_mask_color = 2131689616;
	public static final int interstitial_content_translucent_bg = 2131689703;
	public static final int interstitial_text_color_white = 2131689704;
	public static final int transparent_black = 2131689968;
}
