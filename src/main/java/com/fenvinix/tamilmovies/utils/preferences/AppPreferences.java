/*
 * Keeps two playing flags in the private app_preferences file; a flag never written reads as
 * false.
 */
package com.fenvinix.tamilmovies.utils.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Records whether audio or video is playing, in the app's shared preferences.
 */
public class AppPreferences {
    private final SharedPreferences pref;

    public AppPreferences(Context context) {
        pref = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    public boolean isAudioPlaying() {
        return pref.getBoolean("audio_playing", false);
    }

    public void setAudioPlaying(boolean playing) {
        // commit() writes synchronously, blocking the calling thread until the file is saved, so a
        // read that follows sees the new value.
        pref.edit().putBoolean("audio_playing", playing).commit();
    }

    public void setVideoPlaying(boolean playing) {
        pref.edit().putBoolean("video_playing", playing).commit();
    }
}
