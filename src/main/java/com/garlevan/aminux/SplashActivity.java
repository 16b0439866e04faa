/*
 * Shows a fullscreen start screen whose start button is enabled only after a background task
 * copies the database from assets. Pressing the button increments a static click counter, opens
 * MainActivity, finishes this screen and may show a preloaded interstitial whose configured list
 * contains the counter. A banner ad is added to a container during onCreate, and the lifecycle
 * callbacks pause, resume and destroy whichever banner views exist.
 */
package com.garlevan.aminux;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlevan.aminux.config.Constants;
import com.garlevan.aminux.database.DatabaseHelper;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

import java.util.Arrays;

public class SplashActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageButton startButton;
    private com.google.android.gms.ads.AdView adView;
    private com.google.android.gms.ads.InterstitialAd interstitialAd;
    private InterstitialAd fbInterstitialAd;
    private AdView fbBannerAd;
    private RelativeLayout adContainer;
    private TextView copyrightText;
    /**
     * Static, so it persists across instances of this screen within the process; it picks the
     * banner in onCreate and gates interstitials in showInterstitialAds.
     */
    public static int clickCount = 0;

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // clickCount is incremented before the ad check, so the first press is checked against 1.
        if (v == startButton) {
            clickCount++;
            Intent startIntent = new Intent(SplashActivity.this, MainActivity.class);
            SplashActivity.this.startActivity(startIntent);
            SplashActivity.this.finish();
            showInterstitialAds();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        if (!"".equals("") && (!"".equals("") || !"".equals(""))) {
            MobileAds.initialize(getApplicationContext(), "");
        }

        adContainer = findViewById(R.id.containerAds);
        copyrightText = findViewById(R.id.tvCopyright);
        copyrightText.setText(String.format(getString(R.string.copyright), getString(R.string.app_name) + " " + getString(R.string.version)));
        startButton = findViewById(R.id.ibStart);


        // The inactive image has no click listener yet, so MainActivity cannot start before the
        // database copy finishes.
        startButton.setImageResource(R.drawable.start_inactif);
        // The argument reaches doInBackground, and prepareDatabase does not read it.
        new LoadDataTask().execute("");

        if (!"".equals("")) {
            fbInterstitialAd = new InterstitialAd(this, "");
            fbInterstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onAdLoaded(Ad ad) {
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                }
            });
            // Loading starts now so the ad may already be loaded when start is pressed;
            // showInterstitialAds skips ads that are not loaded.
            fbInterstitialAd.loadAd();
        }
        if (!"".equals("")) {
            interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
            interstitialAd.setAdUnitId("");
            AdRequest adRequest = new AdRequest.Builder().build();
            // Same early loading for the Google interstitial, whose listener is attached after the
            // load request.
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }
            });
        }
        // Otherwise alternate between the Facebook and the AdMob banner
        if (("".equals("")) && !"".equals(""))
            loadFacebookBanner();
        else if (!"".equals("") && "".equals(""))
            loadGoogleBanner();
        else if (clickCount % 2 == 0) {
            // When neither earlier branch applies, the banner alternates by clickCount parity:
            // even loads Facebook, odd loads Google. For example, the first launch (0) gets
            // Facebook, and a splash shown after one press (1) gets Google.
            loadFacebookBanner();
        } else {
            loadGoogleBanner();
        }

    }

    @Override
    public void onDestroy() {
        // The null checks cover whichever banner loader did not run.
        if (adView != null) {
            adView.destroy();
        }
        if (fbBannerAd != null) {
            fbBannerAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Only the Google banner is paused and resumed here.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * doInBackground runs on a worker thread and onPostExecute on the main thread, so the button
     * is updated from the UI thread.
     */
    private class LoadDataTask extends AsyncTask<String, Integer, String> {

        /**
         * Created with the task instance and used from the background thread.
         */
        final DatabaseHelper database = new DatabaseHelper(SplashActivity.this);

        @Override
        protected void onPreExecute() {
        }

        protected String prepareDatabase(String... strings) {
            // The database copy runs off the main thread; the result is always null.
            database.copyDatabaseFromAssets();
            return null;
        }

        protected void showStartButton(String string) {
            // Swaps in the active image and attaches the listener only after the copy completes.
            startButton.setImageResource(R.drawable.start);
            startButton.setOnClickListener(SplashActivity.this);
        }

        protected void reportProgress(Integer... values) {
        }

        @Override
        protected String doInBackground(String... params) {
            return prepareDatabase(params);
        }

        @Override
        protected void onPostExecute(String string) {
            showStartButton(string);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            reportProgress(values);
        }
    }

    private void showInterstitialAds() {
        // Each ad shows only if it exists, has loaded, and its constant list contains the current
        // clickCount. Both checks run, so both ads can show on the same press.
        if (fbInterstitialAd != null && fbInterstitialAd.isAdLoaded() && Arrays.asList(Constants.AD_OFFSETS).contains(clickCount)) {
            fbInterstitialAd.show();
        }
        if (interstitialAd != null && interstitialAd.isLoaded() && Arrays.asList(Constants.AD_POSITIONS).contains(clickCount)) {
            interstitialAd.show();
        }
    }

    private void loadFacebookBanner() {
        // Added to the container immediately; the container becomes visible only once the ad
        // loads.
        fbBannerAd = new AdView(this, "", AdSize.BANNER_HEIGHT_50);
        adContainer.addView(fbBannerAd);
        fbBannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                adContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        fbBannerAd.loadAd();
    }

    private void loadGoogleBanner() {
        adView = new com.google.android.gms.ads.AdView(this);
        adView.setAdUnitId("");
        // SMART_BANNER sizes the banner to the screen width.
        adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
        adContainer.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new com.google.android.gms.ads.AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int code) {
                super.onAdFailedToLoad(code);
                // A load failure hides the container, while a load or an open shows it again.
                adContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                adContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adContainer.setVisibility(View.VISIBLE);
            }
        });
    }
}
