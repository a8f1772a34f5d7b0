/* Stand-in for the ad network's banner: loads a blue ad view, or fails when offline. */
package com.mob4399.adunion;

import android.app.Activity;
import android.graphics.Color;

import com.mob4399.adunion.listener.OnAuBannerAdListener;

public class AdUnionBanner {
	public void loadBanner(Activity activity, String posId, OnAuBannerAdListener listener) {
		AdLoad.start(activity, "banner", posId, Color.rgb(21, 101, 192), listener::onBannerLoaded, listener::onBannerFailed);
	}
}
