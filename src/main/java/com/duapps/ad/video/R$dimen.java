package com.duapps.ad.video;

public final class R$dimen {
	/**
	 * Dimension resource ids used for the loading text and the interstitial layouts. There are
	 * separate landscape and portrait entries for content height, icon size and icon margin. Keep
	 * each pair in step.
	 */
	public static final int duapps_ad_loading_des_text_size = 2131231360;
	public static final int interstitial_action_height_normal = 2131231658;
	public static final int interstitial_close_size = 2131231675;
	public static final int interstitial_screen_land_btn_max_width = 2131231676;
	public static final int interstitial_screen_land_btn_padding = 2131231677;
	public static final int interstitial_screen_land_close_margin = 2131231678;
	public static final int interstitial_screen_land_content_height = 2131231679;
	public static final int interstitial_screen_land_content_padding = 2131231680;
	public static final int interstitial_screen_land_icon_margin = 2131231681;
	public static final int interstitial_screen_land_icon_size = 2131231682;
	public static final int interstitial_screen_port_content_height = 2131231683;
	public static final int interstitial_screen_port_icon_margin = 2131231684;
	public static final int interstitial_screen_port_icon_size = 2131231685;
	public static final int interstitial_text_size_btn = 2131231686;
	public static final int interstitial_text_size_desc = 2131231687;
	public static final int interstitial_text_size_title = 2131231688;
	public static final int yahoo_search_buzz_icon_size = 2131231977;
}
