/*
 * Checks the view tree AppActivity has once started: the content root holds exactly two
 * containers, the banner one first and the native one second.
 */
package com.velsavex.ztxszbt.m4399;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
	@Test
	public void startLaysOutTheAdContainers() {
		AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		View banners = root.getChildAt(0);
		View natives = root.getChildAt(1);
		assertEquals(2, root.getChildCount());
		// A bottom at the root's height, with left plus right equal to its width, puts the banner
		// container on the bottom edge, centred horizontally; the native one fills the root.
		assertEquals(root.getHeight(), banners.getBottom());
		assertEquals(root.getWidth(), banners.getLeft() + banners.getRight());
		assertEquals(root.getWidth(), natives.getWidth());
		assertEquals(root.getHeight(), natives.getHeight());
	}
}
