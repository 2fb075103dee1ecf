package com.solsatra.android.ANMP.GloftSOHP.ML;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class GLiveTest {
    private static final String HOME = "http://live.example/glive/index/lang/2/ggi/25488";
    private static final int SELECTED = 0xFF4FC3F7;
    private static final int UNSELECTED = 0xFF37474F;

    private Game game;
    private GLiveMain glive;

    @Before
    public void setUp() {
        Host.reset();
        game = Host.startGame().get();
        Game.launchGLLive(2);
        glive = Host.follow(game, GLiveMain.class).get();
    }

    private static void press(View button, float x, float y) {
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static int colour(ImageButton button) {
        return ((BitmapDrawable) button.getBackground()).getBitmap().getPixel(0, 0);
    }

    private static ShadowWebView web() {
        return shadowOf(GLiveMain.webView);
    }

    @Test
    public void tabsLoadTheirPagesAndBackReturnsToTheGame() {
        assertTrue(GLiveMain.active);
        assertEquals(HOME, web().getLastLoadedUrl());
        assertEquals(1, GLiveMain.overlayShown);

        Object[][] tabs = {
            {GLiveMain.messagesButton, "http://live.example/glive/messages/index"},
            {GLiveMain.friendsButton, "http://live.example/glive/friends"},
            {GLiveMain.gamesButton, "http://live.example/glive/games"},
            {GLiveMain.homeButton, HOME},
        };
        for (Object[] tab : tabs) {
            press((View) tab[0], 1, 1);
            assertEquals(tab[1], web().getLastLoadedUrl());
            assertTrue(web().wasClearHistoryCalled());
            for (ImageButton button : new ImageButton[] {GLiveMain.homeButton, GLiveMain.messagesButton, GLiveMain.friendsButton, GLiveMain.gamesButton}) {
                assertEquals(button == tab[0] ? SELECTED : UNSELECTED, colour(button));
            }
        }
        // The overlay hint went with the first tab pressed.
        assertEquals(0, GLiveMain.overlayShown);
        assertNull(GLiveMain.overlayView.getParent());

        // A release outside a tab cancels it.
        press(GLiveMain.friendsButton, -5, 200);
        assertEquals(UNSELECTED, colour(GLiveMain.friendsButton));
        assertEquals(HOME, web().getLastLoadedUrl());

        View back = GLiveMain.menuLayout.getChildAt(4);
        press(back, -5, 1);
        assertFalse(glive.isFinishing());
        press(back, 1, 1);
        assertFalse(GLiveMain.active);
        assertTrue(glive.isFinishing());
        assertEquals(Game.class.getName(), shadowOf(glive).getNextStartedActivity().getComponent().getClassName());
        assertSame(GLiveMain.mainLayout, GLiveMain.backdropView.getParent());
    }

    @Test
    public void menuReloadsBehindTheInputViewOrComparesGames() {
        GLiveWebViewClient client = (GLiveWebViewClient) web().getWebViewClient();
        client.onPageFinished(GLiveMain.webView, HOME);
        client.onPageFinished(GLiveMain.webView, "http://live.example/glive/profile/uid/4711");
        assertEquals("4711", GLiveMain.userId);
        assertEquals(2, GLiveMain.stackTop);
        assertEquals(2, GLiveMain.historyDepth);

        glive.onKeyDown(KeyEvent.KEYCODE_MENU, null);
        assertTrue(GLiveMain.menuShown);
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Compare games", shadowOf(menu).getItems()[1].toString());
        shadowOf(menu).clickOnItem(1);
        assertFalse(GLiveMain.menuShown);
        assertEquals("http://live.example/glive/games/compare/uid/4711", web().getLastLoadedUrl());

        // Reload: the stack starts again at the current page, loaded behind the input view.
        glive.onKeyDown(KeyEvent.KEYCODE_MENU, null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(1, GLiveMain.stackTop);
        assertEquals("http://live.example/glive/profile/uid/4711", GLiveMain.urlStack[0]);
        assertEquals("http://live.example/glive/profile/uid/4711", web().getLastLoadedUrl());
        assertSame(GLiveMain.mainLayout, GLiveMain.inputView.getParent());
        assertNull(GLiveMain.webView.getParent());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GLiveMain.resetDelay * 8L));
        assertNull(GLiveMain.inputView.getParent());
        assertSame(GLiveMain.mainLayout, GLiveMain.webView.getParent());
        assertSame(GLiveMain.mainLayout, GLiveMain.headerView.getParent());
    }

    @Test
    public void menuOpensAgainAfterBackClosesItAndTheBackKeyLeavesGLive() {
        glive.onKeyDown(KeyEvent.KEYCODE_MENU, null);
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        menu.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(menu.isShowing());
        glive.onKeyDown(KeyEvent.KEYCODE_MENU, null);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(GLiveMain.active);

        glive.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(GLiveMain.active);
    }

    @Test
    public void failedPageShowsTheErrorDialogAndCallStatesAreKept() {
        GLiveWebViewClient client = (GLiveWebViewClient) web().getWebViewClient();
        client.onReceivedError(GLiveMain.webView, -2, "host lookup", HOME);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("The page could not be loaded.", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        shadowOf((TelephonyManager) glive.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertEquals(TelephonyManager.CALL_STATE_OFFHOOK, GLiveMain.callState);
    }

    @Test
    public void screenDrawsHeaderTabsWithTheirWordsBackButtonAndFooter() throws Exception {
        press(GLiveMain.homeButton, 1, 1);
        View screen = glive.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/glive-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        assertEquals(0xFF0D47A1, bitmap.getPixel(2, 2));
        assertEquals(SELECTED, bitmap.getPixel(2, 42));
        assertEquals(UNSELECTED, bitmap.getPixel(width / 4 + 2, 42));
        assertEquals(0xFF3949AB, bitmap.getPixel(width - 62, 42));
        assertEquals(0xFF263238, bitmap.getPixel(2, height - 2));
    }
}
