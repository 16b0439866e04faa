/*
 * Shows the posts of one category as a scrolling list with a header row above them, surrounded by
 * banner and interstitial ads. onCreate reads the category id, the selected post index and the
 * category's list position from the launching intent, loads the category and its posts through
 * DatabaseHelper, and hands both to the inner PostAdapter. The adapter binds each row from the
 * post list. A tap opens a post, counts the click in SplashActivity.clickCount and may then show
 * an interstitial; a long press toggles a bookmark. Back, up and home all route through
 * Navigator.navigateBack, and the lifecycle methods pause, resume and destroy whichever banner
 * onCreate created.
 */
package com.garlevan.aminux;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlevan.aminux.adapters.MyGridLayoutManager;
import com.garlevan.aminux.config.Constants;
import com.garlevan.aminux.database.DatabaseHelper;
import com.garlevan.aminux.models.Category;
import com.garlevan.aminux.models.Post;
import com.garlevan.aminux.utils.ImageLoader;
import com.garlevan.aminux.utils.Navigator;
import com.garlevan.aminux.utils.PositionStore;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;

import java.util.Arrays;
import java.util.List;

public class PostsActivity extends AppCompatActivity {

    /**
     * Kept as a field because the long-click listeners inside the adapter call
     * notifyDataSetChanged on it after changing a bookmark.
     */
    private PostAdapter adapter;
    /**
     * Index into the post list, not into the adapter, which adds a header at position 0. It is
     * used both to scroll on open and to pick which row's title shakes.
     */
    private int selectedPosition;

    /* For displaying banners */
    private RelativeLayout adContainer;

    /**
     * At most one of the two banners is created per onCreate, so the other stays null; the
     * lifecycle methods check for null before touching either.
     */
    private AdView facebookBanner;
    private com.google.android.gms.ads.AdView adMobBanner;

    /* For displaying interstitial ads */
    private InterstitialAd facebookInterstitialAd;
    /**
     * Both interstitials are created and loaded up front in onCreate, so that showInterstitial can
     * later find them already loaded.
     */
    private com.google.android.gms.ads.InterstitialAd interstitialAd;

