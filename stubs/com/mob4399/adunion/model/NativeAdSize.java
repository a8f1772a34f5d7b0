/* Stand-in for the ad network's native ad size, in layout parameters' units. */
package com.mob4399.adunion.model;

public class NativeAdSize {
	public final int width;
	public final int height;

	public NativeAdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
