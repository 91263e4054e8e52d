/*
 * Tests the launcher activity under Robolectric: online and offline start-up of its WebView,
 * falling back to the bundled error page, back-key handling, and the interstitial ad flow. Each
 * test gets a fresh activity from start(), which stores it in a field and returns the WebView's
 * shadow for assertions. FailingWebView is swapped in through Config to make the first game load
 * fail.
 */
package com.obbezo.gearmaster;

import static android.view.KeyEvent.*;
import static android.webkit.WebSettings.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * FailingWebView matches this exact string, so other URLs such as GAME + "2" still load.
     */
    static final String GAME = "https://gearmaster-games.example/testJogo/gearmaster/game/";
    static final String ERROR = "file:///android_asset/myerrorpage.html";
    MainActivity activity;

    /**
     * Throws only for the game URL, so the activity's first load fails while the error page and
     * other URLs load normally.
     */
    @Implements(WebView.class)
    public static class FailingWebView extends ShadowWebView {
        @Implementation
        protected void loadUrl(String url) {
            if (url.equals(GAME)) throw new IllegalStateException();
            super.loadUrl(url);
        }
    }

    ShadowWebView start() {
        activity = Robolectric.setupActivity(MainActivity.class);
        return shadowOf(activity.myWevView);
    }

    @Test
    public void launchOnline() {
        var web = start();
        var settings = activity.myWevView.getSettings();
        assertNotNull(activity.getSupportActionBar());
        assertEquals(GAME, web.getLastLoadedUrl());
        assertTrue(settings.getJavaScriptEnabled() && settings.getAllowFileAccess());
        assertEquals(LOAD_DEFAULT, settings.getCacheMode());
        // An online start is expected to wipe history, form data and cache before loading.
        assertTrue(web.wasClearHistoryCalled() && web.wasClearFormDataCalled() && web.wasClearCacheCalled());
        assertTrue(web.getJavascriptInterface("Android") instanceof MainActivity.WebAppInterface);
    }

    @Test
    public void launchOffline() {
        // With no active network the activity should read from cache first and leave the cache
        // intact.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        var web = start();
        assertEquals(LOAD_CACHE_ELSE_NETWORK, activity.myWevView.getSettings().getCacheMode());
        assertFalse(web.wasClearCacheCalled());
    }

    @Test
    @Config(shadows = FailingWebView.class)
    public void errorPage() throws Exception {
        var web = start();
        assertEquals(ERROR, web.getLastLoadedUrl());
        // AssetManager.open throws if the page is not packaged, so this proves the fallback target
        // exists.
        activity.getAssets().open("myerrorpage.html").close();
        activity.myWevView.loadUrl(GAME + "2");
        // A later failed load, reported through the WebViewClient, must also end on the error
        // page.
        web.getWebViewClient().onReceivedError(activity.myWevView, -2, "", GAME + "2");
        assertEquals(ERROR, web.getLastLoadedUrl());
    }

    @Test
    public void backKey() {
        var web = start();
        assertFalse(activity.onKeyDown(KEYCODE_A, new KeyEvent(ACTION_DOWN, KEYCODE_A)));
        // Two entries let the first back press go back in the WebView; the second, with no history
        // left, is expected to finish the activity.
        web.pushEntryToHistory(GAME);
        web.pushEntryToHistory(GAME + "2");
        var back = new KeyEvent(ACTION_DOWN, KEYCODE_BACK);
        assertTrue(activity.onKeyDown(KEYCODE_BACK, back));
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        assertTrue(activity.onKeyDown(KEYCODE_BACK, back));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closedAdRequestsTheNext() {
        start();
        // The ad load posted during start-up has already run on the main looper.
        assertTrue(activity.mInterstitialAd.isLoaded());
        activity.mInterstitialAd.show();
        assertFalse(activity.mInterstitialAd.isLoaded());
        // Idling runs the posted onAdClosed, whose listener is expected to request the next ad;
        // that load's posted task runs in the same idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.mInterstitialAd.isLoaded());
    }

    @Test
    public void javaScriptBridge() {
        var android = (MainActivity.WebAppInterface) start().getJavascriptInterface("Android");
        android.showAdFromJs();
        assertEquals("Loading Ad", ShadowToast.getTextOfLatestToast());
        android.showAdFromJs();
        assertTrue(activity.mInterstitialAd.isLoaded());
        // Advancing three seconds of main-looper time runs delayed work, after which the latest
        // toast should report an unloaded ad.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("Ad not loaded", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.mInterstitialAd.isLoaded());
    }
}
