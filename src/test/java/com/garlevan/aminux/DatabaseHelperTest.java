/*
 * Checks the database helper against the bundled data: category order and post counts, posts by
 * category, the three flag toggles, the favourite and bookmark filters, the read count, that
 * copying the asset keeps an existing database, and that every query closes its cursor.
 */
package com.garlevan.aminux;

import com.garlevan.aminux.models.Category;
import com.garlevan.aminux.models.Post;

import org.junit.Test;

import dalvik.system.CloseGuard;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DatabaseHelperTest extends Screens {

    /**
     * Maps posts to their ids, so their order can be compared as one string.
     */
    private static List<Integer> postIds(List<Post> posts) {
        List<Integer> ids = new ArrayList<>();
        for (Post post : posts) {
            ids.add(post.getId());
        }
        return ids;
    }

    @Test
    public void categoriesWithPostsComeInOrderWithTheirPostCount() {
        List<Category> categories = db.getAllCategories();
        assertEquals(3, categories.size());
        // Categories come back as ids 2, 1 and 3, not sorted by id, with 2, 3 and 2 posts.
        int[] ids = {2, 1, 3};
        int[] counts = {2, 3, 2};
        for (int i = 0; i < 3; i++) {
            assertEquals(ids[i], categories.get(i).getId());
            assertEquals(counts[i], categories.get(i).getCountAllPost());
        }
        // Category 1's posts also come in their stored order, not by id.
        assertEquals("[2, 1, 3]", postIds(db.getPostsByCategory(1)).toString());
    }

    @Test
    public void togglesFlipTheFlagOfThePassedPost() {
        Post stale = db.getPost(1);
        // Each toggle stores the inverse of the flag on the post passed; stale says 0, so all
        // three become 1.
        db.toggleFavorite(stale);
        db.toggleRead(stale);
        db.toggleBookmark(stale);
        Post stored = db.getPost(1);
        assertEquals(1, stored.getIsFavorite());
        assertEquals(1, stored.getIsRead());
        assertEquals(1, stored.getBookmark());
        // the stale post still says 0, so the stored 1 is written again
        db.toggleFavorite(stale);
        assertEquals(1, db.getPost(1).getIsFavorite());
        // stored says 1, so each toggle writes 0 and the three flags sum to 0.
        db.toggleFavorite(stored);
        db.toggleRead(stored);
        db.toggleBookmark(stored);
        stored = db.getPost(1);
        assertEquals(0, stored.getIsFavorite() + stored.getIsRead() + stored.getBookmark());
    }

    @Test
    public void filtersAndReadCount() {
        // Argument 1 yields post 4 alone and 0 yields six posts; six and one make the seven posts
        // counted in the first test.
        assertEquals("[4]", postIds(db.getFavoritePosts(1)).toString());
        assertEquals(6, db.getFavoritePosts(0).size());
        assertEquals("[4]", postIds(db.getBookmarkedPosts(1)).toString());
        // Category 2 has one read post and category 1 has none.
        assertEquals(1, db.countReadPosts(db.getCategory(2)));
        assertEquals(0, db.countReadPosts(db.getCategory(1)));
    }

    @Test
    public void theAssetIsNeverCopiedOverAnExistingDatabase() {
        db.toggleFavorite(db.getPost(6));
        db.copyDatabaseFromAssets();
        // The favourite set on post 6 before the copy survives it, so the copy kept the existing
        // file.
        assertEquals(1, db.getPost(6).getIsFavorite());
    }

    @Test
    public void everyQueryClosesItsCursor() {
        List<String> leaks = new ArrayList<>();
        CloseGuard.Reporter logged = CloseGuard.getReporter();
        // Records the name of the first DatabaseHelper method on each leaked cursor's allocation
        // stack, so a failure names the query.
        CloseGuard.setReporter((message, allocationSite) -> {
            for (StackTraceElement call : allocationSite.getStackTrace()) {
                if (call.getClassName().endsWith("DatabaseHelper")) {
                    leaks.add(call.getMethodName());
                    return;
                }
            }
        });
        Category category = db.getCategory(1);
        db.getAllCategories();
        db.getPostsByCategory(1);
        db.getAllPosts();
        db.getFavoritePosts(0);
        db.getBookmarkedPosts(0);
        db.getPost(1);
        db.countReadPosts(category);
        // an open cursor keeps its window, whose guard reports when it is collected
        for (int i = 0; i < 5; i++) {
            // Several collect-and-finalize rounds give unreachable cursors the chance to be
            // finalized and reported.
            System.gc();
            System.runFinalization();
        }
        // The previous reporter is restored before the assert, so a failure doesn't leave this one
        // in place for later tests.
        CloseGuard.setReporter(logged);
        assertTrue(leaks.toString(), leaks.isEmpty());
    }
}
