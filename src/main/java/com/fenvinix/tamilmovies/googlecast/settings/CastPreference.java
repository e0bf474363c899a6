/*
 * Shows the app's preference screen from an XML resource and fills in the title of the
 * "app_version" entry with the current version name. It also listens for preference changes, but
 * its change callback is empty, so stored values need no extra handling here.
 */
package com.fenvinix.tamilmovies.googlecast.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;

import com.fenvinix.tamilmovies.R;
import com.fenvinix.tamilmovies.googlecast.utils.Utils;

public class CastPreference extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.application_preference);

        // Registers this activity so that each change to the screen's shared preferences calls
        // onSharedPreferenceChanged below.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        EditTextPreference appVersionPreference = (EditTextPreference) findPreference("app_version");
        // The cast expects the resource to declare "app_version" as an EditTextPreference; the
        // title is the version string resource formatted with the app's version name.
        appVersionPreference.setTitle(getString(R.string.version, Utils.getAppVersionName(this)));
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

    }
}
