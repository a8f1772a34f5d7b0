/* Stand-in for the ad network's rewarded video listener. */
package com.mob4399.adunion.listener;

public interface OnAuVideoAdListener {
	void onVideoAdLoaded();
	void onVideoAdShow();
	void onVideoAdFailed(String message);
	void onVideoAdClicked();
	void onVideoAdClosed();
	void onVideoAdComplete();
}
