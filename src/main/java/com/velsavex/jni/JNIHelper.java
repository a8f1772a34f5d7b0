/*
 * Connects a Cocos2d-x game to Android: it lays an overlay over the game view and loads banner,
 * native, interstitial and rewarded-video ads into it. It also logs analytics events and sends
 * video results back to the game's JavaScript. init must run first, because every other method
 * uses the activity and containers it stores. showAd reads a JSON string from D.getGameParam, maps
 * a screen name to a constant, and decides whether to ask for a native ad. A failed native ad
 * falls back to an interstitial, whose failure asks for a native ad once more. Ad views are built
 * on the UI thread, while calls into the script run on the GL thread.
 */
package com.velsavex.jni;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.g.s.D;
import com.mob4399.adunion.AdUnionBanner;
import com.mob4399.adunion.AdUnionInterstitial;
import com.mob4399.adunion.AdUnionNative;
import com.mob4399.adunion.AdUnionVideo;
import com.mob4399.adunion.listener.AuNativeAdListener;
import com.mob4399.adunion.listener.OnAuBannerAdListener;
import com.mob4399.adunion.listener.OnAuInterstitialAdListener;
import com.mob4399.adunion.listener.OnAuVideoAdListener;
import com.mob4399.adunion.model.NativeAdSize;
import com.umeng.analytics.MobclickAgent;
import com.velsavex.ztxszbt.m4399.R;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so every caller shares one activity, one set of containers and one pair
 * of counters.
 */
public class JNIHelper {
	/**
	 * Set by init; every other method dereferences it, so a call made before init throws
	 * NullPointerException.
	 */
	private static Cocos2dxActivity mActivity;
	private static String TAG = JNIHelper.class.getCanonicalName();
	private static String TAG1 = JNIHelper.class.getCanonicalName();
	private static boolean isLog = true;
	/**
	 * rootContainer fills the content area and holds bannerContainer and nativeContainer; ad
	 * callbacks swap the children of those two.
	 */
	private static RelativeLayout rootContainer = null;
	private static RelativeLayout bannerContainer = null;
	private static RelativeLayout nativeContainer = null;

	public static String appid="2077";
	public static String splash_id="8058";
	private static String bannerId="8057";
	private static String interstitialId="8059";
	private static AdUnionInterstitial adUnionInterstitial; //插屏
	/**
	 * Counts interstitial failures in the fallback chain and is reset to 0 by any successful
	 * native or interstitial load.
	 */
	private static int nativeRetries=0;
	/**
	 * Counts every showAd call of any type and never resets; it is tested against ad_delay_index.
	 */
	private static int showAdCount=0;
	private static String videoId="8061";
	static AdUnionVideo videoAd;
	//原生
	public static String nativeId="8060";
	private static AdUnionNative nativeAd;
	/**
	 * bannerContainer is added before nativeContainer, so a native ad is drawn above the banner.
	 */
	public static void init(Cocos2dxActivity activity) {
		nativeRetries=0;
		logOut("init");
		mActivity = activity;
		rootContainer = new RelativeLayout(mActivity);
		bannerContainer = new RelativeLayout(mActivity);
		nativeContainer = new RelativeLayout(mActivity);

		RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		// addContentView adds the root on top of the existing game view instead of replacing it.
		mActivity.addContentView(rootContainer, rootParams);

		RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		bannerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		bannerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bannerContainer.setLayoutParams(bannerParams);

		// The native container fills the root, and its centre gravity places a smaller ad view in
		// the middle.
		RelativeLayout.LayoutParams nativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		nativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		nativeContainer.setLayoutParams(nativeParams);
		nativeContainer.setGravity(Gravity.CENTER);
		nativeContainer.setHorizontalGravity(Gravity.CENTER);


		rootContainer.addView(bannerContainer);
		rootContainer.addView(nativeContainer);

	}

	public static void userShowDialog(){
		Dialog mDialog = new Dialog(mActivity, R.style.AppDialog);
		mDialog.setContentView(R.layout.lib_permission_app_dialog);
		mDialog.show();
	}

