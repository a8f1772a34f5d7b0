/*
 * Drives JNIHelper through a Robolectric-built AppActivity the way game scripts call it, then
 * checks the screen, logs and calls that follow. start() finds the two ad containers under the
 * content root, banners first and natives second. Ad results, retries and UI work arrive as
 * main-looper tasks, so tests idle the looper before asserting. Parameters go in through D's
 * SharedPreferences entry, and script callbacks come back as log lines.
 */
package com.velsavex.jni;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mockConstruction;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mob4399.adunion.AdUnionBanner;
import com.mob4399.adunion.listener.OnAuBannerAdListener;
import com.umeng.analytics.MobclickAgent;
import com.velsavex.ztxszbt.m4399.AppActivity;
import com.velsavex.ztxszbt.m4399.R;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedConstruction;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Plays the game's scripts: each test starts AppActivity and calls JNIHelper as a script would. */
@RunWith(RobolectricTestRunner.class)
public class JNIHelperTest {
	private AppActivity activity;
	private ViewGroup banners;
	private ViewGroup natives;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		banners = (ViewGroup) root.getChildAt(0);
		natives = (ViewGroup) root.getChildAt(1);
		idle();
	}

	private static void idle() {
		// Robolectric's main looper runs posted tasks only when told, and AdLoad posts every ad
		// result, so nothing loads until this runs.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void gameParams(String json) {
		// commit() writes at once, so D.getGameParam returns this JSON on the next showAd; with
		// nothing saved it returns null.
		activity.getSharedPreferences("game_param", Context.MODE_PRIVATE).edit().putString("game_param", json).commit();
	}

	/** Runs showAd for one screen and returns how many banners and native ads are then on the screen. */
	private int[] show(String type) {
		// Only natives is cleared, so the second count is this call's native ad, while the first
		// counts the banner already shown.
		natives.removeAllViews();
		JNIHelper.showAd(type);
		idle();
		return new int[] {banners.getChildCount(), natives.getChildCount()};
	}

	private ConnectivityManager connectivity() {
		return (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	private static List<ShadowLog.LogItem> scripts() {
		// Cocos2dxJavascriptJavaBridge.evalString logs each script under this tag, so the list
		// holds the scripts sent back, oldest first.
		return ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge");
	}

	@Test
	public void permissionDialogShowsItsLayout() {
		JNIHelper.userShowDialog();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(R.style.AppDialog, ((ContextThemeWrapper) dialog.getContext()).getThemeResId());
		assertTrue(((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0) instanceof LinearLayout);
	}

	@Test
	public void eachScreenGetsItsAds() {
		gameParams("{\"main_cp\":0,\"map_cp\":0,\"ss_cp\":0,\"ad_delay_index\":1}");
		// With every cp at 0 and ad_delay_index 1, each screen here, even upper-case MAIN, is
		// expected to add one native ad.
		for (String type : new String[] {"main", "safescene", "selectcharacter", "selectmap", "interstitial", "over", "pause", "MAIN"}) {
			assertArrayEquals(type, new int[] {1, 1}, show(type));
		}
		// AdLoad labels its view with kind and position id, which pins 8060 as the native position
		// JNIHelper requests.
		assertEquals("native 8060", ((TextView) natives.getChildAt(0)).getText().toString());
		assertArrayEquals(new int[] {1, 0}, show("home"));
		assertArrayEquals(new int[] {1, 0}, show("game"));
		assertArrayEquals(new int[] {1, 0}, show("gameback"));
	}

	@Test
	public void withNoParametersOnlyPauseShowsANativeAd() {
		// D.getGameParam gives null here, and these screens then show no native ad; pause still
		// shows one.
		for (String type : new String[] {"main", "safescene", "selectcharacter", "selectmap"}) {
			assertArrayEquals(type, new int[] {1, 0}, show(type));
		}
		assertArrayEquals(new int[] {1, 1}, show("pause"));
	}

	@Test
	public void aBadParameterStopsTheParsingThere() {
		// With a bad map_cp, main_cp, read before it, still lets main show, but safescene shows
		// none and over shows once in three calls.
		gameParams("{\"main_cp\":0,\"map_cp\":\"x\",\"ss_cp\":0,\"ad_delay_index\":1}");
		assertArrayEquals(new int[] {1, 1}, show("main"));
		assertArrayEquals(new int[] {1, 0}, show("safescene"));
		int shown = 0;
		for (int i = 0; i < 3; i++) {
			shown += show("over")[1];
		}
		assertEquals(1, shown);
	}

	@Test
	public void interstitialAndOverFollowTheCountOfAllShowAdCalls() {
		// One counter covers all showAd calls, so with ad_delay_index 2 each pair of calls gives
		// one native ad in either order: calls 1 and 2 give one, and calls 3 and 4 give one.
		gameParams("{\"main_cp\":1,\"map_cp\":1,\"ss_cp\":1,\"ad_delay_index\":2}");
		assertEquals(1, show("interstitial")[1] + show("over")[1]);
		assertEquals(1, show("over")[1] + show("interstitial")[1]);
	}

	@Test
	public void bannerGoesIntoItsContainerAndLeavesItWhenClosed() {
		JNIHelper.createBanner();
		idle();
		assertEquals("banner 8057", ((TextView) banners.getChildAt(0)).getText().toString());
		banners.removeAllViews();
		// Every AdUnionBanner built in this block is a mock whose loadBanner does nothing, so the
		// test fires the captured listener by hand.
		try (MockedConstruction<AdUnionBanner> made = mockConstruction(AdUnionBanner.class)) {
			JNIHelper.createBanner();
			ArgumentCaptor<OnAuBannerAdListener> listener = ArgumentCaptor.forClass(OnAuBannerAdListener.class);
			verify(made.constructed().get(0)).loadBanner(eq(activity), eq("8057"), listener.capture());
			View ad = new View(activity);
			// The ad starts out with a parent, so JNIHelper must detach it first: addView throws
			// IllegalStateException for a view that already has one.
			new FrameLayout(activity).addView(ad);
			listener.getValue().onBannerLoaded(ad);
			assertSame(ad, banners.getChildAt(0));
			listener.getValue().onBannerClosed();
			assertEquals(0, banners.getChildCount());
		}
	}

	@Test
	public void aNewNativeAdReplacesTheOldOne() {
		JNIHelper.onNativeAdShow();
		idle();
		View first = natives.getChildAt(0);
		JNIHelper.onNativeAdShow();
		idle();
		assertEquals(1, natives.getChildCount());
		assertNotSame(first, natives.getChildAt(0));
	}

	@Test
	public void offlineNativeAndInterstitialTryTwiceEachThenStop() {
		NetworkInfo network = connectivity().getActiveNetworkInfo();
		shadowOf(connectivity()).setActiveNetworkInfo(null);
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		JNIHelper.onNativeAdShow();
		// Runs the offline failure; the next task is expected to be the retry, which starts after
		// the network is back and so succeeds.
		looper.runOneTask();
		shadowOf(connectivity()).setActiveNetworkInfo(network);
		looper.runOneTask();
		idle();
		assertEquals(1, natives.getChildCount());
		shadowOf(connectivity()).setActiveNetworkInfo(null);
		JNIHelper.onNativeAdShow();
		// Capped at eight tasks, so endless retrying fails the idle check instead of hanging the
		// test.
		for (int i = 0; i < 8 && !looper.isIdle(); i++) {
			looper.runOneTask();
		}
		assertTrue(looper.isIdle());
		// One failure comes from the first round and two from this one: offline, a native load is
		// tried twice and then dropped.
		assertEquals(3, ShadowLog.getLogsForTag(JNIHelper.class.getCanonicalName()).stream().filter(log -> log.msg.startsWith("原生广告加载失败")).count());
	}

	@Test
	public void videoCallsTheScriptBack() {
		show("gameback");
		// AdUnionVideo completes a loaded video as soon as it is shown, and this is reported to
		// the script as videoCallBack(1).
		JNIHelper.showVideo("winner");
		idle();
		assertEquals("cc.NativeCallBack.videoCallBack(1)", scripts().get(0).msg);
		shadowOf(connectivity()).setActiveNetworkInfo(null);
		// Offline, the video load fails and the script gets videoCallBack(3).
		JNIHelper.initVideo();
		idle();
		assertEquals("cc.NativeCallBack.videoCallBack(3)", scripts().get(1).msg);
	}

	@Test
	public void eventSendsTheModelOnlyForJsonWithAModelKey() {
		try (MockedStatic<MobclickAgent> agent = mockStatic(MobclickAgent.class)) {
			JNIHelper.event("not json", "{");
			JNIHelper.event("no model", "{\"level\":3}");
			agent.verifyNoInteractions();
			String model = "{\"model\":\"win\",\"level\":3}";
			JNIHelper.event("level_end", model);
			// The model value becomes the key and the whole JSON string becomes the value; bad
			// JSON, or JSON with no model key, sends nothing.
			agent.verify(() -> MobclickAgent.onEvent(activity, "level_end", Map.of("win", model)));
		}
	}

	@Test
	public void toastShowsTheText() {
		JNIHelper.showToast("saved");
		idle();
		assertEquals("saved", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
	}

	@Test
	public void gameExitFinishesTheActivity() {
		JNIHelper.gameExit();
		assertTrue(activity.isFinishing());
	}

	@Test
	@Config(qualifiers = "w320dp-h470dp-xhdpi")
	public void screenUnitsFollowDensityAndFontScale() {
		// xhdpi means density 2, and the font scale is 1.5: 320dp gives 640px, 470dp gives 940px,
		// 10.3dp gives 20.6 rounded to 21px, 20px gives 10dp, 10sp gives 10×2×1.5 = 30px, and 30px
		// gives 10sp.
		RuntimeEnvironment.setFontScale(1.5f);
		assertEquals(640, JNIHelper.getWidthInPx(activity), 0);
		assertEquals(940, JNIHelper.getHeightInPx(activity), 0);
		assertEquals(320, JNIHelper.getWidthInDp(activity));
		assertEquals(470, JNIHelper.getHeightInDp(activity));
		assertEquals(21, JNIHelper.dip2px(activity, 10.3f));
		assertEquals(10, JNIHelper.px2dip(activity, 20));
		assertEquals(30, JNIHelper.sp2px(activity, 10));
		assertEquals(10, JNIHelper.px2sp(activity, 30));
	}
}
