package com.solsatra.android.ANMP.GloftSOHP.ML;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * The GLive social screen: a header, a tab bar (Home, Messages, Friends, Games and Back to the
 * game), the GLive pages and a footer. Its views and navigation state are static, so that the
 * listeners beside it can reach them.
 */
public class GLiveMain extends Activity implements DialogHost {
	private static final int STACK_SIZE = 32;
	private static final int HEADER_HEIGHT = 40;
	private static final int MENU_HEIGHT = 48;
	private static final int FOOTER_HEIGHT = 30;
	private static final int BACK_WIDTH = 64;

	static boolean fromGame = false;
	/** True while GLive is open; the game's focus gain reopens it then. */
	static boolean active = false;
	/** One entry per trophy of the game. */
	static String[] trophyList = {
		"TROPHY_01", "TROPHY_02", "TROPHY_03", "TROPHY_04", "TROPHY_05", "TROPHY_06",
		"TROPHY_07", "TROPHY_08", "TROPHY_09", "TROPHY_10", "TROPHY_11", "TROPHY_12"
	};

	static AbsoluteLayout mainLayout;
	static View headerView;
	static AbsoluteLayout menuLayout;
	static View footerView;
	static WebView webView;
	static View backdropView;
	static boolean showBackdrop = true;
	static int displayWidth;
	static int displayHeight;
	static int callState = 0;

	static ImageButton homeButton;
	static ImageButton messagesButton;
	static ImageButton friendsButton;
	static ImageButton gamesButton;
	static int selectedTab = 0;
	static int historyDepth = 0;

	static int overlayShown = 0;
	static View overlayView;
	static View overlayHint;

	static String homeUrl = "";
	static boolean menuShown = false;
	static int resetDelay = 0;
	static int resetCount = 0;
	static int stackTop = 0;
	static String[] urlStack = new String[STACK_SIZE];
	static String currentUrl = "";
	static String[] userIdStack = new String[STACK_SIZE];
	static String userId = "";
	static View inputView;

	private Handler handler = new Handler();
	private PhoneStateListener callListener;

