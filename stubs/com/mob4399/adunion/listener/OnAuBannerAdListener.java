/* Stand-in for the ad network's banner listener. */
package com.mob4399.adunion.listener;

import android.view.View;

public interface OnAuBannerAdListener {
	void onBannerLoaded(View view);
	void onBannerClicked();
	void onBannerClosed();
	void onBannerFailed(String message);
}
