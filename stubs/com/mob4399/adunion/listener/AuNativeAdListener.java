/* Stand-in for the ad network's native ad listener. */
package com.mob4399.adunion.listener;

import android.view.View;

public interface AuNativeAdListener {
	void onNativeAdLoaded(View view);
	void onNativeAdError(String message);
	void onNativeAdExposure();
	void onNativeAdClicked();
	void onNativeAdClosed();
}
