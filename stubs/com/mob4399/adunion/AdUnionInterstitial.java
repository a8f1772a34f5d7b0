/* Stand-in for the ad network's interstitial: loads a purple ad view, or fails when offline; show() puts it in a Dialog. */
package com.mob4399.adunion;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;

import com.mob4399.adunion.listener.OnAuInterstitialAdListener;

public class AdUnionInterstitial {
	private final Activity activity;
	private final OnAuInterstitialAdListener listener;
	private View view;

	public AdUnionInterstitial(Activity activity, String posId, OnAuInterstitialAdListener listener) {
		this.activity = activity;
		this.listener = listener;
		AdLoad.start(activity, "interstitial", posId, Color.rgb(106, 27, 154), loaded -> {
			view = loaded;
			listener.onInterstitialLoaded();
		}, listener::onInterstitialLoadFailed);
	}

	public void show() {
		Dialog dialog = new Dialog(activity);
		dialog.setContentView(view);
		dialog.setOnDismissListener(d -> listener.onInterstitialClosed());
		dialog.show();
	}
}
