/*
 * Robolectric tests of how a tapped row opens LocalPlayerActivity and what the player then plays,
 * built on Main2ActivityTest's launch and list helpers, Host's polling, ArchiveServer and
 * ShadowInterstitialAd. tapFirstRow stores a category, launches the list and taps row 0. play
 * builds the player screen from the intent that the tap started and waits until a media item is
 * set. fileUrl builds the expected download address from the intent's id.
 * LocalPlayerActivity.comesFromAudio is static and keeps its value between tests, so each test
 * that depends on it either sets it or checks the value the tap left.
 */
package com.fenvinix.tamilmovies.googlecast;

import static com.fenvinix.tamilmovies.activity.Main2ActivityTest.launch;
import static com.fenvinix.tamilmovies.activity.Main2ActivityTest.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvinix.tamilmovies.Host;
import com.fenvinix.tamilmovies.R;
import com.fenvinix.tamilmovies.activity.Main2Activity;
import com.fenvinix.tamilmovies.adapter.MoviesGridAdapter;
import com.fenvinix.tamilmovies.network.ApiClient;
import com.fenvinix.tamilmovies.utils.TypeMoviesPref;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import standin.ArchiveServer;
import standin.ShadowInterstitialAd;

@RunWith(RobolectricTestRunner.class)
public class LocalPlayerActivityTest {

    @Rule
    public Host host = new Host();

