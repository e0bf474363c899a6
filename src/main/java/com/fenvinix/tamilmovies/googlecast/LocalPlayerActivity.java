/*
 * Plays one archive item. onCreate reads title, id and shouldStart from the intent, builds the
 * player and asks ApiClient for the item's file list. When the list arrives, play picks a file
 * through mediaFile, hands it to the player and, for audio, attaches a PlayerNotificationManager.
 * The static comesFromAudio flag is set before this screen opens and decides both the kind of file
 * chosen and whether a notification appears. onDestroy detaches the notification before releasing
 * the player built in onCreate.
 */
package com.fenvinix.tamilmovies.googlecast;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenvinix.tamilmovies.R;
import com.fenvinix.tamilmovies.adapter.MoviesGridAdapter;
import com.fenvinix.tamilmovies.audioplayer.DescriptionAdapter;
import com.fenvinix.tamilmovies.model.Movie;
import com.fenvinix.tamilmovies.network.ApiClient;
import com.fenvinix.tamilmovies.utils.preferences.AppPreferences;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerNotificationManager;
import com.google.android.exoplayer2.ui.PlayerView;

import java.util.List;

/**
 * Plays an archive item: fetches its file list and plays its first .mp4, or for an audio
 * collection its first .mp3, .ogg or .aac, with a playback notification for audio.
 */
public class LocalPlayerActivity extends AppCompatActivity {

    /**
     * Set by MoviesAdapter before it opens this screen for an item of an audio collection.
     */
    public static boolean comesFromAudio = false;

    /**
     * Channel id and notification id passed to createWithNotificationChannel for the audio
     * notification.
     */
    private static final String CHANNEL_ID = "playback";
    private static final int NOTIFICATION_ID = 1;

    private SimpleExoPlayer player;
    private PlayerNotificationManager notificationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        final String title = getIntent().getStringExtra("title");
        final String id = getIntent().getStringExtra("id");
        // Without the extra, shouldStart is false, so the media is prepared but stays paused.
        final boolean shouldStart = getIntent().getBooleanExtra("shouldStart", false);
        ((TextView) findViewById(R.id.playerTitle)).setText(title);

        player = new SimpleExoPlayer.Builder(this).build();
        ((PlayerView) findViewById(R.id.playerView)).setPlayer(player);

        // The answer can arrive after the activity has ended, which is why play checks isDestroyed
        // before it touches the player.
        new ApiClient().getFilesData(id, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(String xml) {
                // A parse or playback error is only printed, so the player stays without a media
                // item.
                try {
                    play(new Movie(title, id), MoviesGridAdapter.parseFiles(xml), shouldStart);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void play(Movie movie, List<String> files, boolean shouldStart) {
        // comesFromAudio is read when the file list arrives, not when the screen was created, so
        // the static value at that moment decides the file kind.
        String file = mediaFile(files, comesFromAudio);
        // When there is no playable file or the activity is gone, nothing is played and the stored
        // playing flags are left as they were.
        if (file == null || isDestroyed()) return;
        movie.setVideoUrl(file);
        player.setMediaItem(MediaItem.fromUri(movie.getVideoUrl()));
        player.prepare();
        // With shouldStart false, the player stays prepared and paused until the user presses
        // play.
        player.setPlayWhenReady(shouldStart);

        if (comesFromAudio) {
            notificationManager = PlayerNotificationManager.createWithNotificationChannel(this, CHANNEL_ID,
                    R.string.playback_channel, NOTIFICATION_ID,
                    new DescriptionAdapter(this, movie.getTitle(), getString(R.string.app_name), movie.getVideoUrl()));
            // Binding the player posts the notification and keeps it in step with playback.
            notificationManager.setPlayer(player);
        }
        AppPreferences prefs = new AppPreferences(this);
        // The two stored flags are always set opposite to each other, so exactly one of audio or
        // video is marked as playing.
        prefs.setAudioPlaying(comesFromAudio);
        prefs.setVideoPlaying(!comesFromAudio);
    }

    /**
     * The first file whose name, after its last dot, is mp4, or for audio mp3, ogg or aac; null
     * when there is none.
     */
    static String mediaFile(List<String> files, boolean audio) {
        for (String file : files) {
            // lastIndexOf returns -1 for a name without a dot, so the whole name is compared:
            // "README" gives "README". For "mp4.txt" the text after the last dot is "txt", so that
            // name never counts as mp4.
            String format = file.substring(file.lastIndexOf('.') + 1);
            // The comparison is case-sensitive, so "MP4" does not match.
            if (audio ? format.equals("mp3") || format.equals("ogg") || format.equals("aac") : format.equals("mp4"))
                return file;
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        // notificationManager is null for video or when play never ran. Detaching it first removes
        // the notification before the player it follows is released.
        if (notificationManager != null) notificationManager.setPlayer(null);
        player.release();
        super.onDestroy();
    }
}
