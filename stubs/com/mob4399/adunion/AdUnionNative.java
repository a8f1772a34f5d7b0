/* Stand-in for the ad network's native ad: loads a green ad view of the given size, or fails when offline. */
package com.mob4399.adunion;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;

import com.mob4399.adunion.listener.AuNativeAdListener;
import com.mob4399.adunion.model.NativeAdSize;

public class AdUnionNative {
	public AdUnionNative(Activity activity, String posId, NativeAdSize size, AuNativeAdListener listener) {
		AdLoad.start(activity, "native", posId, Color.rgb(46, 125, 50), view -> {
			view.setLayoutParams(new ViewGroup.LayoutParams(size.width, size.height));
			listener.onNativeAdLoaded(view);
		}, listener::onNativeAdError);
	}
}
