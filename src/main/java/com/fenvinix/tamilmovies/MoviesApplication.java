package com.fenvinix.tamilmovies;

import android.app.Application;

import com.fenvinix.tamilmovies.utils.AppOpenManager;

/**
 * Starts the app-open ad manager when the process starts.
 */
public class MoviesApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // The manager registers itself for lifecycle callbacks, so no field needs to hold it.
        new AppOpenManager(this);
    }
}
