/*
 * An activity that shows an IGPView full screen, with the language and game name taken from the
 * launching intent's extras, and that can open store promotion pages. openPromotion maps page 0-2
 * to a promotion id string resource. Through requestCollaboration it then builds a launch intent
 * for a fixed store package that carries a product-view URI, and nothing starts when that package
 * has no launch intent. Back relaunches Game and finishes. Menu is tracked so that its long press
 * reaches onKeyLongPress.
 */
package com.solsatra.android.ANMP.GloftSOHP.ML;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

public class IGP extends Activity
{
	
	static IGPView igpView;
	static String gameName;
	static int language = 0;
	private static boolean initialized = false;
	static int screenWidth = 0;
	static int screenHeight = 0;
	private Display display;
	
	
	/**
	 * Returns null when the package manager is null or the store package has no launch intent;
	 * otherwise it returns that intent with its component, action and extras replaced.
	 */
	protected static Intent requestCollaboration(Context context, String aid) {
		PackageManager pm = context.getPackageManager();
		Intent intent=null;
    	if (pm!=null)
    	{
    		Log.d("IGP", "pm is not null");
    		intent = pm.getLaunchIntentForPackage("com.skt.skaf.A000Z00040");
    	}
		
    	if (intent!=null)
    	{
    		Log.d("IGP", "intent is not null");
    		
	 	    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.setClassName("com.skt.skaf.A000Z00040", "com.skt.skaf.A000Z00040.A000Z00040");
			
			intent.setAction("COLLAB_ACTION");
		
			// The URI extra is raw bytes in the platform default charset; for aid X it is the
			// bytes of PRODUCT_VIEW/X/0.
			byte[] uri = ("PRODUCT_VIEW/" + aid + "/0").getBytes();
			intent.putExtra("com.skt.skaf.COL.URI", uri);
		
			intent.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");
    	}
		return intent;
	}
	    	
	
	
	protected final void openPromotion(int page) {
		
		Intent intent;
		Log.d("IGP", "openLink m_page::: " + page);
		// Only pages 0-2 map to promotion ids; any other page does nothing, and so does a page
		// whose store app is not installed.
		switch (page) {
		case 0:
			intent = requestCollaboration(this, this.getString(R.string.promotion1_AID));
			if (intent != null) startActivity(intent);
			break;
		case 1:
			intent = requestCollaboration(this, this.getString(R.string.promotion2_AID));
			if (intent != null) startActivity(intent);
			break;
		case 2:
			intent = requestCollaboration(this, this.getString(R.string.promotion3_AID));
			if (intent != null) startActivity(intent);
			break;
			
		default:
			break;
		}

	}

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// It must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		display = ((WindowManager) getSystemService(WINDOW_SERVICE))
				.getDefaultDisplay();
		screenHeight = display.getHeight();
		screenWidth = display.getWidth();

		Intent intent = getIntent();
		// Precondition: the intent must carry extras, otherwise getExtras() returns null and this
		// line throws; a missing key reads as 0 or null.
		language = intent.getExtras().getInt("language");
		gameName = intent.getExtras().getString("game_name");
		
		igpView = new IGPView(this);
		setContentView(igpView);
	}
			
	protected void onDestroy()
	{
		System.out.println("onDestroy");
		super.onDestroy();
		
		// igpView is static, so clearing it stops it from holding on to the destroyed activity's
		// view.
		if (igpView != null)
			igpView = null;
		
	}
	
	public boolean onKeyDown(int i, KeyEvent keyevent)
	{
		// Returns true only for Menu, so every other key goes on to default handling.
		boolean flag = true;
		// Tracking Menu is what makes onKeyLongPress fire.
		if (i == KeyEvent.KEYCODE_MENU) {
			keyevent.startTracking();
		} else {
			flag = false;
		}
		return flag;
	}
	
	public boolean onKeyLongPress(int i, KeyEvent keyevent) {
		// Returns false for Menu and true for any other key.
		return i != KeyEvent.KEYCODE_MENU;
	}
	
	public boolean onKeyUp(int i, KeyEvent keyevent) {
		boolean flag = true;
		// Back relaunches Game and returns false; every other key returns true.
		if (i == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(this, com.solsatra.android.ANMP.GloftSOHP.ML.Game.class));
			finish();
			flag = false;
		} 
		return flag;
	}
	
	/**
	 * These lifecycle callbacks only log and call super.
	 */
	protected void onPause() {
		System.out.println("onPause");
		super.onPause();

	}

	protected void onRestart() {
		System.out.println("onRestart");
		super.onRestart();

	}
	
	protected void onResume() {
		System.out.println("onResume");
		super.onResume();
	}

	protected void onStart() {
		System.out.println("onStart");
		super.onStart();
		
	}

	protected void onStop() {
		System.out.println("onStop");
		super.onStop();

	}
}
