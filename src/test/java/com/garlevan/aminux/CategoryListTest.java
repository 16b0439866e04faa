/*
 * Drives the category list screen: row order and read progress, image loading, opening a category
 * and returning to it, sharing, the rating dialog, the link to the maker's other apps, and back.
 * Each test starts a fresh MainActivity and inspects the intents it starts through Robolectric
 * shadows.
 */
package com.garlevan.aminux;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CategoryListTest extends Screens {

    /**
     * The store page of this app; the share text and the rating dialog both use it.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.garlevan.aminux";

    @Test
    public void listsCategoriesWithPostsInOrderWithImageTitleAndReadProgress() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        assertEquals("Commands", text(row(main, 0), R.id.tvTitle));
        assertEquals("Getting started", text(row(main, 1), R.id.tvTitle));
        assertEquals("Networking", text(row(main, 2), R.id.tvTitle));
        ProgressBar progress = row(main, 0).findViewById(R.id.pbRead);
        // Commands has two posts and one of them is read, so the bar shows 1 of 2.
        assertEquals(2, progress.getMax());
        assertEquals(1, progress.getProgress());

        // remote image: the placeholder until it comes; asset image and default image: loaded
        final ImageView remote = row(main, 0).findViewById(R.id.ivImage);
        final ImageView asset = row(main, 1).findViewById(R.id.ivImage);
        final ImageView none = row(main, 2).findViewById(R.id.ivImage);
        assertEquals(R.drawable.no_image_thumbnail, shadowOf(remote.getDrawable()).getCreatedFromResId());
        // Asset and default images arrive asynchronously, so the test waits until neither shows
        // the placeholder.
        waitFor(() -> loaded(asset) && loaded(none));
        assertTrue(loaded(asset));
        assertTrue(loaded(none));
    }

    /**
     * True once the view shows a drawable other than the placeholder; a view with no drawable
     * counts as not loaded.
     */
    private static boolean loaded(ImageView view) {
        Drawable image = view.getDrawable();
        return image != null && shadowOf(image).getCreatedFromResId() != R.drawable.no_image_thumbnail;
    }

    @Test
    public void tappingACategoryOpensItsPostsAndBackScrollsToItAndShakesIt() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        // Row 2 is Networking, the third category in list order.
        row(main, 2).performClick();
        // The list finishes itself as it opens the next screen.
        assertTrue(main.isFinishing());
        PostsActivity posts = (PostsActivity) next(main);
        assertEquals("Networking", text(posts, R.id.tvTitle));
        assertEquals("Ping", text(row(posts, 1), R.id.tvTitle));

        posts.onBackPressed();
        assertTrue(posts.isFinishing());
        MainActivity back = (MainActivity) next(posts);
        // Only the row of the category just left shakes.
        assertTrue(shaking(row(back, 2)));
        assertFalse(shaking(row(back, 0)));
        // the position is kept for the next start of the app
        MainActivity restarted = start(MainActivity.class, null);
        // The restarted list reads the saved position, here 2.
        assertTrue(shaking(row(restarted, 2)));
    }

    @Test
    public void shareOffersTheTextWithTheStoreLinkToAChooser() {
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.ibSend).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent under EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Learn Linux step by step with Aminux: " + STORE, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void voteDialogOpensTheStoreWhenSomethingCanElseToastsAndNoCloses() {
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.fab).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Do you like Aminux? Rate it on the store.", text(dialog.getWindow().getDecorView(), R.id.tvDialogTitle));
        dialog.findViewById(R.id.bYes).performClick();
        // With no activity able to open the store link, Yes shows the error toast, starts nothing
        // and still closes the dialog.
        assertEquals(main.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(dialog.isShowing());

        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "store";
        store.activityInfo.name = "Store";
        // Registering a resolver for the store intent makes the next Yes open the store page.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE)), store);
        main.findViewById(R.id.fab).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bYes).performClick();
        assertEquals(Uri.parse(STORE), shadowOf(main).getNextStartedActivity().getData());

        main.findViewById(R.id.fab).performClick();
        dialog = ShadowDialog.getLatestDialog();
        // No only closes the dialog and starts nothing.
        dialog.findViewById(R.id.bNo).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void ourAppsOpensTheMakersStorePage() {
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.ibOurApps).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/developer?id=Garlevan", intent.getDataString());
    }

    @Test
    public void backFromTheCategoryListClosesTheApp() {
        MainActivity main = start(MainActivity.class, null);
        // The category list is the root, so back finishes it without starting another screen.
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