    static {
        // Runs once when the class loads, before any instance inflates layouts, so vector
        // drawables referenced from resources can be used on older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_posts);

        PositionStore positionStore = new PositionStore(this);
        // A missing extra gives 0, which selects the first post.
        selectedPosition = getIntent().getIntExtra("com.garlevan.aminux.POST_POSITION", 0);
        adContainer = findViewById(R.id.containerAds);

        // Find the toolbar and the title view
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView tvTitle = findViewById(R.id.tvTitle);
        DatabaseHelper db = new DatabaseHelper(this);
        // A missing category id extra falls back to 0. The returned category supplies the toolbar
        // title, the posts query and the header message.
        Category category = db.getCategory(getIntent().getIntExtra("com.garlevan.aminux.models.Category.ID", 0));

        // Only non-negative positions are stored, so a caller can pass -1 to leave the saved
        // position alone. A missing extra reads as 0 and is therefore saved as 0.
        if (getIntent().getIntExtra("com.garlevan.aminux.models.Category.POSITION", 0) >= 0) {
            positionStore.saveCategoryPosition(getIntent().getIntExtra("com.garlevan.aminux.models.Category.POSITION", 0));
        }

        List<Post> posts = db.getPostsByCategory(category.getId());
        RecyclerView postView = findViewById(R.id.recyclerView);
        // Tells the RecyclerView that item changes do not change its own size, which lets it skip
        // re-measuring itself on adapter updates.
        postView.setHasFixedSize(true);

        adapter = new PostAdapter(posts, category);
        postView.setAdapter(adapter);

        // Single-column grid. It is given the post list and told there is a header, matching the
        // adapter's extra row at position 0.
        MyGridLayoutManager layoutManager = new MyGridLayoutManager(this, 1, posts);
        layoutManager.setHasHeader(true);
        postView.setLayoutManager(layoutManager);

        // Display the action bar
        tvTitle.setText("" + category.getTitle());
        // The toolbar must be installed as the action bar before getSupportActionBar returns it
        // for the up-button settings below.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The toolbar up arrow, action_home and the back key all go through onBackPressed, which
        // hands off to Navigator.navigateBack.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The value is used directly as an adapter position, and the header occupies position 0 of
        // that adapter.
        layoutManager.scrollToPosition(selectedPosition);

        //If Facebook audience network Id is not blank, load the interstitial ad.
        if (!"YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID".equals("")) {
            // None of the listener callbacks do anything, so a failed load simply leaves
            // isAdLoaded false and showInterstitial skips this ad.
            facebookInterstitialAd = new InterstitialAd(PostsActivity.this, "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID");
            facebookInterstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onAdLoaded(Ad ads) {

                }

                @Override
                public void onError(Ad ads, AdError adError) {

                }

                @Override
                public void onAdClicked(Ad ads) {

                }

                @Override
                public void onLoggingImpression(Ad ads) {

                }

                @Override
                public void onInterstitialDisplayed(Ad ads) {

                }

                @Override
                public void onInterstitialDismissed(Ad ads) {

                }
            });
            // load the ad
            facebookInterstitialAd.loadAd();
        }

        //if AdMob id is not blank, load the interstitial ad.
        if (!"YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID".equals("")) {
            // AdMob counterpart of the interstitial above; the request carries no targeting
            // options.
            interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
            interstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");
            AdRequest interstitialAdRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(interstitialAdRequest);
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

        //adMob banner Id is blank and fb audience network Id is not blank, load fb ad
        if ("YOUR_ADMOB_BANNER_AD_UNIT_ID".equals("") && !"YOUR_FACEBOOK_BANNER_PLACEMENT_ID".equals("")) {
            // Picks one banner network. If only one of the two ids is non-empty, that network is
            // used. Otherwise the choice follows the parity of the global click count.
            loadFacebookBanner();
        }
        //AdMob banner ID is not blank and fb Id is blank, load adMob ad
        else if (!"YOUR_ADMOB_BANNER_AD_UNIT_ID".equals("") && "YOUR_FACEBOOK_BANNER_PLACEMENT_ID".equals("")) {
            loadAdMobBanner();
        }
        //Otherwise alternate between the two based on the click count
        else if (SplashActivity.clickCount % 2 == 0) {
            // An even click count gives the Facebook banner. For example, 4 clicks load Facebook
            // and 5 load AdMob.
            loadFacebookBanner();
        } else {
            loadAdMobBanner();
        }
    }

    // Shows a loaded interstitial when the click count is one of the configured values
    private void showInterstitial() {
        // Each network is checked independently, so if the click count appears in both lists, both
        // interstitials are shown for the same click.
        if (facebookInterstitialAd != null && facebookInterstitialAd.isAdLoaded()) {
            // The Facebook ad fires only when the current click count is listed in AD_OFFSETS. The
            // AdMob ad uses the separate AD_POSITIONS list.
            if (Arrays.asList(Constants.AD_OFFSETS).contains(SplashActivity.clickCount)) {
                facebookInterstitialAd.show();
            }
        }
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            if (Arrays.asList(Constants.AD_POSITIONS).contains(SplashActivity.clickCount)) {
                interstitialAd.show();
            }
        }
    }

    private void loadFacebookBanner() {
        // Fixed 50-high Facebook banner. It is added to the container before loading, and the
        // container is only made visible once an ad arrives.
        facebookBanner = new AdView(this, "YOUR_FACEBOOK_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        adContainer.addView(facebookBanner);

        facebookBanner.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                // Reveals the container only on a successful load; the error callback leaves its
                // visibility unchanged.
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

    private void loadAdMobBanner() {
        adMobBanner = new com.google.android.gms.ads.AdView(this);
        adMobBanner.setAdUnitId("YOUR_ADMOB_BANNER_AD_UNIT_ID");
        // SMART_BANNER lets AdMob size the banner to the screen width.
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
                // Hides the container when no AdMob ad could be loaded, so no empty strip remains.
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
                // Both loading and opening an ad make the container visible.
                adContainer.setVisibility(View.VISIBLE);
            }
        });
    }


    @Override
    public void onBackPressed() {
        // The single exit path shared by the back key, the toolbar arrow and the action_home menu
        // item.
        Navigator.navigateBack(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_posts, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Each handled case breaks and then still falls through to the superclass call below,
            // so its return value is what the system receives.
            case R.id.action_home:
                onBackPressed();
                break;
            case R.id.action_bookmark:
                // Bookmarks and favorites are opened through the same list screen and are told
                // apart only by this type string.
                Navigator.openPostList(this, "com.garlevan.aminux.models.Post.TYPE_BOOKMARK");
                break;
            case R.id.action_favorites:
                Navigator.openPostList(this, "com.garlevan.aminux.models.Post.TYPE_FAVORITE");
                break;
            default:
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Adapter over the category's posts plus one leading header row. Adapter position p shows
     * posts.get(p - 1); for example, 3 posts give 4 items, and position 2 shows the post at index
     * 1.
     */
    public class PostAdapter extends RecyclerView.Adapter {

        /**
         * Shared across every bind. The click handlers re-read the post from the list instead of
         * trusting this field, because by the time of the click it holds whatever row was bound
         * last.
         */
        private Post currentPost;
        private DatabaseHelper postDatabase;

        private List<Post> posts;
        private Animation shakeAnimation;

        private int titleColor;
        private int favoriteColor;

        private Category category;
        private String title;

        public PostAdapter(List<Post> posts, Category category) {
            this.posts = posts;
            // The adapter's own helper, used for the read count in the header and for bookmark
            // toggling.
            this.postDatabase = new DatabaseHelper(PostsActivity.this);
            this.category = category;

            // Loaded once and reused for every row; it is started only on the row matching
            // selectedPosition.
            shakeAnimation = AnimationUtils.loadAnimation(PostsActivity.this, R.anim.shake_horizontal);
            titleColor = ContextCompat.getColor(PostsActivity.this, R.color.posts_card_view_title_text);
            favoriteColor = ContextCompat.getColor(PostsActivity.this, R.color.posts_card_view_favorite_text);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((PostViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            // The extra item is the header, so an empty category still shows one row.
            return posts.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 1 is the header at position 0 and type 2 is a post; inflateHolder and
            // bindHolder both branch on these values.
            return (position == 0) ? 1 : 2;
        }

        public PostViewHolder inflateHolder(ViewGroup parent, int viewType) {
            View postView;
            // Both row types use PostViewHolder; only the layout differs.
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (viewType == 1) {
                // header message view
                postView = inflater.inflate(R.layout.row_header_post, parent, false);
            } else {
                // normal post view
                postView = inflater.inflate(R.layout.row_post, parent, false);
            }

            return new PostViewHolder(postView);
        }

        public void bindHolder(PostViewHolder holder, int position) {
            // The view type is read back from the holder instead of recomputed from the position.
            if (holder.getItemViewType() == 1) {
                int readPostCount = postDatabase.countReadPosts(category);
                if (readPostCount < 0) {
                }

                // display message text view
                if (posts.size() == 0) {
                    // With no posts, the header shows the empty-list message instead of the
                    // category content.
                    holder.messageView.setText(R.string.list_null_message);
                } else if (category.getContent() != null && !category.getContent().equals("")) {
                    holder.messageView.setText(category.getContent());
                    holder.messageView.setVisibility(View.VISIBLE);
                } else {
                    holder.messageView.setVisibility(View.GONE);
                }
            } else {
                if (posts.size() > 0) {
                    // Position 0 is the header, so post rows start at position 1, which maps to
                    // index 0.
                    currentPost = posts.get(position - 1);

                    holder.rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // open post
                            SplashActivity.clickCount++;

                            // The post is looked up again at click time because currentPost may
                            // have been overwritten by later binds.
                            currentPost = posts.get(position - 1);
                            // Passes the post's list index, the header offset already removed,
                            // along with an empty string argument.
                            Navigator.openPost(PostsActivity.this, currentPost, "", position - 1);
                            // Runs after clickCount was incremented, so the interstitial lists are
                            // checked against the new count.
                            showInterstitial();
                        }
                    });

                    holder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            currentPost = posts.get(position - 1);
                            // The database is toggled first, and the in-memory flag below is then
                            // flipped from 0 to 1 or from anything else to 0. This keeps the card
                            // consistent without reloading the list.
                            postDatabase.toggleBookmark(currentPost);

                            if (currentPost.getBookmark() == 0) {
                                currentPost.setBookmark(1);
                            } else {
                                currentPost.setBookmark(0);
                            }
                            // update card view
                            posts.set(position - 1, currentPost);
                            // Rebinds every row, which redraws the bookmark icon for this card.
                            adapter.notifyDataSetChanged();
                            return true;
                        }
                    });

                    // Image priority is the post image first, then a YouTube thumbnail, and
                    // otherwise the image view is hidden.
                    if (currentPost.getImage() != null && !currentPost.getImage().equals("")) {
                        holder.postImage.setVisibility(View.VISIBLE);
                        // image for post
                        if (currentPost.getImage().contains("http://") || currentPost.getImage().contains("https://")) {

                            String resizedImageUrl = currentPost.getImage();

                            // Rewrites each THUMBNAIL_HQ entry to the THUMBNAIL_MQ entry at the
                            // same index. THUMBNAIL_MQ must therefore have at least as many
                            // entries as THUMBNAIL_HQ.
                            for (int i = 0; i < Constants.THUMBNAIL_HQ.length; i++) {
                                resizedImageUrl = resizedImageUrl.replace(Constants.THUMBNAIL_HQ[i],
                                        Constants.THUMBNAIL_MQ[i]);
                            }

                            ImageLoader.with(PostsActivity.this)
                                    .load(resizedImageUrl)
                                    .placeholder(R.drawable.no_image_thumbnail)
                                    .thumbnail(0.2f)
                                    .into(holder.postImage);
                        } else {
                            // A value without an http or https scheme is treated as a file name
                            // under the app's bundled images folder.
                            ImageLoader.with(PostsActivity.this)
                                    .load("file:///android_asset/images/" + currentPost.getImage())
                                    .placeholder(R.drawable.no_image_thumbnail)
                                    .thumbnail(0.2f)
                                    .into(holder.postImage);
                        }
                    } else if (currentPost.getYoutube() != null && !currentPost.getYoutube().equals("")) {
                        holder.postImage.setVisibility(View.VISIBLE);
                        // Builds the largest still image for the video id from YouTube's public
                        // thumbnail host.
                        ImageLoader.with(PostsActivity.this)
                                .load("https://i.ytimg.com/vi/" + currentPost.getYoutube() + "/maxresdefault.jpg")
                                .placeholder(R.drawable.no_image_thumbnail)
                                .thumbnail(0.2f)
                                .into(holder.postImage);
                    } else {
                        holder.postImage.setVisibility(View.GONE);
                    }

                    // The title falls back first to the post content, with HTML tags stripped when
                    // isHtml is 1, and then to the no_title string.
                    title = currentPost.getTitle();

                    // title for post
                    if (title == null || title.equals("")) {
                        if (currentPost.getContent() != null && !currentPost.getContent().equals("")) {
                            if (currentPost.getIsHtml() == 1) {
                                title = Html.fromHtml(currentPost.getContent()).toString();
                            } else {
                                title = currentPost.getContent();
                            }
                        } else {
                            title = getString(R.string.no_title);
                        }
                    }

                    holder.titleView.setText(title);

                    // Shakes only the row of the post that was selected when the screen opened.
                    // Clearing the animation elsewhere stops a recycled view from carrying a shake
                    // onto another post.
                    if (selectedPosition == position - 1) {
                        holder.titleView.startAnimation(shakeAnimation);
                    } else {
                        holder.titleView.setAnimation(null);
                    }

                    // note icon to indicate if a note has been attached
                    if (currentPost.getHasNote() == 1) {
                        // The note icon shows only when hasNote is exactly 1; any other value
                        // hides it.
                        holder.noteView.setVisibility(View.VISIBLE);
                    } else {
                        holder.noteView.setVisibility(View.GONE);
                    }

                    // if post is a favorite
                    if (currentPost.getIsFavorite() == 1) {
                        // Favorites differ from other posts only by their title color.
                        holder.titleView.setTextColor(favoriteColor);
                    } else {
                        holder.titleView.setTextColor(titleColor);
                    }

                    // if post is bookmarked
                    if (currentPost.getBookmark() == 1) {
                        // The bookmark icon follows the bookmark flag, which the long-press
                        // handler flips in memory.
                        holder.bookmarkIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.bookmarkIcon.setVisibility(View.GONE);
                    }
                }
            }
        }

        /**
         * ViewHolder for displaying posts.
         */
        public class PostViewHolder extends RecyclerView.ViewHolder {
            /**
             * One holder type serves both layouts. Header rows use only messageView and post rows
             * use only the other views, so lookups for ids missing from a layout are never
             * dereferenced.
             */
            private View rootView;
            private ImageView postImage;
            private ImageView bookmarkIcon;
            private TextView titleView;
            private TextView noteView;
            private TextView messageView;

            public PostViewHolder(View itemView) {
                super(itemView);
                this.rootView = itemView;
                this.bookmarkIcon = itemView.findViewById(R.id.ivIconBookmark);
                this.noteView = itemView.findViewById(R.id.tvNote);
                this.titleView = itemView.findViewById(R.id.tvTitle);
                this.messageView = itemView.findViewById(R.id.tvMessage);
                this.postImage = itemView.findViewById(R.id.ivImagePost);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only the AdMob banner exposes resume and pause here; the Facebook banner is handled only
        // in onDestroy.
        if (adMobBanner != null) {
            adMobBanner.resume();
        }
    }

    @Override
    protected void onPause() {
        // The banner is paused before the superclass pause runs.
        if (adMobBanner != null) {
            adMobBanner.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Destroys whichever banner was created before the activity itself is torn down.
        if (adMobBanner != null) {
            adMobBanner.destroy();
        }
        if (facebookBanner != null) {
            facebookBanner.destroy();
        }
        super.onDestroy();
    }
}
