/*
 * Hosts a web game in a WebView and lets the page's JavaScript ask for an interstitial ad.
 * onCreate sets caching by connectivity, adds an error-page fallback, exposes WebAppInterface to
 * the page, loads the game and requests the first ad. A script call to showAdFromJs reaches
 * displayLoadedAd, which waits three seconds, shows the ad if one has loaded, then requests the
 * next one. The back key steps through WebView history before closing the activity.
 */
package com.obbezo.gearmaster;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class MainActivity extends AppCompatActivity {

    WebView myWevView;
    public InterstitialAd mInterstitialAd;


    /**
     * True only when an active network exists and is connected; a null active network counts as
     * offline.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        myWevView = findViewById(R.id.myWevView);
        myWevView.getSettings().setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
        // The page reaches this object as window.Android, so the game's scripts can call
        // showAdFromJs.
        myWevView.addJavascriptInterface(new WebAppInterface(this), "Android");
        myWevView.getSettings().setAllowFileAccess(true);
        myWevView.getSettings().setAppCacheEnabled(true);
        myWevView.getSettings().setJavaScriptEnabled(true);
        myWevView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // Offline, cached copies are used even when stale; online, history, form data and cache
        // are wiped so the game loads fresh.
        if (!isNetworkAvailable()) { // loading offline
            myWevView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        } else{
            myWevView.clearHistory();
            myWevView.clearFormData();
            myWevView.clearCache(true);
        }

        myWevView.setWebViewClient(new WebViewClient() {
            // Any load error replaces the current page with the error page bundled in the app's
            // assets.
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                view.loadUrl("file:///android_asset/myerrorpage.html");
            }
        });
        try {
            myWevView.loadUrl("https://gearmaster-games.example/testJogo/gearmaster/game/");
        } catch(Exception e){
            myWevView.loadUrl("file:///android_asset/myerrorpage.html");
        }

        // Prepare the Interstitial Ad Activity
        mInterstitialAd = new InterstitialAd(this);

        // Insert the Ad Unit ID
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        // Interstitial Ad Request
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        // Closing an ad issues a new request, so a later call can find an ad ready.
        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
            }
            public void onAdClosed() {
                // When the Ad is closed, do this
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

    }


    public class WebAppInterface {
        Context mContext;

        // INSTANTIATE THE WEBINTERFACE
        WebAppInterface(Context c) {
            mContext = c;
        }

        // METHOD THAT WEBVIEW CALL FROM JAVASCRIPT
        @SuppressLint("ShowToast")
        @JavascriptInterface
        public void showAdFromJs() {
            // Bridge methods run off the main thread, so displayLoadedAd posts its work through
            // the WebView to reach the UI thread.
            Toast.makeText(mContext, "Loading Ad", Toast.LENGTH_SHORT).show();
            displayLoadedAd();
        }
    }

    public void displayLoadedAd() {

        myWevView.postDelayed(new Runnable() {
            public void run() {
                // If no ad has loaded after the 3000 ms delay, only a toast appears and no new
                // request is made here.
                if(mInterstitialAd.isLoaded()){
                    // When AD is ready, show it
                    mInterstitialAd.show();
                    // Prepare it for the next call
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                }
                else {
                    Toast.makeText(getApplicationContext(), "Ad not loaded", Toast.LENGTH_SHORT).show();
                }
            }
        }, 3000);
    }

    // Button BACK behaviour
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses are consumed: they go back one page while history exists, otherwise the
        // activity finishes.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            if (myWevView.canGoBack()) {
                myWevView.goBack();
            } else {
                finish();
            }
            return true;
        }
        // Otherwise let the activity handle the key
        return super.onKeyDown(keyCode, event);
    }

}
