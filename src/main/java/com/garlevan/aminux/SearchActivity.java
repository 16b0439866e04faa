/*
 * Shows a list of posts from the local database in one of three modes chosen by an intent extra: a
 * text search over each post's search text, the favorites list, or the bookmarked list. onCreate
 * picks the mode, loads favorites or bookmarks straight into the shared posts list, and wires a
 * RecyclerView whose adapter reads that same list. In search mode, the launching intent and any
 * intent later delivered to onNewIntent run search, which refills the list in place and asks the
 * adapter to redraw. The adapter shows one header row with a count message above the post rows, so
 * adapter position p maps to posts index p - 1. Tapping a row opens the post, and long-pressing it
 * toggles its bookmark.
 */
package com.garlevan.aminux;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlevan.aminux.adapters.MyGridLayoutManager;
import com.garlevan.aminux.config.Constants;
import com.garlevan.aminux.database.DatabaseHelper;
import com.garlevan.aminux.models.Category;
import com.garlevan.aminux.models.Post;
import com.garlevan.aminux.utils.ImageLoader;
import com.garlevan.aminux.utils.Navigator;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends AppCompatActivity {

    /**
     * Created once in onCreate; search and the long-click handler call notifyDataSetChanged on it
     * after changing posts.
     */
    private ResultAdapter adapter;
    /**
     * Mode string taken from the intent extra, defaulting to the search mode when absent; onCreate
     * and bindHolder compare it with equals to choose the title, the data source and the header
     * message.
     */
    private String type;
    private TextView titleView;
    private DatabaseHelper database;

    /**
     * Reloaded from the database on every search and only read inside search.
     */
    private List<Post> allPosts = new ArrayList<>();
    /**
     * The list the adapter renders. search clears and refills this same object rather than
     * reassigning it, so the instance handed to MyGridLayoutManager in onCreate stays the one
     * being shown.
     */
    private List<Post> posts = new ArrayList<>();

    static {
        // Runs once when the class loads and turns on AppCompat's process-wide support for vector
        // drawables referenced from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }


    /**
     * Handle the search intent
     *
     * @param intent the search intent
     */
    private void handleIntent(Intent intent) {
        // Only search intents are handled; any other action leaves the title and the list
        // unchanged.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            // Concatenating with "" makes a null query display as the text "null" rather than
            // passing null to setText.
            titleView.setText(query + "");
            search(query);
        }
    }

    /**
     * Search the query in all posts, keeping at most 128 results
     *
     * @param query the searched query
     */
    private void search(String query) {
        // Cleared first so each query starts from an empty result instead of appending to the
        // previous one.
        posts.clear();
        // Every post is reloaded on each query, so results follow the current stored data.
        allPosts = database.getAllPosts();
        // The loop stops at the end of allPosts or at 128 matches, whichever comes first. For
        // example, 500 posts with 200 matches keep only the first 128 matches in database order,
        // and bindHolder detects this cap with posts.size() == 128.
        for (int i = 0; i < allPosts.size() && posts.size() < 128; i++) {
            // Case-insensitive substring match. Posts with null or empty search text never match.
            // An empty query matches every other post, because contains("") is true.
            if (allPosts.get(i).getSearchText() != null && !allPosts.get(i).getSearchText().equals("") && (allPosts.get(i).getSearchText().toLowerCase().contains(query.toLowerCase()))) {
                posts.add(allPosts.get(i));
            }
        }
        // Redraws both the header count and the rows.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // Back does not just pop this screen: it starts MainActivity and finishes this one. The
        // toolbar arrow and the home menu item also route here.
        Intent mainIntent = new Intent(SearchActivity.this, MainActivity.class);
        SearchActivity.this.startActivity(mainIntent);
        SearchActivity.this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        titleView = findViewById(R.id.tvTitle);
        // Mode key sent by the caller; null means none was given.
        type = getIntent().getStringExtra("com.garlevan.aminux.models.Post.TYPE");
        if (type == null) {
            type = "com.garlevan.aminux.models.Post.TYPE_SEARCH";
        }

        Toolbar toolbar = findViewById(R.id.toolbar);

        // Kept in a field because search, the per-row category lookup and the long-click bookmark
        // toggle all use it.
        database = new DatabaseHelper(this);

        // Favorites and bookmarks are loaded once, here, before the adapter exists. Search mode
        // leaves posts empty until handleIntent runs at the end of onCreate.
        if (type.equals("com.garlevan.aminux.models.Post.TYPE_FAVORITE")) {
            titleView.setText(getString(R.string.favorites));
            posts = database.getFavoritePosts(1);
        } else if (type.equals("com.garlevan.aminux.models.Post.TYPE_BOOKMARK")) {
            titleView.setText(getString(R.string.action_posts_bookmark));
            posts = database.getBookmarkedPosts(1);
        }

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(false);
        adapter = new ResultAdapter();
        recyclerView.setAdapter(adapter);
        MyGridLayoutManager manager = new MyGridLayoutManager(SearchActivity.this, 1, posts);
        manager.setHasHeader(true);
        recyclerView.setLayoutManager(manager);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The arrow goes through onBackPressed, so it also returns to MainActivity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }

        });
        // Placed last so titleView, database and adapter are all set before handleIntent and
        // search use them.
        if (type.equals("com.garlevan.aminux.models.Post.TYPE_SEARCH")) {
            handleIntent(getIntent());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // The SearchView is bound to this activity's searchable configuration, so submitted
        // queries arrive as ACTION_SEARCH intents that handleIntent recognises.
        getMenuInflater().inflate(R.menu.menu_search, menu);
        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setQueryHint(getString(R.string.search_hint));
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent comes first so later getIntent calls return the newest search rather than the
        // launch intent.
        setIntent(intent);
        handleIntent(intent);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item gets special handling; every item, home included, still falls through
        // to the superclass.
        switch (item.getItemId()) {
            case R.id.action_home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Adapter over the outer posts list. Position 0 is a header showing a count or an empty
     * message, and positions 1 to posts.size() are post rows. It reads type, database and posts
     * directly from the activity.
     */
    public class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.ResultViewHolder> {

        /**
         * Shared by binds and click handlers; each handler reassigns it from its own captured
         * position before using it.
         */
        private Post currentPost;
        private String text;

        /**
         * Resolved once per adapter; favorite posts get favoriteColor for their title, all others
         * titleColor.
         */
        private int titleColor = ContextCompat.getColor(SearchActivity.this, R.color.posts_card_view_title_text);
        private int favoriteColor = ContextCompat.getColor(SearchActivity.this, R.color.posts_card_view_favorite_text);

        public ResultAdapter() {
            super();
        }

        /**
         * Creates a ViewHolder
         *
         * @param parent   the parent ViewGroup
         * @param viewType the view type
         * @return a ResultViewHolder
         */
        public ResultViewHolder createHolder(ViewGroup parent, int viewType) {
            View view;
            final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Type 0 inflates the header layout; every other type, which getItemViewType returns
            // as 2, inflates the search row layout.
            if (viewType == 0) {
                view = inflater.inflate(R.layout.row_header_post, parent, false);
            } else {
                view = inflater.inflate(R.layout.row_search, parent, false);
            }
            return new ResultViewHolder(view);
        }

        /**
         * Binds ViewHolder data
         *
         * @param holder   the ViewHolder
         * @param position ViewHolder position
         */
        public void bindHolder(final ResultViewHolder holder, final int position) {
            // Header row: the message depends on the list size and the mode.
            if (holder.getItemViewType() == 0) {
                if (posts.size() == 0) {
                    holder.messageText.setText(R.string.list_null_message);
                } else {
                    if (type.equals("com.garlevan.aminux.models.Post.TYPE_SEARCH")) {
                        // A size of exactly 128 means search hit its cap, so the max-result line
                        // is appended before formatting with the count. For example, 40 matches
                        // shows only the count message.
                        if (posts.size() == 128) {
                            holder.messageText.setText(String.format(SearchActivity.this.getString(R.string.list_search_size_message) + "\n" + getString(R.string.search_max_result), posts.size()));
                        } else {
                            holder.messageText.setText(String.format(SearchActivity.this.getString(R.string.list_search_size_message), posts.size()));
                        }
                    } else if (type.equals("com.garlevan.aminux.models.Post.TYPE_FAVORITE")) {
                        holder.messageText.setText(String.format(SearchActivity.this.getString(R.string.list_search_size_message), posts.size()));
                    } else if (type.equals("com.garlevan.aminux.models.Post.TYPE_BOOKMARK")) {
                        holder.messageText.setText(String.format(SearchActivity.this.getString(R.string.list_search_size_message), posts.size()));
                    }
                }
            } else if (posts.size() > 0) {
                // Post rows are bound only when the list is non-empty, and row p shows posts[p -
                // 1] because the header sits at 0.
                currentPost = posts.get(position - 1);
                // The handlers capture the bind-time position and re-read the post from posts when
                // fired. The current mode and -1 are passed to Navigator as is.
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        currentPost = posts.get(position - 1);
                        Navigator.openPost(SearchActivity.this, currentPost, type, -1);
                    }
                });
                holder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Toggles the bookmark in the database, then flips the in-memory flag to
                        // match so the icon updates without reloading: 0 becomes 1, and any other
                        // value becomes 0. Returning true consumes the long press, so no click
                        // follows it.
                        currentPost = posts.get(position - 1);
                        database.toggleBookmark(currentPost);
                        if (currentPost.getBookmark() == 0) {
                            currentPost.setBookmark(1);
                        } else {
                            currentPost.setBookmark(0);
                        }
                        posts.set(position - 1, currentPost);
                        adapter.notifyDataSetChanged();
                        return true;
                    }

                });

                // Looked up on every bind; supplies the fallback image and the title suffix.
                Category category = database.getCategory(currentPost.getCategoryId());

                /* post thumbnail finder:
                 *
                 * 1. search for a uploaded image in assets
                 * 2. if not, search for an uploaded image online
                 * 3. if not, get the video thumbnail (if the post is a video)
                 * 4. if not, search for the category image in assets
                 * 5. if not, search for the category image online
                 * 6. else, no image found
                 */
                if (currentPost.getImage() != null && !currentPost.getImage().equals("")) {
                    holder.postImage.setVisibility(View.VISIBLE);

                    // A value containing an http or https scheme is treated as a remote URL;
                    // anything else is a file name under the app's assets images folder.
                    if (currentPost.getImage().contains("http://") || currentPost.getImage().contains("https://")) {
                        String thumbPath = currentPost.getImage();
                        // Each THUMBNAIL_HQ entry is replaced by the THUMBNAIL_MQ entry at the
                        // same index, so the two arrays are read in parallel and THUMBNAIL_MQ
                        // needs at least as many entries.
                        for (int i = 0; i < Constants.THUMBNAIL_HQ.length; i++) {
                            thumbPath = thumbPath.replace(Constants.THUMBNAIL_HQ[i], Constants.THUMBNAIL_MQ[i]);
                        }
                        ImageLoader.with(SearchActivity.this).load(thumbPath).placeholder(R.drawable.no_image_thumbnail).thumbnail(0.1f).centerCrop().into(holder.postImage);
                    } else {
                        ImageLoader.with(SearchActivity.this).load("file:///android_asset/images/" + currentPost.getImage()).placeholder(R.drawable.no_image_thumbnail).thumbnail(0.1f).centerCrop().into(holder.postImage);
                    }
                } else if (currentPost.getVideoThumbnailBase() != null && !currentPost.getVideoThumbnailBase().equals("")) {
                    holder.postImage.setVisibility(View.VISIBLE);

                    // The video thumbnail URL is built by appending a fixed file name to the
                    // stored base.
                    ImageLoader.with(SearchActivity.this).load(currentPost.getVideoThumbnailBase() + "/maxresdefault.jpg").placeholder(R.drawable.no_image_thumbnail).thumbnail(0.2f).centerCrop().into(holder.postImage);
                } else if (category.getImage() != null && !category.getImage().equals("")) {
                    holder.postImage.setVisibility(View.VISIBLE);

                    if (category.getImage().contains("http://") || category.getImage().contains("https://")) {
                        String thumbPath = category.getImage();
                        for (int i = 0; i < Constants.THUMBNAIL_HQ.length; i++) {
                            thumbPath = thumbPath.replace(Constants.THUMBNAIL_HQ[i], Constants.THUMBNAIL_MQ[i]);
                        }
                        ImageLoader.with(SearchActivity.this).load(thumbPath).placeholder(R.drawable.no_image_thumbnail).thumbnail(0.1f).centerCrop().into(holder.postImage);
                    } else {
                        ImageLoader.with(SearchActivity.this).load("file:///android_asset/images/" + category.getImage()).placeholder(R.drawable.no_image_thumbnail).thumbnail(0.1f).centerCrop().into(holder.postImage);
                    }
                } else {
                    // GONE also resets a recycled holder that showed an image, and collapses the
                    // image space.
                    holder.postImage.setVisibility(View.GONE);
                }

                // The title falls back to the content, with HTML converted to plain text when
                // isHtml is 1, and then to the no-title string. For example, no title with content
                // "<b>Hi</b>" and isHtml 1 gives "Hi".
                text = currentPost.getTitle();
                if (text == null || text.equals("")) {
                    if (currentPost.getContent() != null && !currentPost.getContent().equals("")) {
                        if (currentPost.getIsHtml() == 1) {
                            text = Html.fromHtml(currentPost.getContent()).toString();
                        } else {
                            text = currentPost.getContent();
                        }
                    } else {
                        text = SearchActivity.this.getString(R.string.no_title);
                    }
                }
                // A non-empty category title is appended in parentheses, e.g. "Hi (News)".
                if (category.getTitle() != null && !category.getTitle().equals("")) {
                    text = text + " (" + category.getTitle() + ")";
                }
                holder.titleText.setText(text);

                // Color and icon visibility are both set in every branch, because recycled holders
                // keep the previous row's state.
                if (currentPost.getIsFavorite() == 1) {
                    holder.titleText.setTextColor(favoriteColor);
                } else {
                    holder.titleText.setTextColor(titleColor);
                }

                if (currentPost.getBookmark() == 1) {
                    holder.bookmarkIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.bookmarkIcon.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public int getItemCount() {
            // The extra row is the header, so an empty list still yields one row showing the empty
            // message.
            return posts.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return 0;
            } else {
                return 2;
            }
        }

        @Override
        public void onBindViewHolder(ResultViewHolder holder, int position) {
            bindHolder(holder, position);
        }

        @Override
        public ResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        /**
         * Serves both layouts. findViewById returns null for ids missing from the inflated layout,
         * so header holders use only messageText and post rows use the other views.
         */
        public class ResultViewHolder extends RecyclerView.ViewHolder {

            private View rootView;
            private TextView titleText;
            private TextView messageText;
            private ImageView bookmarkIcon;
            private ImageView postImage;
            private CardView container;

            public ResultViewHolder(View view) {
                super(view);
                rootView = view;
                bookmarkIcon = view.findViewById(R.id.ivIconBookmark);
                titleText = view.findViewById(R.id.tvTitle);
                messageText = view.findViewById(R.id.tvMessage);
                postImage = view.findViewById(R.id.ivImagePost);
                container = view.findViewById(R.id.containerPost);
            }
        }
    }
}
