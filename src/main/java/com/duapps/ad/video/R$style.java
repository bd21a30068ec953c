package com.duapps.ad.video;

public final class R$style {
	/**
	 * Theme style id with no title bar.
	 */
	public static final int AppThemeNoTitle = 2131558436;
}
