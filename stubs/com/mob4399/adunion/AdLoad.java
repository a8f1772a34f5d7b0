/* Part of the stand-in for the ad network's SDK: the load that every kind of ad shares. */
package com.mob4399.adunion;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.function.Consumer;

final class AdLoad {
	/**
	 * Checks the network now and posts the outcome to the main thread: an ad view (a TextView naming
	 * the kind and position id on the kind's colour), or a failure message when offline.
	 */
	static void start(Context context, String kind, String posId, int colour, Consumer<View> loaded, Consumer<String> failed) {
		NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		boolean online = network != null && network.isConnected();
		new Handler(Looper.getMainLooper()).post(() -> {
			if (!online) {
				failed.accept(kind + " " + posId + ": no network");
				return;
			}
			TextView view = new TextView(context);
			view.setText(kind + " " + posId);
			view.setTextColor(Color.WHITE);
			view.setBackgroundColor(colour);
			loaded.accept(view);
		});
	}
}
