package com.duapps.ad.video;

public final class R$layout {
	/**
	 * Layout resource ids. The call-to-action bar has landscape and portrait variants.
	 */
	public static final int reward_cta_bottom_land = 2130968846;
	public static final int reward_cta_bottom_port = 2130968847;
	public static final int video_full_screen = 2130968917;
}
