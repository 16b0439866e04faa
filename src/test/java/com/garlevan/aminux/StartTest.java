/*
 * Checks startup without Screens, so no database is installed beforehand. One test checks that the
 * application puts an asset font in place of serif. The other captures the splash's background
 * work in a list so the test decides when the install finishes. Before it runs, the button is
 * inactive and the database file is absent; after running the tasks and idling, the file exists
 * and the button is active. A click then raises the click count, starts MainActivity and finishes
 * the splash.
 */
package com.garlevan.aminux;

import android.graphics.Typeface;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static com.garlevan.aminux.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void applicationPutsTheAssetFontInPlaceOfSerif() {
        // Robolectric's font description records the asset path as the family name.
        assertEquals("fonts/ZahraBold.otf", shadowOf(Typeface.SERIF).getFontDescription().getFamilyName());
    }

    @Test
    public void splashInstallsTheDatabaseThenStartOpensTheCategoryList() {
        List<Runnable> background = new ArrayList<>();
        // Background tasks are queued into the list instead of running, so the state before
        // installation can be observed.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ImageButton start = splash.findViewById(R.id.ibStart);
        File database = RuntimeEnvironment.getApplication().getDatabasePath("db_amnx.db");

        assertEquals("© 2026 Aminux 1.0", text(splash, R.id.tvCopyright));
        // The drawable is identified by the resource it was created from.
        assertEquals(R.drawable.start_inactif, shadowOf(start.getDrawable()).getCreatedFromResId());
        assertFalse(start.hasOnClickListeners());
        assertFalse(database.exists());

        // Running the tasks does the background half; the idle below delivers the completion that
        // swaps the drawable and attaches the listener.
        for (Runnable task : background) {
            task.run();
        }
        shadowOf(getMainLooper()).idle();
        assertTrue(database.exists());
        assertEquals(R.drawable.start, shadowOf(start.getDrawable()).getCreatedFromResId());

        // A baseline is read rather than assuming 0, because this class does not reset the static
        // counter.
        int clicks = SplashActivity.clickCount;
        start.performClick();
        assertEquals(clicks + 1, SplashActivity.clickCount);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
