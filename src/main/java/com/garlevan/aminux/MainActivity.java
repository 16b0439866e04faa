/*
 * Shows the home screen: a list of categories read from the local database, where each row has a
 * thumbnail, a title and a progress bar of read posts, plus buttons for sharing, favorites,
 * bookmarks, other apps and a rating dialog. onCreate builds it in order: it restores the saved
 * scroll position, wires the buttons, hands the categories to CategoryAdapter, then prepares
 * interstitials and picks one banner network. Tapping a row increments the shared
 * SplashActivity.clickCount, opens the category through Navigator and may then show an
 * interstitial. The lifecycle callbacks pause, resume and destroy whichever banner was created.
 */
package com.garlevan.aminux;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garlevan.aminux.config.Constants;
import com.garlevan.aminux.adapters.MyGridLayoutManager;
import com.garlevan.aminux.database.DatabaseHelper;
import com.garlevan.aminux.models.Category;
import com.garlevan.aminux.utils.ImageLoader;
import com.garlevan.aminux.utils.Navigator;
import com.garlevan.aminux.utils.PositionStore;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Acts as the single click listener for all five buttons; onClick tells them apart by comparing
 * view references.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Created in onCreate before the adapter exists, because the adapter queries it on every bind
     * to count read posts.
     */
    private DatabaseHelper databaseHelper;
    /**
     * Replaced in onCreate by the database result; that same list instance is then shared by the
     * adapter and the layout manager.
     */
    private List<Category> categories = new ArrayList<>();
    /**
     * Row index restored from PositionStore; it sets the initial scroll and also picks which row's
     * title shakes when bound.
     */
    private int scrollPosition;

    //Ads

    //Facebook
    private InterstitialAd facebookInterstitial;
    /**
     * Stays null unless loadFacebookBanner runs, which is why onDestroy checks it before
     * destroying.
     */
    private AdView facebookBanner;

    //AdMob
    private com.google.android.gms.ads.InterstitialAd adMobInterstitial;
    /**
     * Stays null unless loadAdMobBanner runs; onPause, onResume and onDestroy all check for null
     * first.
     */
    private com.google.android.gms.ads.AdView adMobBanner;

    /**
     * Holds whichever banner was added; shown when an ad loads and collapsed when the AdMob banner
     * fails to load.
     */
    private RelativeLayout adContainer;

    //Views
    private ImageButton shareButton, favoriteButton, bookmarkButton, ourAppsButton;
    private FloatingActionButton voteButton;

    static {
        // Lets AppCompat inflate vector drawables referenced from resources; it runs once, when
        // the class loads, before any instance inflates its layout.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Runs after each category tap. A network's ad shows only when its object exists, it has
     * finished loading and the current clickCount is in its list; if the list held 3 and 6, only
     * the third and sixth taps qualify. The two checks are independent, so both ads could show for
     * one tap.
     */
    private void showInterstitialAds() {
        //Facebook
        if (facebookInterstitial != null
                && facebookInterstitial.isAdLoaded()
                && Arrays.asList(Constants.AD_OFFSETS).contains(SplashActivity.clickCount)) {

            facebookInterstitial.show();
        }

        //AdMob
        if (adMobInterstitial != null
                && adMobInterstitial.isLoaded()
                && Arrays.asList(Constants.AD_POSITIONS).contains(SplashActivity.clickCount)) {

            adMobInterstitial.show();
        }
    }

    /**
     * Builds a 50dp-high banner and adds it to adContainer before loading; the container becomes
     * visible only when onAdLoaded fires, and errors leave it unchanged.
     */
    private void loadFacebookBanner() {
        facebookBanner = new AdView(this, "", AdSize.BANNER_HEIGHT_50);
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
        facebookBanner.loadAd();
    }

    /**
     * Builds a smart-size banner, attaches it to adContainer and requests an ad; the listener
     * reveals the container when the ad loads or opens and sets it to GONE on failure, so no empty
     * strip stays on screen.
     */
    private void loadAdMobBanner() {
        adMobBanner = new com.google.android.gms.ads.AdView(this);
        adMobBanner.setAdUnitId("");
        adMobBanner.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
        adContainer.addView(adMobBanner);
        AdRequest adRequest = new AdRequest.Builder().build();
        adMobBanner.loadAd(adRequest);
        adMobBanner.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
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

    @Override
    public void onBackPressed() {
        // Hands back handling to Navigator; super.onBackPressed is not called, so the default
        // finish does not happen here.
        Navigator.navigateBack(this);
    }

    @Override
    public void onClick(View view) {
        // Matching is by identity against the fields assigned in onCreate, so any other view falls
        // through every branch and does nothing.
        if (view == shareButton) {
            // The share text is the localized template filled with the app name, with the store
            // link appended after a space.
            Navigator.shareApp(MainActivity.this, String.format(getString(R.string.shar_this_app), getString(R.string.app_name)) + " https://play.google.com/store/apps/details?id=com.garlevan.aminux");
        } else if (view == favoriteButton) {
            // Favorites and bookmarks open the same post list screen, told apart only by the type
            // string passed here.
            Navigator.openPostList(this, "com.garlevan.aminux.models.Post.TYPE_FAVORITE");
        } else if (view == bookmarkButton) {
            Navigator.openPostList(this, "com.garlevan.aminux.models.Post.TYPE_BOOKMARK");
        } else if (view == ourAppsButton) {
            Navigator.openOurApps(this);
        } else if (view == voteButton) {
            //rate dialog
            final Dialog dialog = new Dialog(MainActivity.this);
            // requestWindowFeature must be called before setContentView, or the window rejects the
            // feature request.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_vote);
            final TextView title = dialog.findViewById(R.id.tvDialogTitle);
            final Button buttonNo = dialog.findViewById(R.id.bNo);
            final Button buttonYes = dialog.findViewById(R.id.bYes);

            title.setText(String.format(getString(R.string.vote_message), getString(R.string.app_name)));
            buttonNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            buttonYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.garlevan.aminux"));
                    // Checks that some installed activity can handle the store link first, because
                    // startActivity with no handler throws ActivityNotFoundException; otherwise a
                    // short error toast appears. The dialog is dismissed in both cases.
                    if (getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                        startActivity(intent);
                    } else {
                        Toast.makeText(MainActivity.this, MainActivity.this.getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                    }
                    dialog.dismiss();
                }
            });
            dialog.setCancelable(true);
            // Replaces the default window background with a transparent one, so only the
            // dialog_vote layout is drawn.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        databaseHelper = new DatabaseHelper(MainActivity.this);
        setContentView(R.layout.activity_main);
        // Read before the adapter is built, since both the initial scroll and the shake check in
        // bindCategory use it.
        scrollPosition = new PositionStore(this).getPosition();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //Handling ads
        adContainer = findViewById(R.id.containerAds);

        // Initalizing views fab, im button...
        voteButton = findViewById(R.id.fab);
        ourAppsButton = findViewById(R.id.ibOurApps);
        bookmarkButton = findViewById(R.id.ibBookmark);
        favoriteButton = findViewById(R.id.ibFavorite);
        shareButton = findViewById(R.id.ibSend);

        // Setting views fav, im , btn onclick listener
        voteButton.setOnClickListener(this);
        ourAppsButton.setOnClickListener(this);
        bookmarkButton.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        //Categories
        categories = databaseHelper.getAllCategories();
        final RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setAdapter(new CategoryAdapter(categories));
        final MyGridLayoutManager layoutManager = new MyGridLayoutManager(this, 1, categories);
        recyclerView.setLayoutManager(layoutManager);
        // Jumps straight to the saved row without a scroll animation.
        layoutManager.scrollToPosition(scrollPosition);
        // Tells RecyclerView that content changes do not change its own size, so it can skip a
        // full relayout when items change.
        recyclerView.setHasFixedSize(true);
        // Facebook interstitial init
        if (!"".equals("")) {
            facebookInterstitial = new InterstitialAd(this, "");
            facebookInterstitial.setAdListener(new InterstitialAdListener() {
                @Override
                public void onAdLoaded(Ad ad) {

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

                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {

                }
            });
            facebookInterstitial.loadAd();
        }

        //Admob interstitial ad init
        if (!"".equals("")) {
            adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
            adMobInterstitial.setAdUnitId("");
            AdRequest adRequest = new AdRequest.Builder().build();
            adMobInterstitial.loadAd(adRequest);
            adMobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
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

        //Which ad to show?
        if ("".equals("") && !"".equals("")) {
            loadFacebookBanner();
        } else if (!"".equals("") && "".equals("")) {
            loadAdMobBanner();
        } else if (SplashActivity.clickCount % 2 == 0) {
            // alternate between the two banner networks
            loadFacebookBanner();
        } else {
            loadAdMobBanner();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_categories, menu);
        // Looks up the searchable configuration registered for this activity's component and
        // attaches it, so the SearchView sends queries through the platform search framework.
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setQueryHint(getString(R.string.search_hint));
        return true;
    }


    @Override
    public void onDestroy() {
        // Destroys whichever banner exists before super.onDestroy, while the activity is still
        // alive.
        if (adMobBanner != null) {
            adMobBanner.destroy();
        }
        if (facebookBanner != null) {
            facebookBanner.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Only the AdMob banner gets pause and resume calls; the Audience Network banner is only
        // destroyed.
        if (adMobBanner != null) {
            adMobBanner.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adMobBanner != null) {
            adMobBanner.resume();
        }
    }

    /**
     * Declared as an inner class so that it can reach the activity's database helper, scroll
     * position and showInterstitialAds.
     */
    public class CategoryAdapter extends RecyclerView.Adapter {
        private final List<Category> categories;

        /**
         * Scratch field overwritten on every bind and every click; the click handler reads the
         * category again by position rather than relying on it.
         */
        private Category selectedCategory;
        /**
         * Loaded once in the constructor and shared by every row that needs the shake.
         */
        private Animation shakeAnimation;


        public CategoryAdapter(List<Category> categories) {
            this.categories = categories;
            this.shakeAnimation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.shake_horizontal);
        }


        /**
         * Inflates row_category with attachToRoot false, because RecyclerView attaches rows
         * itself, and wraps the row in a holder that caches its child views.
         */
        public CategoryAdapter.CategoryViewHolder createCategoryViewHolder(ViewGroup parent, int viewType) {

            LayoutInflater inflater = (LayoutInflater) MainActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.row_category, parent, false);
            return new CategoryViewHolder(rowView);
        }

        /**
         * Fills one row from categories.get(position); when the list is empty it binds nothing.
         */
        public void bindCategory(final CategoryViewHolder holder, final int position) {

            if (categories.size() > 0) {

                // Re-tints the progress drawable on every bind; SRC_IN keeps the drawable's shape
                // but replaces its colors with the primary color.
                holder.progressBar.getProgressDrawable().setColorFilter(ContextCompat.getColor(MainActivity.this, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);

                selectedCategory = categories.get(position);
                if (selectedCategory.getImage() != null && !selectedCategory.getImage().equals("")) {
                    holder.thumbnail.setVisibility(View.VISIBLE);

                    // remote thumbnails get a lower quality variant, others come from assets
                    if (selectedCategory.getImage().contains("http://") || selectedCategory.getImage().contains("https://")) {
                        String thumbnailImage = selectedCategory.getImage();

                        // Each THUMBNAIL_HQ entry is replaced by the THUMBNAIL_MQ entry at the
                        // same index, so THUMBNAIL_MQ needs at least as many entries. If entry 0
                        // were A and B, every A in the URL would become B.
                        for (int i = 0; i < Constants.THUMBNAIL_HQ.length; i++) {
                            thumbnailImage = thumbnailImage.replace(Constants.THUMBNAIL_HQ[i], Constants.THUMBNAIL_MQ[i]);
                        }
                        // Shows the placeholder until the image arrives, requests a preview at 0.2
                        // of the target size first, and caches results on disk.
                        ImageLoader.with(MainActivity.this).load(thumbnailImage).placeholder(R.drawable.no_image_thumbnail).thumbnail(0.2f).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.thumbnail);
                    } else {

                        ImageLoader.with(MainActivity.this).load("file:///android_asset/images/" + selectedCategory.getImage()).placeholder(R.drawable.no_image_thumbnail).thumbnail(0.2f).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.thumbnail);

                    }

                } else {

                    // A missing or empty image name falls back to the bundled default_category
                    // drawable.
                    holder.thumbnail.setVisibility(View.VISIBLE);
                    ImageLoader.with(MainActivity.this).load(R.drawable.default_category).into(holder.thumbnail);


                }
                holder.titleView.setText(selectedCategory.getTitle());
                holder.titleView.setVisibility(View.VISIBLE);

                // Counted from the database on every bind; a negative result is clamped to 0
                // before it reaches the bar.
                int readCount = databaseHelper.countReadPosts(selectedCategory);
                if (readCount < 0) readCount = 0;

                // The maximum is the category's total post count, so 3 read of 12 fills a quarter;
                // setting the maximum before the progress keeps the value from being clipped
                // against an older maximum left on a recycled row.
                holder.progressBar.setMax(selectedCategory.getCountAllPost());
                holder.progressBar.setProgress(readCount);

                // Only the row at the restored position shakes; other rows clear their animation,
                // since a recycled holder may still carry it from that position.
                if (scrollPosition == position) {
                    holder.titleView.startAnimation(shakeAnimation);
                } else {
                    holder.titleView.setAnimation(null);
                }

                // Captures position at bind time. The click increments the shared counter first so
                // showInterstitialAds sees the new value, then opens the category with -1 as the
                // last argument, then may show an ad.
                holder.rowView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SplashActivity.clickCount++;
                        selectedCategory = categories.get(position);
                        Navigator.openCategory(MainActivity.this, selectedCategory, position, -1);
                        showInterstitialAds();
                    }
                });
            }
        }


        @Override
        public int getItemCount() {
            return categories.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only creates CategoryViewHolder instances.
            CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
            bindCategory(categoryViewHolder, position);
        }

        @Override

        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createCategoryViewHolder(parent, viewType);
        }

        /**
         * Looks up the row's child views once per inflated row, so binding never searches the view
         * tree again.
         */
        public class CategoryViewHolder extends RecyclerView.ViewHolder {
            private View rowView;
            private ProgressBar progressBar;
            private ImageView thumbnail;
            private TextView titleView;
            private TextView numberView;

            public CategoryViewHolder(View itemView) {
                super(itemView);
                rowView = itemView;

                progressBar = itemView.findViewById(R.id.pbRead);

                thumbnail = itemView.findViewById(R.id.ivImage);
                titleView = itemView.findViewById(R.id.tvTitle);
                numberView = itemView.findViewById(R.id.tvNumber);
            }

        }
    }
}
