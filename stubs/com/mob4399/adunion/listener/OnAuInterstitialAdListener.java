/* Stand-in for the ad network's interstitial listener. */
package com.mob4399.adunion.listener;

public interface OnAuInterstitialAdListener {
	void onInterstitialLoaded();
	void onInterstitialLoadFailed(String message);
	void onInterstitialClicked();
	void onInterstitialClosed();
}
