/*
 * Supplies the text and tap action of the audio playback notification. The title and description
 * given to the constructor are returned unchanged for every player. A tap on the notification
 * reopens LocalPlayerActivity, and no large icon is ever supplied.
 */
package com.fenvinix.tamilmovies.audioplayer;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerNotificationManager;
import com.fenvinix.tamilmovies.googlecast.LocalPlayerActivity;

public class DescriptionAdapter implements PlayerNotificationManager.MediaDescriptionAdapter {
    String title;
    String description;
    Activity context;

    public DescriptionAdapter(Activity context, String title, String description, String movieUri) {
        this.title = title;
        this.context = context;
        this.description = description;
    }

    @Override
    public String getCurrentContentTitle(Player player) {
        return title;
    }

    @Override
    public String getCurrentContentText(Player player) {
        return description;
    }

    @Override
    public PendingIntent createCurrentContentIntent(Player player) {
        return createPendingIntent();
    }

    private PendingIntent createPendingIntent() {
        Intent notificationIntent = new Intent(context, LocalPlayerActivity.class);
        notificationIntent.setAction(Constants.ACTION.MAIN_ACTION);
        // CLEAR_TOP with SINGLE_TOP brings a LocalPlayerActivity that is already running to the
        // front, instead of stacking a second one above it.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return PendingIntent.getActivity(context, 0, notificationIntent, 0);
    }

    @Override
    public Bitmap getCurrentLargeIcon(Player player, PlayerNotificationManager.BitmapCallback callback) {
        // Returning null and never calling the callback leaves the notification without a large
        // icon.
        return null;
    }
}
