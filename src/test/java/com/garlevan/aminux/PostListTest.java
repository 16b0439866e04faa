/*
 * Drives the post lists: a category's posts in PostsActivity, and search, favourite and bookmark
 * results in SearchActivity. Row 0 of each list is a header whose message gives the description,
 * the result count or the empty notice, so posts start at row 1. The tests check row content and
 * colours, long-press bookmarks written to the database, the 128-result cap, and the screens
 * reached from menus and back.
 */
package com.garlevan.aminux;

import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PostListTest extends Screens {

    private PostsActivity category(int id) {
        // Opens the posts of the category with this id.
        return start(PostsActivity.class, new Intent().putExtra(CATEGORY_ID, id));
    }

    private SearchActivity search(String query) {
        // Starts a search the way the search dispatch does, with ACTION_SEARCH and the query
        // extra.
        return start(SearchActivity.class, new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query));
    }

    private static int color(TextView view) {
        return view.getCurrentTextColor();
    }

    @Test
    public void categoryRowsShowTitleOrTextNoteImageFavouriteAndBookmark() {
        PostsActivity posts = category(1);
        // Row 0 is the header and shows the category's description.
        assertEquals("First steps with a Linux system.", text(row(posts, 0), R.id.tvMessage));
        // po_order: the untitled HTML post first, its text stripped of markup
        View untitled = row(posts, 1);
        assertEquals("The kernel boots first.", text(untitled, R.id.tvTitle).trim());
        // This post has no note and no image, so both views are GONE.
        assertEquals(View.GONE, untitled.findViewById(R.id.tvNote).getVisibility());
        assertEquals(View.GONE, untitled.findViewById(R.id.ivImagePost).getVisibility());
        View welcome = row(posts, 2);
        assertEquals("Welcome", text(welcome, R.id.tvTitle));
        // Welcome has a note and an image, so both views show.
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.tvNote).getVisibility());
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.ivImagePost).getVisibility());
        // Row 3 shows the Untitled fallback for its title.
        assertEquals("Untitled", text(row(posts, 3), R.id.tvTitle));

        posts = category(2);
        View ls = row(posts, 1);
        // ls is a favourite, so its title takes the favourite colour and its bookmark icon shows.
        assertEquals(ContextCompat.getColor(app, R.color.posts_card_view_favorite_text), color((TextView) ls.findViewById(R.id.tvTitle)));
        assertEquals(View.VISIBLE, ls.findViewById(R.id.ivIconBookmark).getVisibility());
        View video = row(posts, 2);
        // The video post is not a favourite, so its title keeps the plain colour and its bookmark
        // icon stays hidden, yet its image view shows.
        assertEquals(ContextCompat.getColor(app, R.color.posts_card_view_title_text), color((TextView) video.findViewById(R.id.tvTitle)));
        assertEquals(View.GONE, video.findViewById(R.id.ivIconBookmark).getVisibility());
        assertEquals(View.VISIBLE, video.findViewById(R.id.ivImagePost).getVisibility());
    }

    @Test
    public void headerHidesAnEmptyDescriptionAndTellsOfAnEmptyCategory() {
        // Category 3's description is empty, so the header row is hidden but still occupies
        // position 0.
        assertEquals(View.GONE, row(category(3), 0).getVisibility());
        PostsActivity empty = category(4);
        // An empty category still has one item, the header, which carries the empty notice.
        assertEquals(1, ((RecyclerView) empty.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals("Nothing here yet.", text(row(empty, 0), R.id.tvMessage));
    }

    @Test
    public void longPressTogglesTheBookmarkInCategoryAndSearchLists() {
        PostsActivity posts = category(3);
        // A long press on post 6 sets its bookmark; the row reflects it only after the main looper
        // runs.
        assertTrue(row(posts, 1).performLongClick());
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, row(posts, 1).findViewById(R.id.ivIconBookmark).getVisibility());
        assertEquals(1, db.getPost(6).getBookmark());

        SearchActivity bookmarks = start(SearchActivity.class, new Intent().putExtra(TYPE, "com.garlevan.aminux.models.Post.TYPE_BOOKMARK"));
        // Rows in these lists give the category name in brackets after the title.
        assertEquals("ls (Commands)", text(row(bookmarks, 1), R.id.tvTitle));
        // A long press here clears post 4's bookmark, both on screen and in the database.
        assertTrue(row(bookmarks, 1).performLongClick());
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, row(bookmarks, 1).findViewById(R.id.ivIconBookmark).getVisibility());
        assertEquals(0, db.getPost(4).getBookmark());
    }

    @Test
    public void searchMatchesTagsIgnoringCaseWithCategoryNameAndCount() {
        SearchActivity results = search("DIAGNOSTICS");
        // The toolbar shows the query as typed, and the tag matches regardless of case.
        assertEquals("DIAGNOSTICS", text(results, R.id.tvTitle));
        assertEquals("1 posts", text(row(results, 0), R.id.tvMessage));
        assertEquals("Ping (Networking)", text(row(results, 1), R.id.tvTitle));
        // no image, no video and a category without image: none
        assertEquals(View.GONE, row(results, 1).findViewById(R.id.ivImagePost).getVisibility());
    }

    @Test
    public void searchThumbnailsFallBackToTheVideoThenTheCategoryImage() {
        // lesson finds a post imaged from its video and kernel one imaged from its category, so
        // both rows show an image.
        assertEquals(View.VISIBLE, row(search("lesson"), 1).findViewById(R.id.ivImagePost).getVisibility());
        assertEquals(View.VISIBLE, row(search("kernel"), 1).findViewById(R.id.ivImagePost).getVisibility());
    }

    @Test
    public void searchWithoutHitTellsSoAndStopsAt128Results() {
        assertEquals("Nothing here yet.", text(row(search("nowhere"), 0), R.id.tvMessage));

        SQLiteDatabase writable = db.getWritableDatabase();
        // Adds 130 matching posts to category 3, two past the 128 cap.
        for (int i = 0; i < 130; i++) {
            ContentValues values = new ContentValues();
            values.put("po_title", "Bulk " + i);
            values.put("po_category_id", 3);
            writable.insert("post", null, values);
        }
        db.close();
        SearchActivity results = search("bulk");
        // 129 items are one header plus 128 results; the header then adds a note that only the
        // first results are shown.
        assertEquals(129, ((RecyclerView) results.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals("128 posts\nOnly the first results are shown.", text(row(results, 0), R.id.tvMessage));
    }

    @Test
    public void favouritesButtonListsFavouritePosts() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.ibFavorite).performClick();
        // The favourites list is a SearchActivity too; it holds one favourite, ls.
        SearchActivity favourites = (SearchActivity) next(main);
        assertEquals("Favourites", text(favourites, R.id.tvTitle));
        assertEquals("1 posts", text(row(favourites, 0), R.id.tvMessage));
        assertEquals("ls (Commands)", text(row(favourites, 1), R.id.tvTitle));
    }

    @Test
    public void bookmarksMenuListsBookmarkedPosts() throws Exception {
        PostsActivity posts = category(1);
        Toolbar toolbar = posts.findViewById(R.id.toolbar);
        // Calls the menu handler directly with the toolbar's bookmark item.
        posts.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.action_bookmark));
        SearchActivity bookmarks = (SearchActivity) next(posts);
        assertEquals("Bookmarks", text(bookmarks, R.id.tvTitle));
        assertEquals("ls (Commands)", text(row(bookmarks, 1), R.id.tvTitle));
    }

    @Test
    public void homeFromPostsAndBackFromSearchOpenTheCategoryList() {
        PostsActivity posts = category(1);
        Toolbar toolbar = posts.findViewById(R.id.toolbar);
        posts.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.action_home));
        // Home from a category's posts opens the category list and finishes the current screen.
        assertEquals(MainActivity.class.getName(), shadowOf(posts).getNextStartedActivity().getComponent().getClassName());
        assertTrue(posts.isFinishing());

        SearchActivity results = search("ls");
        results.onBackPressed();
        // Back from search does the same: the category list starts and the search screen finishes.
        assertEquals(MainActivity.class.getName(), shadowOf(results).getNextStartedActivity().getComponent().getClassName());
        assertTrue(results.isFinishing());
    }
}