	/** After a reload behind inputView, counts resetCount ticks of resetDelay ms, then puts the web screen back. */
	private Runnable resetTick = new Runnable() {
		public void run() {
			if (--resetCount > 0) {
				handler.postDelayed(this, resetDelay);
				return;
			}
			mainLayout.removeView(inputView);
			mainLayout.addView(headerView);
			mainLayout.addView(menuLayout);
			mainLayout.addView(webView);
			mainLayout.addView(footerView);
			webView.requestFocus();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		active = true;

		Display display = getWindowManager().getDefaultDisplay();
		displayWidth = display.getWidth();
		displayHeight = display.getHeight();
		homeUrl = "http://live.example/glive/index/lang/" + getIntent().getIntExtra("language", 0)
				+ "/ggi/" + getIntent().getStringExtra("gginame");

		mainLayout = new AbsoluteLayout(this);
		headerView = label(R.string.glive_header, Color.rgb(0x0D, 0x47, 0xA1));
		footerView = label(R.string.glive_footer, Color.rgb(0x26, 0x32, 0x38));
		inputView = label(R.string.glive_loading, Color.BLACK);
		backdropView = new View(this);
		backdropView.setBackgroundColor(Color.BLACK);

		menuLayout = new AbsoluteLayout(this);
		menuLayout.setBackgroundColor(Color.rgb(0x37, 0x47, 0x4F));
		int tabWidth = (displayWidth - BACK_WIDTH) / 4;
		homeButton = tab(R.drawable.tab_home, 0, tabWidth, new HomeTouchListener(this));
		messagesButton = tab(R.drawable.tab_messages, 1, tabWidth, new MessagesTouchListener(this));
		friendsButton = tab(R.drawable.tab_friends, 2, tabWidth, new FriendsTouchListener(this));
		gamesButton = tab(R.drawable.tab_games, 3, tabWidth, new GamesTouchListener(this));
		homeButton.setBackgroundResource(R.drawable.selected);
		ImageButton backButton = new ImageButton(this);
		backButton.setBackgroundResource(R.drawable.back);
		backButton.setOnTouchListener(new BackButtonTouchListener(this));
		menuLayout.addView(backButton, new AbsoluteLayout.LayoutParams(BACK_WIDTH, MENU_HEIGHT, displayWidth - BACK_WIDTH, 0));

		// The hint covers the tabs at first; the first tab pressed removes it.
		overlayView = new View(this);
		overlayView.setBackgroundColor(0x80000000);
		menuLayout.addView(overlayView, new AbsoluteLayout.LayoutParams(4 * tabWidth, MENU_HEIGHT, 0, 0));
		overlayHint = label(R.string.glive_hint, Color.TRANSPARENT);
		menuLayout.addView(overlayHint, new AbsoluteLayout.LayoutParams(4 * tabWidth, MENU_HEIGHT, 0, 0));
		overlayShown = 1;

		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new GLiveWebViewClient(this));

		int webHeight = displayHeight - HEADER_HEIGHT - MENU_HEIGHT - FOOTER_HEIGHT;
		mainLayout.addView(headerView, new AbsoluteLayout.LayoutParams(displayWidth, HEADER_HEIGHT, 0, 0));
		mainLayout.addView(menuLayout, new AbsoluteLayout.LayoutParams(displayWidth, MENU_HEIGHT, 0, HEADER_HEIGHT));
		mainLayout.addView(webView, new AbsoluteLayout.LayoutParams(displayWidth, webHeight, 0, HEADER_HEIGHT + MENU_HEIGHT));
		mainLayout.addView(footerView, new AbsoluteLayout.LayoutParams(displayWidth, FOOTER_HEIGHT, 0, displayHeight - FOOTER_HEIGHT));
		setContentView(mainLayout);

		callListener = new CallStateListener(this);
		((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(callListener, PhoneStateListener.LISTEN_CALL_STATE);

		stackTop = 0;
		currentUrl = "";
		webView.loadUrl(homeUrl);
		webView.requestFocus();
	}

	private TextView label(int text, int color) {
		TextView view = new TextView(this);
		view.setText(text);
		view.setTextColor(Color.WHITE);
		view.setBackgroundColor(color);
		view.setGravity(Gravity.CENTER);
		return view;
	}

	private ImageButton tab(int word, int index, int width, View.OnTouchListener listener) {
		ImageButton button = new ImageButton(this);
		button.setImageResource(word);
		button.setBackgroundResource(R.drawable.unselected);
		button.setOnTouchListener(listener);
		menuLayout.addView(button, new AbsoluteLayout.LayoutParams(width, MENU_HEIGHT, index * width, 0));
		return button;
	}

	/** Loads url in the web view; after a reload from the menu, the web screen comes back once resetCount ticks have passed. */
	public void loadPage(String url) {
		webView.loadUrl(url);
		handler.postDelayed(resetTick, resetDelay);
	}

	/** A page has loaded: it becomes the current one, on top of the stack, with the user's id that its URL gives. */
	void pageLoaded(String url) {
		if (url.equals(currentUrl))
			return;
		int uid = url.indexOf("/uid/");
		if (uid != -1)
			userId = url.substring(uid + 5).split("[/?#]")[0];
		currentUrl = url;
		historyDepth++;
		if (stackTop < STACK_SIZE) {
			urlStack[stackTop] = url;
			userIdStack[stackTop] = userId;
			stackTop++;
		}
	}

	/** A page could not be loaded. */
	void showError() {
		new AlertDialog.Builder(this)
			.setTitle(R.string.glive_error_title)
			.setMessage(R.string.glive_error)
			.setPositiveButton(R.string.glive_error_ok, new DismissDialogClickListener(this))
			.setNegativeButton(R.string.glive_error_ignore, new IgnoreDialogClickListener(this))
			.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (!menuShown)
				new MenuHandler(this).showMenu(this);
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK)
			active = false;
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(callListener, PhoneStateListener.LISTEN_NONE);
		super.onDestroy();
	}
}
