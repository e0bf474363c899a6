/*
 * Created once from the application, it watches both the process lifecycle and each activity's
 * start and destroy. The activity callbacks keep currentActivity pointing at the last started
 * activity. Each time the process comes to the foreground, onStart either lays the waiting ad over
 * that activity's content or asks fetchAd for one. The ad arrives later through a callback, so the
 * first foregrounding after launch only requests, and the ad can appear on a later one.
 */
package com.fenvinix.tamilmovies.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.fenvinix.tamilmovies.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.appopen.AppOpenAdView;

/**
 * Shows an app-open ad each time the app comes to the foreground, or requests one when none has
 * loaded. AppOpenManager_LifecycleAdapter forwards ON_START to onStart.
 */
public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    /**
     * Used as the load context and for the ad unit string, so a request works even when no
     * activity is alive.
     */
    private final Application application;
    /**
     * At most one loaded ad waits here; it is set only by the load callback and cleared once
     * shown, so each ad is shown once.
     */
    private AppOpenAd appOpenAd;
    /**
     * Cleared only when this same activity is destroyed, so a stopped but living activity stays
     * here.
     */
    private Activity currentActivity;

    public AppOpenManager(Application application) {
        this.application = application;
        // Both registrations are needed: the activity callbacks supply the activity to draw over,
        // the process observer supplies the moment to show.
        application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // Both are required: with a loaded ad but no activity there is nowhere to add the view, so
        // another request is made and its result replaces the waiting ad.
        if (appOpenAd != null && currentActivity != null) {
            AppOpenAdView adView = new AppOpenAdView(currentActivity);
            adView.setAppOpenAd(appOpenAd);
            // addContentView layers the full-size ad view over the existing layout instead of
            // replacing it.
            currentActivity.addContentView(adView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            appOpenAd = null;
        } else {
            fetchAd();
        }
    }

    private void fetchAd() {
        AppOpenAd.load(application, application.getString(R.string.app_open_ad_id), new AdRequest.Builder().build(),
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAppOpenAdLoaded(AppOpenAd ad) {
                        // Only success is handled here; after a failed load appOpenAd stays null,
                        // so the next ON_START requests again.
                        appOpenAd = ad;
                    }
                });
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Compared by identity so that destroying an older activity does not clear a newer one.
        if (currentActivity == activity) currentActivity = null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