    /** Starts the stored category and taps its first row. */
    static Main2Activity tapFirstRow(int type) {
        new TypeMoviesPref(RuntimeEnvironment.getApplication()).setNumberType(type);
        Main2Activity activity = launch();
        RecyclerView list = list(activity);
        // Waits for both the data and a laid-out holder, since the click needs a real item view.
        Host.until(() -> list.getAdapter().getItemCount() > 0 && list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        return activity;
    }

    static Player play(Intent intent) {
        LocalPlayerActivity player = Robolectric.buildActivity(LocalPlayerActivity.class, intent).setup().get();
        // The title is shown from the intent before the file list arrives.
        assertEquals(intent.getStringExtra("title"), ((TextView) player.findViewById(R.id.playerTitle)).getText().toString());
        Player exo = ((PlayerView) player.findViewById(R.id.playerView)).getPlayer();
        // A media item is set only after the file list answer comes back on a background thread.
        Host.until(() -> exo.getMediaItemCount() > 0);
        return exo;
    }

    static String fileUrl(Intent intent, String extension) {
        String id = intent.getStringExtra("id");
        // For id "x" and extension ".mp4", this gives ARCHIVE_DOWNLOAD followed by "x/x.mp4".
        return ApiClient.ARCHIVE_DOWNLOAD + id + "/" + id + extension;
    }

    @Test
    public void aVideoRowPlaysTheItemsMp4() {
        Intent intent = shadowOf(tapFirstRow(0)).getNextStartedActivity();
        // A tap in a video category leaves comesFromAudio false.
        assertFalse(LocalPlayerActivity.comesFromAudio);
        Player player = play(intent);
        assertEquals(fileUrl(intent, ".mp4"), player.getCurrentMediaItem().playbackProperties.uri.toString());
        // The tap sends shouldStart true, so playback begins on its own.
        assertTrue(player.getPlayWhenReady());
    }

    @Test
    public void anAudioRowPlaysItsMp3WithAPlaybackNotification() {
        // Category 11 is an audio collection, so the tap sets comesFromAudio.
        Intent intent = shadowOf(tapFirstRow(11)).getNextStartedActivity();
        assertTrue(LocalPlayerActivity.comesFromAudio);
        Player player = play(intent);
        assertEquals(fileUrl(intent, ".mp3"), player.getCurrentMediaItem().playbackProperties.uri.toString());

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted asynchronously, so the test polls for it.
        Host.until(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // The notification's title comes from DescriptionAdapter, which receives the item title.
        assertEquals(intent.getStringExtra("title"), notification.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void aLoadedInterstitialShowsFirstAndClosingItOpensThePlayer() {
        ShadowInterstitialAd.setAdAvailable(true);
        // The flag is cleared first, so the true value checked below can only have come from the
        // tap.
        LocalPlayerActivity.comesFromAudio = false;
        Main2Activity activity = tapFirstRow(12);
        // With an ad loaded, the tap shows the ad and starts no activity yet.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Closing the ad is what starts the player.
        ShadowInterstitialAd.getShown().getAdListener().onAdClosed();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertTrue(LocalPlayerActivity.comesFromAudio);
        // When the player is opened after the ad, shouldStart is false, so it waits paused.
        assertFalse(intent.getBooleanExtra("shouldStart", false));
        assertEquals(fileUrl(intent, ".mp3"), play(intent).getCurrentMediaItem().playbackProperties.uri.toString());
    }

    @Test
    public void aTapWhileTheInterstitialIsStillLoadingOpensThePlayer() {
        // A pending ad does not hold back the tap: the player opens directly.
        ShadowInterstitialAd.setAdPending(true);
        Intent intent = shadowOf(tapFirstRow(0)).getNextStartedActivity();
        assertEquals(LocalPlayerActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void theGridsWaitDialogClosesWhenTheFileListFails() {
        ShadowInterstitialAd.setAdAvailable(true);
        Main2Activity activity = launch();
        activity.useGridLayout(true);
        RecyclerView list = list(activity);
        Host.until(() -> list.getAdapter().getItemCount() > 0 && list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The server stops after the tap but before the ad closes, so the file-list fetch that
        // follows the ad fails.
        ArchiveServer.stop();
        try {
            ShadowInterstitialAd.getShown().getAdListener().onAdClosed();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            // The wait dialog is showing first and is closed once the failure arrives.
            Host.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            Host.restartArchive();
        }
    }

    @Test
    public void theGridOpensNothingForAnAudioCollection() {
        Main2Activity activity = tapFirstRow(11);
        // Takes away the player intent left by the tap in list mode, so the later null check sees
        // only what the grid tap started.
        shadowOf(activity).getNextStartedActivity();
        activity.useGridLayout(true);
        RecyclerView list = list(activity);
        Host.until(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Waits for the grid's file-list requests, then quiet lets any remaining ones finish
        // before checking that nothing was started.
        Host.until(() -> Host.requests("_files.xml").size() > 3);
        Host.quiet();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void anItemWithNoPlayableFilePlaysNothing() {
        LocalPlayerActivity.comesFromAudio = false;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalPlayerActivity.class)
                .putExtra("title", "The Trailer Reel").putExtra("id", "academ_trailer_reel").putExtra("shouldStart", true);
        LocalPlayerActivity player = Robolectric.buildActivity(LocalPlayerActivity.class, intent).setup().get();
        Host.until(() -> !Host.requests("academ_trailer_reel_files.xml").isEmpty());
        Host.quiet();
        // No media item is ever set, so the player stays empty.
        assertEquals(0, ((PlayerView) player.findViewById(R.id.playerView)).getPlayer().getMediaItemCount());
    }

    @Test
    public void theFileChoiceTakesTheFirstFileOfItsKind() {
        // "b.ogv" is neither kind. The first audio file is "c.aac", ahead of "e.mp3", and the
        // first video file is "d.mp4".
        List<String> files = Arrays.asList("a_meta.xml", "README", "b.ogv", "c.aac", "d.mp4", "e.mp3");
        assertEquals("d.mp4", LocalPlayerActivity.mediaFile(files, false));
        assertEquals("c.aac", LocalPlayerActivity.mediaFile(files, true));
        assertEquals("f.ogg", LocalPlayerActivity.mediaFile(Arrays.asList("f.ogg", "g.mp3"), true));
        // "mp4.txt" ends in "txt", and "README" has no dot, so neither matches.
        assertNull(LocalPlayerActivity.mediaFile(Arrays.asList("mp4.txt", "README"), false));
        assertNull(LocalPlayerActivity.mediaFile(Collections.emptyList(), true));
    }

    @Test
    public void aTruncatedFileListGivesTheFilesReadBeforeTheCut() throws Exception {
        // The XML is cut off mid-tag; parsing runs on its own thread so a hang fails after 10
        // seconds instead of blocking the suite.
        FutureTask<List<String>> parse = new FutureTask<>(() -> MoviesGridAdapter.parseFiles("<files><file name=\"a.mp4\"/><"));
        Thread thread = new Thread(parse);
        // As a daemon, a stuck parse thread cannot keep the test JVM from exiting.
        thread.setDaemon(true);
        thread.start();
        assertEquals(Collections.singletonList("a.mp4"), parse.get(10, TimeUnit.SECONDS));
    }
}
