/*
 * Launches the app the way the launcher does and walks from the splash to the next screen. It
 * waits for the start button to get a listener, clicks it and builds the activity the splash
 * started. It then prints the title of each attached row in that screen's list instead of
 * asserting anything.
 */
package com.garlevan.aminux;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher would, with Robolectric as the device: run it by name,
 * mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent is resolved from the manifest, so this follows whichever activity is
        // declared as the launcher.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

        // the database is installed in the background; the start button listens once it is done
        ImageButton start = splash.findViewById(R.id.ibStart);
        // Runs until the listener is set; idling the looper each pass lets results posted back
        // from the install reach the button.
        while (!start.hasOnClickListeners()) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        start.performClick();

        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // Idling lets the adapter lay out its rows before they are read.
        shadowOf(getMainLooper()).idle();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // getChildCount counts only attached row views, not every item in the adapter.
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println(((TextView) list.getChildAt(i).findViewById(R.id.tvTitle)).getText());
        }
    }
}
