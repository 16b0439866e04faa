/*
 * Base class for the Robolectric screen tests. Before each test it resets Glide's static instance
 * and the splash click counter, then installs the bundled database through DatabaseHelper. Its
 * static helpers build an activity through its whole lifecycle and drain the main looper. They can
 * also follow the last started intent, fetch a list row and read text, and subclasses use the
 * shared db to check what the screens wrote.
 */
package com.garlevan.aminux;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garlevan.aminux.database.DatabaseHelper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts screens on the installed bundled database, as the splash leaves it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Screens {

    /**
     * Intent extra keys shared with subclasses.
     */
    static final String CATEGORY_ID = "com.garlevan.aminux.models.Category.ID";
    static final String TYPE = "com.garlevan.aminux.models.Post.TYPE";

    Application app;
    /**
     * Used by tests to read back the state that screens write.
     */
    DatabaseHelper db;

    @Before
    public void installDatabase() throws ReflectiveOperationException {
        // Glide keeps its first application across tests: let it start anew with this one
        Field glide = Glide.class.getDeclaredField("glide");
        glide.setAccessible(true);
        glide.set(null, null);
        app = RuntimeEnvironment.getApplication();
        // The static counter survives between tests in one JVM, so it is zeroed here.
        SplashActivity.clickCount = 0;
        db = new DatabaseHelper(app);
        // Screens read this database, so it must be installed before any start().
        db.copyDatabaseFromAssets();
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Draining the looper runs posted main-thread work, such as the ad stubs' load callbacks,
        // so views are settled before checks.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /** Starts the screen that the given one started last. */
    static Activity next(Activity from) throws ClassNotFoundException {
        // The shadow hands over the recorded intent, and the target class is resolved from its
        // component name so callers need not know it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    static View row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // RecyclerView returns no holder for a position that is not laid out, so this only works
        // for visible rows.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static boolean shaking(View row) {
        // Any animation on the title view counts; which animation it is is not checked.
        return !shadowOf((View) row.findViewById(R.id.tvTitle)).getAnimations().isEmpty();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Waits at most 500 × 10 ms, idling the looper each pass, and returns without failing on
        // timeout, so callers must assert afterwards.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
    }
}
