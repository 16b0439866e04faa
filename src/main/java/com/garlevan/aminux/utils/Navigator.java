package com.garlevan.aminux.utils;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;

import com.garlevan.aminux.MainActivity;
import com.garlevan.aminux.PostActivity;
import com.garlevan.aminux.PostsActivity;
import com.garlevan.aminux.SearchActivity;
import com.garlevan.aminux.models.Category;
import com.garlevan.aminux.models.Post;

/**
 * Moves between the screens: each one starts the next and finishes the screen it leaves.
 */
public class Navigator {

    public static final String CATEGORY_ID = "com.garlevan.aminux.models.Category.ID";
    public static final String CATEGORY_POSITION = "com.garlevan.aminux.models.Category.POSITION";
    public static final String POST_ID = "com.garlevan.aminux.models.Post.ID";
    public static final String POST_POSITION = "com.garlevan.aminux.POST_POSITION";
    public static final String POST_TYPE = "com.garlevan.aminux.models.Post.TYPE";

    public static void openCategory(Activity activity, Category category, int categoryPosition, int postPosition) {
        Intent intent = new Intent(activity, PostsActivity.class);
        intent.putExtra(CATEGORY_ID, category.getId());
        intent.putExtra(CATEGORY_POSITION, categoryPosition);
        intent.putExtra(POST_POSITION, postPosition);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Opens the favourites, the bookmarks or, when the screen was given a search query, its
     * results again
     */
    public static void openPostList(Activity activity, String type) {
        Intent intent = new Intent(activity, SearchActivity.class);
        intent.putExtra(POST_TYPE, type);
        String query = activity.getIntent().getStringExtra(SearchManager.QUERY);
        if (query != null) {
            intent.setAction(Intent.ACTION_SEARCH);
            intent.putExtra(SearchManager.QUERY, query);
        }
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Opens the post screen; type is the list it was opened from ("" for a category's posts), and
     * position its row there
     */
    public static void openPost(Activity activity, Post post, String type, int position) {
        Intent intent = new Intent(activity, PostActivity.class);
        intent.putExtra(POST_ID, post.getId());
        intent.putExtra(POST_TYPE, type);
        intent.putExtra(POST_POSITION, position);
        intent.putExtra(SearchManager.QUERY, activity.getIntent().getStringExtra(SearchManager.QUERY));
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Back from a post list opens the category list; back from the category list closes the app
     */
    public static void navigateBack(Activity activity) {
        if (!(activity instanceof MainActivity)) {
            activity.startActivity(new Intent(activity, MainActivity.class));
        }
        activity.finish();
    }

    public static void shareApp(Activity activity, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, null));
    }

    public static void openOurApps(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Garlevan"));
        activity.startActivity(intent);
    }
}
