/*
 * Tests the two promotion screens that a started Game opens: the web page in IGPActivity, reached
 * through Game.launchIGP, and the drawn screen in IGP with its IGPView, reached through
 * Game.launchIGP_SKT. setUp resets shared static state and sets the device manufacturer and model
 * before startGame, so they are in place when the web page builds its URL. The tests call key
 * handlers, web view client callbacks and touch handlers directly, then read loaded URLs, started
 * intents and drawn pixels back from Robolectric shadows.
 */
package com.solsatra.android.ANMP.GloftSOHP.ML;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.WebView;

import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PromotionTest {
    private Game game;

    @Before
    public void setUp() {
        Host.reset();
        // promoIndex is a static on IGPView that Host.reset does not clear, so the promotion
        // sequence always starts at 0.
        ReflectionHelpers.setStaticField(IGPView.class, "promoIndex", 0);
        // The expected URL's d field joins these two values with an underscore and drops the
        // model's space.
        ShadowBuild.setManufacturer("Samsung");
        ShadowBuild.setModel("GT I9000");
        game = Host.startGame().get();
    }

    private IGPActivity openWebPromotion(int language) {
        Game.launchIGP(language);
        // follow takes the intent that Game started, so each call needs a fresh launchIGP.
        return Host.follow(game, IGPActivity.class).get();
    }

    private static WebView webView() {
        // Each new page replaces this static field, so after a reopen it refers to the newest
        // page's view.
        return ReflectionHelpers.getStaticField(IGPActivity.class, "webView");
    }

    private static void tap(IGPView view, int x, int y) {
        // A press and a release at the same point with zero times make up one tap; IGPView acts on
        // the pair.
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static int promoIndex() {
        return ReflectionHelpers.getStaticField(IGPView.class, "promoIndex");
    }

    @Test
    public void webPromotionLoadsItsUrlAndBackReturnsToTheGame() {
        // The %s holds the language code and the %d holds the display height. The release field
        // follows the SDK level that Robolectric runs.
        String expected = "http://ads.example/redir/android/index.php?from=SOHP&lg=%s&udid=EMU_DEVICE_001"
                + "&d=Samsung_GTI9000&f=" + Build.VERSION.RELEASE + "&ver=1.0.2&country=US&height=%d";
        IGPActivity page = openWebPromotion(1);
        // The height is read from the page's own display because the URL carries it.
        int height = page.getWindowManager().getDefaultDisplay().getHeight();
        assertEquals(String.format(expected, "FR", height), shadowOf(webView()).getLastLoadedUrl());
        assertTrue(IGPActivity.loaded);

        // A null KeyEvent is passed, so the back handler must not read it.
        page.onKeyUp(KeyEvent.KEYCODE_BACK, null);
        assertTrue(page.isFinishing());
        assertFalse(IGPActivity.loaded);
        // Back also starts Game again rather than only finishing the page.
        assertEquals(Game.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // Language 8 gives BR, as language 1 gave FR above.
        openWebPromotion(8);
        assertEquals(String.format(expected, "BR", height), shadowOf(webView()).getLastLoadedUrl());
        // A language out of range falls back to English.
        openWebPromotion(12);
        assertEquals(String.format(expected, "EN", height), shadowOf(webView()).getLastLoadedUrl());
    }

    @Test
    public void webLinksLoadInTheViewOthersOpenAndBackWalksTheHistory() {
        IGPActivity page = openWebPromotion(0);
        WebView view = webView();
        // The page must have installed an IgpWebViewClient on its view, or this cast fails.
        IgpWebViewClient client = (IgpWebViewClient) shadowOf(view).getWebViewClient();

        client.shouldOverrideUrlLoading(view, "https://ads.example/promo/2");
        // The web engine records both pages in the view's history.
        shadowOf(view).pushEntryToHistory(view.getOriginalUrl());
        shadowOf(view).pushEntryToHistory("https://ads.example/promo/2");
        // The history callback is made by hand once the history holds two entries; the test
        // expects it to enable web back.
        client.doUpdateVisitedHistory(view, "https://ads.example/promo/2", false);
        assertEquals("https://ads.example/promo/2", shadowOf(view).getLastLoadedUrl());
        assertTrue(IGPActivity.bWebBackEnabled);

        // A market link is not loaded in the view; it leaves as an ACTION_VIEW intent carrying the
        // same string.
        client.shouldOverrideUrlLoading(view, "market://details?id=game");
        Intent store = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=game", store.getDataString());

        page.onKeyUp(KeyEvent.KEYCODE_BACK, null);
        // With history present, back calls goBack once and keeps the page open, unlike the first
        // test, where back finished it.
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        assertFalse(page.isFinishing());
    }

    @Test
    public void storePromotionStepsThroughItsPromotionsOpensTheStoreAndExits() {
        Game.launchIGP_SKT(5);
        // peekNextStartedActivity leaves the intent queued, so follow can still open IGP from it.
        // Language 5 arrives as extra 1.
        Intent launch = shadowOf(game).peekNextStartedActivity();
        assertEquals(1, launch.getIntExtra("language", -1));
        IGP igp = Host.follow(game, IGP.class).get();
        // These statics are filled when IGP is created.
        IGPView view = IGP.igpView;
        int width = IGP.screenWidth;
        int height = IGP.screenHeight;

        // Taps 10 pixels from the right edge step forward and wrap after three promotions: 0 to 1,
        // 2, then back to 0.
        int[] expected = {1, 2, 0};
        for (int promo : expected) {
            tap(view, width - 10, height / 2);
            assertEquals(promo, promoIndex());
        }
        // Taps at x 45 step back and wrap as well: from 0 to 2, then to 1.
        tap(view, 45, height / 2);
        assertEquals(2, promoIndex());
        tap(view, 45, height / 2);
        assertEquals(1, promoIndex());

        // A touch released outside every button does nothing.
        tap(view, 2, 2);
        assertEquals(1, promoIndex());
        assertNull(shadowOf(igp).getNextStartedActivity());

        // Without the store app the touch-here box opens nothing; installed, it opens the product
        // page of the promotion shown.
        tap(view, width / 2, height / 2);
        assertNull(shadowOf(igp).getNextStartedActivity());
        // Registering this component with a launcher filter makes the package manager find the
        // store app, so the next tap on the box starts it.
        ComponentName store = new ComponentName("com.skt.skaf.A000Z00040", "com.skt.skaf.A000Z00040.A000Z00040");
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(igp.getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(igp.getPackageManager()).addIntentFilterForActivity(store, main);
        tap(view, width / 2, height / 2);
        Intent product = shadowOf(igp).getNextStartedActivity();
        assertEquals("COLLAB_ACTION", product.getAction());
        assertEquals(store, product.getComponent());
        // The URI extra is a byte array, turned into a String with the platform charset before it
        // is compared.
        assertEquals("PRODUCT_VIEW/AID0000002/0", new String(product.getByteArrayExtra("com.skt.skaf.COL.URI")));

        // A tap 20 pixels in from the bottom right corner hits the exit button and finishes the
        // activity.
        tap(view, width - 20, height - 20);
        assertTrue(igp.isFinishing());
    }

    @Test
    public void storeScreenDrawsItsPictureTitleButtonsAndTouchHereBox() throws Exception {
        Game.launchIGP_SKT(0);
        Host.follow(game, IGP.class);
        IGPView view = IGP.igpView;
        int width = IGP.screenWidth;
        int height = IGP.screenHeight;
        // Only a press is sent, so the touch-here box is drawn held down and nothing acts on a
        // release.
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, width / 2, height / 2, 0));
        Bitmap screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        // The PNG is written under target, which must already exist, or FileOutputStream throws
        // FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/igp-screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // Picture, title, exit button, and the touch-here box held down.
        assertEquals(0xFF1565C0, screen.getPixel(width / 2 - 135, height / 2 - 70));
        assertEquals(Color.BLACK, screen.getPixel(width / 2 - 95, 22));
        assertEquals(0xFF2E7D32, screen.getPixel(width - 60, height - 40));
        assertEquals(Color.rgb(0x58, 0, 0xF2), screen.getPixel(width / 2 - 120, height / 2 + 45));
        // The description: white text with the picture behind its whole line.
        int[] line = new int[width];
        // One full row at y height minus 82 is read with the screen width as the stride.
        screen.getPixels(line, 0, width, 0, height - 82, width, 1);
        assertEquals(0xFF1565C0, line[0]);
        assertEquals(0xFF1565C0, line[width - 1]);
        assertTrue(Arrays.stream(line).anyMatch(pixel -> pixel == Color.WHITE));
    }
}
