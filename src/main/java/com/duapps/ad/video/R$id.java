package com.duapps.ad.video;

public final class R$id {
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
