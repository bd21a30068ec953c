package com.duapps.ad.video;

public final class R {
	public static final class color {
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
	public static final class dimen {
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
	public static final class drawable {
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
	public static final class id {
		/**
		 * View ids looked up in the layouts. Note that replay appears both here and among the
		 * drawables, as separate ids.
		 */
		public static final int ad_corner_image = 2131756209;
		public static final int app_info = 2131755008;
		public static final int blur_bg = 2131756207;
		public static final int button = 2131755200;
		public static final int close = 2131756210;
		public static final int container = 2131755231;
		public static final int content_layout = 2131756036;
		public static final int desc = 2131756037;
		public static final int icon = 2131755832;
		public static final int image = 2131755741;
		public static final int media_layout = 2131756208;
		public static final int replay = 2131756211;
		public static final int root_container = 2131756206;
		public static final int title = 2131755264;
	}
	public static final class layout {
		/**
		 * Layout resource ids. The call-to-action bar has landscape and portrait variants.
		 */
		public static final int reward_cta_bottom_land = 2130968846;
		public static final int reward_cta_bottom_port = 2130968847;
		public static final int video_full_screen = 2130968917;
	}
	public static final class style {
		/**
		 * Theme style id with no title bar.
		 */
		public static final int AppThemeNoTitle = 2131558436;
	}
}
