/*
 * Application subclass that stores itself in a static field on creation and hands the SERIF family
 * name and a bundled font asset path to FontUtils.
 */
package com.garlevan.aminux.application;

import android.app.Application;

import com.garlevan.aminux.utils.FontUtils;

public class StarterApplication extends Application {

    private static StarterApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;
        FontUtils.overrideFont(getApplicationContext(), "SERIF", "fonts/ZahraBold.otf");
    }

}
