/*
 * Shows one post, loaded by the id in its intent, and keeps the stored read, favourite and
 * bookmark flags in step with the post held in memory. onCreate must run first, because it fills
 * the database, post, type and position fields that the menu handlers and onBackPressed read
 * later. The type and position extras record where the post was opened from, and onBackPressed
 * uses them to reopen that list at the post's row. A banner is chosen by the parity of
 * SplashActivity.clickCount, and the lifecycle methods pause, resume and destroy whichever banner
 * was created.
 */
package com.garlevan.aminux;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlevan.aminux.config.Constants;
import com.garlevan.aminux.database.DatabaseHelper;
import com.garlevan.aminux.models.Post;
import com.garlevan.aminux.utils.ImageLoader;
import com.garlevan.aminux.utils.Navigator;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;

/**
 * Shows the post given in the intent, marks it read, toggles its favourite and bookmark flags and
 * goes back to the list it was opened from.
 */
public class PostActivity extends AppCompatActivity {

    /**
     * Opened in onCreate and used for the read, favourite and bookmark toggles and for the
     * category lookup on back.
     */
    private DatabaseHelper database;
    private Post post;
    /**
     * Name of the list the post was opened from; null or empty means a category's posts.
     */
    private String type;
    /**
     * Row of the post in that list, or -1 when the intent lacks it; it is handed back when
     * leaving.
     */
    private int position;

    /**
     * Holds the one banner added in onCreate; the ad listeners switch its visibility.
     */
    private RelativeLayout adContainer;
    /**
     * Only one of the two banners is created per screen, so each lifecycle method checks both for
     * null.
     */
    private AdView facebookBanner;
    private com.google.android.gms.ads.AdView adMobBanner;

    static {
        // Lets vector drawables set from resources load through the support library; a static
        // block runs once, before any instance exists.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Replaces each TAG_MARKUP entry by the HIGHLIGHT_MARKUP entry at the same index
     */
    private static String highlight(String content) {
        // Pairs are applied in array order, so a later TAG_MARKUP entry can match text produced by
        // an earlier replacement; HIGHLIGHT_MARKUP must be at least as long as TAG_MARKUP or the
        // indexing throws.
        for (int i = 0; i < Constants.TAG_MARKUP.length; i++) {
            content = content.replace(Constants.TAG_MARKUP[i], Constants.HIGHLIGHT_MARKUP[i]);
        }
        return content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post);

        database = new DatabaseHelper(this);
        // Id 0 when the extra is missing; the code below calls post methods without a null check,
        // so it depends on the id naming a stored post.
        post = database.getPost(getIntent().getIntExtra(Navigator.POST_ID, 0));
        type = getIntent().getStringExtra(Navigator.POST_TYPE);
        position = getIntent().getIntExtra(Navigator.POST_POSITION, -1);

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView titleView = findViewById(R.id.tvTitle);
        ImageView imageView = findViewById(R.id.ivImagePost);
        TextView contentView = findViewById(R.id.tvContent);
        TextView noteView = findViewById(R.id.tvNote);
        adContainer = findViewById(R.id.containerAds);

        // An empty title falls back to the no_title string, just as a null one does.
        if (post.getTitle() != null && !post.getTitle().equals("")) {
            titleView.setText(post.getTitle());
        } else {
            titleView.setText(R.string.no_title);
        }
        setSupportActionBar(toolbar);
        // Shows the up arrow; the listener below makes it do the same as the back key.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // image: remote in its lower quality variant, from the assets, else the video thumbnail
        String image = post.getImage();
        if (image != null && !image.equals("")) {
            // Any string containing a web scheme is treated as remote; every other string is a
            // file name under assets/images.
            if (image.contains("http://") || image.contains("https://")) {
                // Each THUMBNAIL_HQ entry is replaced in turn by the THUMBNAIL_MQ entry at its
                // index, the same pairing that highlight uses.
                for (int i = 0; i < Constants.THUMBNAIL_HQ.length; i++) {
                    image = image.replace(Constants.THUMBNAIL_HQ[i], Constants.THUMBNAIL_MQ[i]);
                }
            } else {
                image = "file:///android_asset/images/" + image;
            }
            ImageLoader.with(this).load(image).placeholder(R.drawable.no_image_thumbnail).into(imageView);
        } else if (post.getVideoThumbnailBase() != null) {
            // Reached only when no image is set: it loads maxresdefault.jpg under the base that
            // getVideoThumbnailBase builds.
            ImageLoader.with(this).load(post.getVideoThumbnailBase() + "/maxresdefault.jpg").placeholder(R.drawable.no_image_thumbnail).into(imageView);
        } else {
            // GONE rather than showing the placeholder, so an empty frame takes no space.
            imageView.setVisibility(View.GONE);
        }

        // Null content is shown as empty text, because the replace calls in highlight would fail
        // on null.
        String content = post.getContent() != null ? post.getContent() : "";
        // Only isHtml 1 parses markup; any other value shows the text as is, tags included.
        if (post.getIsHtml() == 1) {
            contentView.setText(Html.fromHtml(highlight(content)));
        } else {
            contentView.setText(content);
        }

        // getHasNote treats an empty note like a missing one, so both hide the note view.
        if (post.getHasNote() == 1) {
            noteView.setText(post.getNote());
        } else {
            noteView.setVisibility(View.GONE);
        }

        // Opening a post marks it read once. The local flag is set as well, because the database
        // tests show that the toggles flip the flag of the post passed, not the stored one.
        if (post.getIsRead() == 0) {
            database.toggleRead(post);
            post.setIsRead(1);
        }

        // Even counts (0, 2, ...) load the Facebook banner and odd counts the AdMob banner.
        if (SplashActivity.clickCount % 2 == 0) {
            loadFacebookBanner();
        } else {
            loadAdMobBanner();
        }
    }

