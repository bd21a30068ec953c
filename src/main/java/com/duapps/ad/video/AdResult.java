/*
 * Immutable outcome of one played ad, handed to listeners through onAdEnd: whether the view
 * counted as successful and whether the call-to-action was clicked.
 */
package com.duapps.ad.video;

public class AdResult {
	private boolean successfulView;
	private boolean callToActionClicked;

	public AdResult(boolean successfulView,boolean callToActionClicked){
		this.successfulView=successfulView;
		this.callToActionClicked=callToActionClicked;
	}
	public boolean isCallToActionClicked() {
		return callToActionClicked;
	}

	public boolean isSuccessfulView() {
		return successfulView;
	}

	@Override
	public String toString() {
		return "AdResult{" +
				"successfulView=" + successfulView +
				", callToActionClicked=" + callToActionClicked +
				'}';
	}
}