	/**
	 * If no app handles the market scheme, startActivity throws and the catch shows a failure
	 * toast instead.
	 */
	private static void openApplicationMarket(String appPackageName) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id=" + appPackageName));
			mActivity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(mActivity.getApplicationContext(), "打开应用商店失败", Toast.LENGTH_SHORT).show();
		}
	}


	/**
	 * These ids are only used inside showAd, to turn the string type into a switch case.
	 */
	private final static int HomePage=0;  //首页
	private final static int MainPage=1;   //主页
	private final static int SafeScene=2;  //安全
	private final static int SelectCharacter=3;  //选择角色
	private final static int Interstitial=4;  //插屏
	private final static int SelectMap=5; //选择地图
	private final static int GameBack=6;  //返回
	private final static int Game=7; //游戏界面
	private final static int Over=8; //结束
	private final static int Pause=9; //暂停
	private static boolean isBannerClose=false;
	/**
	 * Each cp value of 0 turns on the native ad for its screen. When the parameter string is null
	 * or empty, the defaults 1, 1, 1 and 3 apply. If parsing throws part way, keys read before the
	 * failure keep their new values and the rest keep defaults.
	 */
	public static void showAd(String type){
		showAdCount++;
		int main_cp = 1;
		int map_cp = 1;
		int ss_cp = 1;
		int ad_delay_index=3;
		String gameParam = D.getGameParam(mActivity);
		// Each showAd call builds a fresh rewarded-video object in videoAd.
		initVideo();

		if(gameParam==null||gameParam.equals("")){
			main_cp =1;
			map_cp = 1;
			ss_cp =1;
			ad_delay_index=3;
		}else{
			try {
				JSONObject json = new JSONObject(gameParam);
				main_cp = json.getInt("main_cp");
				map_cp = json.getInt("map_cp");
				ss_cp = json.getInt("ss_cp");
				ad_delay_index = json.getInt("ad_delay_index");
			}catch (Exception e){
				e.printStackTrace();
			}

		}
		//判断key值
		int typeID=-1;
		// type must not be null. Lower-casing lets "SafeScene" match "safescene". An unknown type
		// leaves typeID at -1, which matches no case below, so only the banner request runs.
		switch (type.toLowerCase()) {
			case "main":                          //主页
				typeID = MainPage;
				break;
			case "home":                 //首页
				typeID = HomePage;
				break;
			case "safescene":            //安全
				typeID = SafeScene;
				break;
			case "selectcharacter":            //选择角色
				typeID = SelectCharacter;
				break;
			case "interstitial":            //插屏
				typeID = Interstitial;
				break;
			case "selectmap":            //选择地图
				typeID = SelectMap;
				break;
			case "gameback":            //返回
				typeID = GameBack;
				break;
			case "game":            //进入游戏
				typeID = Game;
				break;
			case "over":            //结束
				typeID = Over;
				break;
			case "pause":            //暂停
				typeID = Pause;
				break;
		}
		// A banner is requested for every type; the home and game cases request one again.
		showBanner(bannerId);
		switch (typeID){
			case HomePage:                          //首页
				showBanner(bannerId);
				break;
			case MainPage:                 //主页
				if(main_cp==0)
					onNativeAdShow();
				break;
			case SafeScene:            //安全
				if(ss_cp==0)
					onNativeAdShow();
				break;
			case SelectCharacter:            //选择角色
				// Both the character and map screens are gated by map_cp.
				if(map_cp==0)
					onNativeAdShow();
				break;
			case Interstitial:            //插屏
				// showAdCount counts every showAd call of any type, not per screen. With
				// ad_delay_index 3 this fires on calls 3, 6, 9 and so on, e.g. 6 % 3 == 0.
				if(showAdCount%ad_delay_index==0){
					onNativeAdShow();
				}
				break;
			case SelectMap:            //选择地图
				if(map_cp==0)
					onNativeAdShow();
				break;
			case GameBack:            //返回 不弹广告
				break;
			case Game:            //游戏界面 展示banner
				showBanner(bannerId);
				break;
			case Over:            //结束
				// This uses the same shared counter as the interstitial case, so calls of other
				// types move it too.
				if(showAdCount%ad_delay_index==0){
					onNativeAdShow();
				}
				break;
			case Pause:            //暂停
				// Pause asks for a native ad every time, with no flag or counter.
				onNativeAdShow();
				break;

		}
	}



	/**
	 * model must be JSON with a "model" key; the map key is that value and the map value is the
	 * whole string. For example, {"model":"shop"} sends {"shop": "{\"model\":\"shop\"}"}. A parse
	 * error or a missing key skips the event.
	 */
	public static  void event(String eventID,String model){
		HashMap<String, String> maps = new HashMap<String, String>();
		try {
			JSONObject json = new JSONObject(model);
			String modelName = json.getString("model");
			maps.put(modelName,model);
			MobclickAgent.onEvent(mActivity, eventID,maps);
		}catch (JSONException e){
			e.printStackTrace();
		}

	}


	//视频广告
	public static void initVideo() {
		// Only two results reach the script: 3 on failure and 1 when the video completes; the
		// other callbacks only log.
		videoAd = new AdUnionVideo(mActivity,videoId, new OnAuVideoAdListener() {
			@Override
			public void onVideoAdLoaded() {
				Log.e(TAG, "VideoAd loaded");

			}
			@Override
			public void onVideoAdShow() {
				Log.e(TAG, "VideoAd show");
			}
			@Override
			public void onVideoAdFailed(String s) {
				Log.e(TAG, "onVideoAdFailed" + s);
				videoCallBack(3);
			}
			@Override
			public void onVideoAdClicked() {
				Log.e(TAG, "VideoAd clicked");

			}

			@Override
			public void onVideoAdClosed() {

				Log.e(TAG, "VideoAd closed");
			}

			@Override
			public void onVideoAdComplete() {
				videoCallBack(1);
			}
		});
	}
	//显示视频
	public static void showVideo(String type){
		// An unknown type keeps the previous videoId. The object shown is the one built by the
		// latest initVideo call, with the id it held at that time.
		logOut("showVideo location="+type);
		switch (type){
			case "trialSkin":
				videoId="4881";
				break;
			case "skipLevel":
				videoId="4880";
				break;
			case "signed":
				videoId="4877";
				break;
			case "winner":
				videoId="4879";
				break;

		}

		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// videoAd is null until showAd has run once, and then nothing is shown.
				if(videoAd!=null){
					videoAd.show();
				}
			}
		});


	}

	public static void onNativeAdShow() {

		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A new native ad object is built on every call and kept in nativeAd, replacing
				// the previous reference.
				nativeAd = new AdUnionNative(mActivity,nativeId, new NativeAdSize(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT), new AuNativeAdListener() {

					@Override
					public void onNativeAdLoaded(View view) {
						if (view != null) {
							// Clearing first keeps at most one native view in the container.
							if (nativeContainer.getChildCount() > 0) {
								nativeContainer.removeAllViews();
							}
							nativeContainer.addView(view);
						}
						nativeRetries=0;
						Log.i(TAG, "原生广告加载成功");
					}

					@Override
					public void onNativeAdError(String message) {
						Log.e(TAG,"原生广告加载失败"+","+message);
						 // When the native ad fails, an interstitial is tried. Its own failure
						 // asks for a native ad once more; nativeRetries counts that retry.
						 showInterstitialAd(interstitialId);
					}

					@Override
					public void onNativeAdExposure() {
						Log.e(TAG,"原生广告展示成功");
					}

					@Override
					public void onNativeAdClicked() {
						Log.e(TAG,"原生广告被点击");
					}

					@Override
					public void onNativeAdClosed() {
						Log.e(TAG,"原生广告被关闭了");
					}
				});
			}
		});


	}

	private static void showInterstitialAd(String posId) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The interstitial is shown as soon as it loads, not kept for later.
				adUnionInterstitial = new AdUnionInterstitial(mActivity, posId, new OnAuInterstitialAdListener() {
					@Override
					public void onInterstitialLoaded() {
						if(adUnionInterstitial!=null) {
							adUnionInterstitial.show();
						}
						nativeRetries=0;
						Log.e(TAG,"Intertitial loaded and show");
					}

					@Override
					public void onInterstitialLoadFailed(String message) {
						// Trace: the first interstitial failure sees 0, sets the counter to 1 and
						// asks for a native ad. If that fails, the second interstitial failure
						// sees 1, so the else branch resets it to 0 and the chain stops after two
						// tries of each kind.
						if(nativeRetries++==0){
							onNativeAdShow(); //插屏加载失败时改为展示原生广告
						}else{
							nativeRetries=0;
						}
					}
					@Override
					public void onInterstitialClicked() {
						Log.e(TAG,"Intertitial clicked");
					}

					@Override
					public void onInterstitialClosed() {
						Log.e(TAG,"Intertitial closed");
					}
				});
			}
		});
	}



	private static void showNativeIconAd(String posId) {


	}

	private static void showNativeBannerAd() {
	}

	private static void showNativeInterstitialAd(int type) {
	}

	/**
	 * Each call loads a new banner through a new AdUnionBanner.
	 */
	public static void showBanner(String posId) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AdUnionBanner().loadBanner(mActivity, posId, new OnAuBannerAdListener() {
					public void onBannerLoaded(View view) {
						// addView throws IllegalStateException for a view that still has a parent,
						// so it is detached first.
						if (view.getParent() != null) {
							((ViewGroup) view.getParent()).removeView(view);
						}
						// A new banner replaces the old one.
						bannerContainer.removeAllViews();
						bannerContainer.addView(view);
					}

					public void onBannerClicked() {
						Log.i(TAG, "banner click");
					}

					public void onBannerClosed() {
						Log.i(TAG, "banner closed");

						Log.i(TAG, "banner closed");
						// Closing empties the container, so no blank banner slot stays on screen.
						if(bannerContainer!=null){
							bannerContainer.removeAllViews();
						}
					}

					public void onBannerFailed(String message) {
						Log.e(TAG,"banner load failed,"+message);
					}
				});
			}
		});
	}

	public static void showToast(String text){
		// Posting to the UI thread lets any thread, including the game thread, call this.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(mActivity, text, Toast.LENGTH_SHORT).show();
			}
		});
	}


	public static void gameExit() {
		logOut("gameExit");
		// Finishing the activity ends the game screen; this method does not stop the process.
		mActivity.finish();
	}

	private static void logOut(String log) {
		if (isLog) {
			Log.i(TAG, log);
		}
	}

	/**
	 * heightPixels is an int; it is widened to float for use in px2dip.
	 */
	public static final float getHeightInPx(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static final float getWidthInPx(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static final int getHeightInDp(Context context) {
		return px2dip(context, getHeightInPx(context));
	}

	public static final int getWidthInDp(Context context) {
		return px2dip(context, getWidthInPx(context));
	}



	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds positive values to the nearest integer: 10dp at
		// density 2.75 gives 27.5 + 0.5 = 28px.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// For example, 1080px at density 2.75 gives 392.7 + 0.5, which truncates to 393dp.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 sp
	 */
	public static int px2sp(Context context, float pxValue) {
		// scaledDensity also includes the user's font-size setting, so sp values follow that
		// setting too.
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (pxValue / fontScale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 sp 的单位 转成为 px(像素)
	 */
	public static int sp2px(Context context, float spValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}

	public static void createBanner() {
		showBanner(bannerId);
	}

	public static void videoCallBack(final int value){
		// evalString runs on the GL thread, where the Cocos2d-x script engine runs; a value of 1
		// becomes "cc.NativeCallBack.videoCallBack(1)".
		mActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxJavascriptJavaBridge.evalString("cc.NativeCallBack.videoCallBack("+ value+")");
			}
		});
	}
}
