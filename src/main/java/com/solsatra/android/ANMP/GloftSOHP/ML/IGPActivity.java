/*
 * Shows a promotion web page full screen in portrait. onCreate fills a URL template with the
 * language code, device id, country, device name, OS release, game version and screen height, then
 * loads the result in a WebView with JavaScript on. loaded is set once the page is built and
 * cleared by returnToGame; GameGLSurfaceView reads it on focus gain to relaunch this screen. Back
 * steps back in the web history when bWebBackEnabled is set, and otherwise returns to Game.
 */
package com.solsatra.android.ANMP.GloftSOHP.ML;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import java.util.Locale;

public class IGPActivity extends Activity {
	private static WebView webView;
	public static boolean bWebBackEnabled = false;
	private static RelativeLayout layout;

	public static int language = 0;
	private Display display;
	private static int screenWidth = 480;
	private static int screenHeight = 800;
	private static String urlTemplate = "http://ads.example/redir/android/index.php?from=GAME_CODE&lg=LANGUAGE&udid=UDIDPHONE&d=DEVICE_ANDROID&f=FIRMWARE_ANDROID&ver=GAME_VERSION&country=COUNTRY_DETECTED&height=DEVICE_HEIGHT";
	private static String URL = "";
	
	public static String signalUrl = "http://tracking.example";
	public static String moreInfoUrl = "http://ads.example/redir/android/index.php?page=gameinformation";
	public static boolean loaded = false;
	
	/**
	 * loadingStringIds and languageCodes share one index, 0 for EN through 8 for BR, which is the
	 * range onCreate clamps the language to.
	 */
	public static int loadingStringIds[] = new int[] {
		R.string.IGP_LOADING_EN, 
		R.string.IGP_LOADING_FR, 
		R.string.IGP_LOADING_DE, 
		R.string.IGP_LOADING_IT, 
		R.string.IGP_LOADING_SP,
		R.string.IGP_LOADING_JP,
		R.string.IGP_LOADING_KR,
		R.string.IGP_LOADING_CN,
		R.string.IGP_LOADING_BR
	};
	
	private static String languageCodes[] = new String[]{"EN", "FR", "DE", "IT", "SP", "JP", "KR", "CN", "BR"};

	/**
	 * loaded is cleared first so that focus handling in the game view stops relaunching this
	 * screen; the catch also covers layout still being null when onCreate returned before building
	 * it.
	 */
	public final void returnToGame() {
		try{
		IGPActivity.loaded = false;
		startActivity(new Intent(this, com.solsatra.android.ANMP.GloftSOHP.ML.Game.class));
		finish();
		layout.removeView(webView);
		}catch(Exception e){};
	}

	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Without a running Game instance the page is not built, and Game is started instead.
		if(Game.instance == null){
			returnToGame();
			return;
		}
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		screenHeight = display.getHeight();
		screenWidth = display.getWidth();

		layout = new RelativeLayout(this);
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new IgpWebViewClient(this));
		webView.setVerticalScrollBarEnabled(false);
		setContentView(layout);



		// language keeps its last value unless the intent has extras, and a missing key then reads
		// 0. Out-of-range values fall back to 0 (EN); for example, 12 gives EN.
		int lang = language;
		Intent intent = getIntent();
		if (intent.getExtras() != null) {
				lang = intent.getExtras().getInt("language");
		}

		if (lang < 0 || lang >= languageCodes.length) {
			lang = 0;
		}
		Log.d("IGP", "Starting igp..");
		language = lang;
		
		String from = "SOHP";
		String lgCode = languageCodes[language];
		String udid = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getDeviceId();
		// use a placeholder id when the device id is unavailable
		if(udid == null)
			udid = "EMU_DEVICE_001";
		String country = Locale.getDefault().getCountry();
		
		Log.d("IGP", "device settings detected..3");

		String deviceName = Build.MANUFACTURER + "_" + Build.MODEL;
		String firmware = Build.VERSION.RELEASE;
		Log.d("IGP", "device settings detected..");
		
		// default game version
		String gameVersion = "1.0.2";
		
		// Each placeholder is swapped for plain text, and the final pass strips every space. For
		// example, a device name such as Maker_Model X becomes Maker_ModelX.
		URL = urlTemplate.replace("LANGUAGE", lgCode);
		URL = URL.replace("GAME_CODE", from);
		URL = URL.replace("COUNTRY_DETECTED", country);
		URL = URL.replace("UDIDPHONE", udid);
		URL = URL.replace("DEVICE_ANDROID", deviceName);
		URL = URL.replace("FIRMWARE_ANDROID", firmware);
		URL = URL.replace("GAME_VERSION", gameVersion);
		URL = URL.replace("DEVICE_HEIGHT",  "" + screenHeight);
		URL = URL.replaceAll(" ", "");

		
		Log.d("IGP HTML", "adding view mWebView...");

		webView.loadUrl(URL);
		// The WebView is sized to the display measured above, after portrait was requested.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
		layout.addView(webView, lp);
		webView.requestFocus();

		IGPActivity.loaded = true;

	}



	public boolean onKeyDown(int i, KeyEvent keyevent) {
		boolean flag = true;
		if (i == KeyEvent.KEYCODE_MENU) {
			keyevent.startTracking();
		} else {
			flag = false;
		}
		return flag;
	}

	public boolean onKeyLongPress(int i, KeyEvent keyevent) {
		// Returns false for Menu and Camera and true for any other key.
		return i != KeyEvent.KEYCODE_MENU && i != KeyEvent.KEYCODE_CAMERA;
	}

	public boolean onKeyUp(int i, KeyEvent keyevent) {
		boolean bKeyUp = false;
		if (i == KeyEvent.KEYCODE_BACK) {
			// bWebBackEnabled is public static and is not set anywhere in this class.
			if(IGPActivity.bWebBackEnabled)
				webView.goBack();
			else
				returnToGame();
			bKeyUp = true;
		} else {
			bKeyUp = false;
		}
		// Returns the inverse, which is false for Back and true for any other key.
		return !bKeyUp;
	}

}
