/*
 * Checks which banner and which interstitial each screen uses, depending on
 * SplashActivity.clickCount. Each test sets the count before the action it checks.
 */
package com.garlevan.aminux;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AdsTest extends Screens {

    @Test
    public void eachScreenShowsAFacebookBannerOnEvenClickCountsAndAnAdMobOneOnOdd() {
        // One intent serves all four screens: a category id for PostsActivity and a post id for
        // PostActivity.
        Intent intent = new Intent().putExtra(CATEGORY_ID, 1).putExtra("com.garlevan.aminux.models.Post.ID", 1);
        for (Class<? extends Activity> screen : Arrays.asList(SplashActivity.class, MainActivity.class, PostsActivity.class, PostActivity.class)) {
            // clickCount 0 expects the Facebook banner and 1 the AdMob one, each in a visible
            // container that holds only that view.
            for (int clicks = 0; clicks < 2; clicks++) {
                SplashActivity.clickCount = clicks;
                ViewGroup container = start(screen, intent).findViewById(R.id.containerAds);
                assertEquals(screen + " " + clicks, View.VISIBLE, container.getVisibility());
                assertEquals(1, container.getChildCount());
                assertTrue((clicks == 0 ? com.facebook.ads.AdView.class : com.google.android.gms.ads.AdView.class).isInstance(container.getChildAt(0)));
            }
        }
    }

    @Test
    public void interstitialsShowAtTheirClickCountsWhereTheirIdIsSet() {
        PostsActivity posts = start(PostsActivity.class, new Intent().putExtra(CATEGORY_ID, 1));
        // At count 4, one Facebook interstitial log and no Google log are expected.
        SplashActivity.clickCount = 4;
        row(posts, 1).performClick();
        assertEquals(1, ShadowLog.getLogsForTag("FacebookAds").size());
        assertEquals(0, ShadowLog.getLogsForTag("GoogleMobileAds").size());
        SplashActivity.clickCount = 0;
        // At count 0, one Google log is added.
        row(posts, 1).performClick();
        assertEquals(1, ShadowLog.getLogsForTag("GoogleMobileAds").size());
        SplashActivity.clickCount = 1;
        // At count 1, neither log count grows.
        row(posts, 1).performClick();
        assertEquals(1, ShadowLog.getLogsForTag("FacebookAds").size());
        assertEquals(1, ShadowLog.getLogsForTag("GoogleMobileAds").size());

        // the category list has no interstitial id
        MainActivity main = start(MainActivity.class, null);
        SplashActivity.clickCount = 0;
        // Tapping a category at count 0 adds no Google log.
        row(main, 0).performClick();
        assertEquals(1, ShadowLog.getLogsForTag("GoogleMobileAds").size());
    }
}
