/* Stand-in for the ad network's rewarded video: no video plays here, so a loaded one completes as soon as it is shown. */
package com.mob4399.adunion;

import android.app.Activity;
import android.graphics.Color;

import com.mob4399.adunion.listener.OnAuVideoAdListener;

public class AdUnionVideo {
	private final OnAuVideoAdListener listener;
	private boolean loaded;

	public AdUnionVideo(Activity activity, String posId, OnAuVideoAdListener listener) {
		this.listener = listener;
		AdLoad.start(activity, "video", posId, Color.BLACK, view -> {
			loaded = true;
			listener.onVideoAdLoaded();
		}, listener::onVideoAdFailed);
	}

	public void show() {
		if (!loaded) {
			listener.onVideoAdFailed("video not loaded");
			return;
		}
		listener.onVideoAdShow();
		listener.onVideoAdComplete();
		listener.onVideoAdClosed();
	}
}