    private void loadFacebookBanner() {
        // The view is added to the container before loading, but the container becomes visible
        // only in onAdLoaded.
        facebookBanner = new AdView(this, "YOUR_FACEBOOK_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        adContainer.addView(facebookBanner);
        facebookBanner.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                adContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Ad ad, AdError error) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        // The request starts after the listener is attached, so its callbacks reach it.
        facebookBanner.loadAd();
    }

    private void loadAdMobBanner() {
        adMobBanner = new com.google.android.gms.ads.AdView(this);
        adMobBanner.setAdUnitId("YOUR_ADMOB_BANNER_AD_UNIT_ID");
        // SMART_BANNER sizes the ad to the screen width.
        adMobBanner.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
        adContainer.addView(adMobBanner);
        adMobBanner.loadAd(new AdRequest.Builder().build());
        adMobBanner.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // A failed load hides the container, so no empty strip remains.
                adContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adContainer.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // A post opened from a category goes back to its posts, with its row shaking
        if (type == null || type.equals("")) {
            // Passes -1 as the category position, together with the post's row; the category comes
            // from the post's categoryId. Like every Navigator path, this finishes the current
            // screen.
            Navigator.openCategory(this, database.getCategory(post.getCategoryId()), -1, position);
        } else {
            // openPostList also carries any search query this screen's intent holds, so a search
            // list is rebuilt with its results.
            Navigator.openPostList(this, type);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_post, menu);
        // Checked states match the flags when the menu is built: flag 1 means checked.
        menu.findItem(R.id.action_favorite).setChecked(post.getIsFavorite() == 1);
        menu.findItem(R.id.action_bookmark).setChecked(post.getBookmark() == 1);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_favorite:
                // toggleFavorite writes the inverse of the passed post's flag, so the local flag
                // must be flipped right after it. Without that, a second tap would write the same
                // value again, as DatabaseHelperTest shows with a stale post.
                database.toggleFavorite(post);
                post.setIsFavorite(post.getIsFavorite() == 0 ? 1 : 0);
                item.setChecked(post.getIsFavorite() == 1);
                break;
            case R.id.action_bookmark:
                // The same pairing as for favourites: store the toggle first, then flip the local
                // bookmark and the check mark.
                database.toggleBookmark(post);
                post.setBookmark(post.getBookmark() == 0 ? 1 : 0);
                item.setChecked(post.getBookmark() == 1);
                break;
            default:
        }
        // Returns the superclass result even for items handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adMobBanner != null) {
            // adMobBanner is null whenever the Facebook banner was chosen.
            adMobBanner.resume();
        }
    }

    @Override
    protected void onPause() {
        if (adMobBanner != null) {
            // Paused before the superclass pause, mirroring the resume after super.onResume.
            adMobBanner.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (adMobBanner != null) {
            adMobBanner.destroy();
        }
        // Both banners are destroyed before the superclass tears the activity down.
        if (facebookBanner != null) {
            facebookBanner.destroy();
        }
        super.onDestroy();
    }
}
