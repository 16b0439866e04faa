/*
 * Drives the post screen on the database that Screens installs before each test. The first test
 * opens a post from a category list and checks its title, coloured content, note and read flag. It
 * then presses back, rebuilds the list from the recorded intent and checks the row animation and
 * the main screen's progress bar. The other tests start PostActivity directly with a post id and a
 * type extra: one checks plain content, the other checks the favourite and bookmark toggles.
 */
package com.garlevan.aminux;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PostScreenTest extends Screens {

    /**
     * Extra key for the post id, used by the tests that start PostActivity without going through a
     * list.
     */
    private static final String POST_ID = "com.garlevan.aminux.models.Post.ID";

    @Test
    public void readingAPostShowsItMarksItReadAndBackShakesItsRow() throws Exception {
        PostsActivity posts = start(PostsActivity.class, new Intent().putExtra(CATEGORY_ID, 1));
        // Clicking the row only records an intent; next() builds the PostActivity from it.
        row(posts, 2).performClick();
        PostActivity post = (PostActivity) next(posts);
        assertEquals("Welcome", text(post, R.id.tvTitle));
        Spanned content = (Spanned) ((TextView) post.findViewById(R.id.tvContent)).getText();
        assertTrue(content.toString().startsWith("Linux is free software.\nRead on \u205C"));
        // The three spans come from the post's markup, and the first one's colour is compared
        // exactly.
        ForegroundColorSpan[] highlights = content.getSpans(0, content.length(), ForegroundColorSpan.class);
        assertEquals(3, highlights.length);
        assertEquals(0xFF85AA38, highlights[0].getForegroundColor());
        assertEquals("Start here.", text(post, R.id.tvNote));
        // The read flag is checked in the database rather than on screen.
        assertEquals(1, db.getPost(1).getIsRead());

        // Back leaves a PostsActivity intent behind, which is rebuilt so its rows can be
        // inspected.
        post.onBackPressed();
        PostsActivity back = (PostsActivity) next(post);
        assertTrue(shaking(row(back, 2)));
        // Row 1 is checked as well, to show that only the row that was opened animates.
        assertFalse(shaking(row(back, 1)));
        // After one post is read, the progress bar on row 1 of the main screen reads 1.
        ProgressBar progress = row(start(MainActivity.class, null), 1).findViewById(R.id.pbRead);
        assertEquals(1, progress.getProgress());
    }

    @Test
    public void plainPostShowsMarkupAsTypedAndHidesAnEmptyNote() {
        // An empty type with post 7 gives plain text, so markup characters are shown literally.
        PostActivity post = start(PostActivity.class, new Intent().putExtra(POST_ID, 7).putExtra(TYPE, ""));
        assertEquals("Text without markup: <aa> stays as typed.", text(post, R.id.tvContent));
        assertEquals(View.GONE, post.findViewById(R.id.tvNote).getVisibility());
        assertEquals(View.GONE, post.findViewById(R.id.ivImagePost).getVisibility());
    }

    @Test
    public void favouriteShowsInTheFavouritesListAndTogglingTwiceRestoresIt() throws Exception {
        // This type value makes back lead to the favourites SearchActivity, checked below.
        String favourites = "com.garlevan.aminux.models.Post.TYPE_FAVORITE";
        PostActivity post = start(PostActivity.class, new Intent().putExtra(POST_ID, 6).putExtra(TYPE, favourites));
        MenuItem favourite = ((Toolbar) post.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_favorite);
        assertFalse(favourite.isChecked());
        // The handler is called directly, so the item's checked state is what changes; no menu
        // click happens.
        post.onOptionsItemSelected(favourite);
        assertTrue(favourite.isChecked());
        post.onBackPressed();
        SearchActivity list = (SearchActivity) next(post);
        // Row 2 shows the title with its category in parentheses.
        assertEquals("Ping (Networking)", text(row(list, 2), R.id.tvTitle));

        // The same activity instance is used after back, to toggle the bookmark twice and the
        // favourite once more.
        MenuItem bookmark = ((Toolbar) post.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_bookmark);
        post.onOptionsItemSelected(bookmark);
        post.onOptionsItemSelected(bookmark);
        post.onOptionsItemSelected(favourite);
        // Two bookmark toggles cancel out, and the second favourite toggle clears the flag.
        assertEquals(0, db.getPost(6).getBookmark());
        assertEquals(0, db.getPost(6).getIsFavorite());
        assertFalse(favourite.isChecked());
    }
}
