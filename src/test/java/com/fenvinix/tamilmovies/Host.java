/*
 * Provides a JUnit rule and static helpers that the test classes share. Before each test,
 * ArchiveServer is started, its recorded requests are cleared and the manifest's providers are
 * installed. After each test, the rule waits for network traffic to settle and resets
 * ShadowInterstitialAd. Tests wait through until, which alternates running the main looper for 20
 * ms with short sleeps, so that background threads can post their results. ArchiveServer.requests
 * is shared with the server's threads, so every read or clear of it holds its lock.
 */
package com.fenvinix.tamilmovies;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.ArchiveServer;
import standin.ShadowInterstitialAd;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the device does for the app under Robolectric: runs the main looper while the app's
 * requests finish on background threads, and starts the content providers of the manifest.
 */
public class Host extends ExternalResource {

    /** As a test's rule: the stand-in and providers before each test, quiet and no ad after it. */
    @Override
    protected void before() throws Exception {
        start();
    }

    @Override
    protected void after() {
        quiet();
        ShadowInterstitialAd.reset();
    }

    /** Starts the archive stand-in, forgets its requests and installs the app's providers. */
    public static void start() throws Exception {
        ArchiveServer.start();
        // The lock is needed because the server's threads append to this list while tests read it.
        synchronized (ArchiveServer.requests) {
            ArchiveServer.requests.clear();
        }
        installProviders();
    }

    /** Starts the archive stand-in again after a test stopped it. */
    public static void restartArchive() {
        try {
            ArchiveServer.start();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The requests that reached the stand-in and contain the text. */
    public static List<String> requests(String text) {
        List<String> found = new ArrayList<>();
        synchronized (ArchiveServer.requests) {
            for (String request : ArchiveServer.requests)
                if (request.contains(text)) found.add(request);
        }
        return found;
    }

    /** Lets the requests still running, such as thumbnails and retries, finish. */
    public static void quiet() {
        // These are one-element arrays because the lambda below can only capture effectively final
        // variables, yet it has to update them.
        int[] seen = {-1};
        long[] since = {0};
        until(() -> {
            int now = requests("").size();
            if (now != seen[0]) {
                seen[0] = now;
                since[0] = System.currentTimeMillis();
            }
            // The wait ends once the request count has stayed the same for more than 300 ms. The
            // starting value -1 never equals a real count, so the first pass always starts the
            // clock.
            return System.currentTimeMillis() - since[0] > 300;
        });
    }

    /**
     * Polls the condition after each looper run and fails with AssertionError once 20 seconds pass
     * without it becoming true.
     */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // idleFor advances the paused main looper by 20 ms and runs whatever falls due; the
            // sleep that follows gives background threads real time to progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs what the main looper has queued. */
    public static void idle() {
        // A condition that is always true ends after exactly one looper run.
        until(() -> true);
    }

    @SuppressWarnings("unchecked")
    public static void installProviders() throws Exception {
        String name = RuntimeEnvironment.getApplication().getPackageName();
        for (ProviderInfo provider : RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(name, PackageManager.GET_PROVIDERS).providers) {
            // Each provider declared in the manifest is created from its class name and registered
            // under its authority; the unchecked cast is what the suppression covers.
            Robolectric.setupContentProvider((Class<ContentProvider>) Class.forName(provider.name), provider.authority);
        }
    }
}
