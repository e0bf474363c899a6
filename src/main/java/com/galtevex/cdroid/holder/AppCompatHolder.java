/*
 * Gives an activity typed access to its own preferences file and to its views.
 * Activity.getPreferences names the file after the activity class, so each activity class has
 * separate values. Writes use apply(); reads fall back to fixed defaults, so a missing key cannot
 * be told from a stored null, 0 or false. SCREEN_WIDTH and WIDTH_DESIGN_MAX let callers scale
 * design sizes, as CDroidCompatActivityTest checks for fix.
 */
package com.galtevex.cdroid.holder;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

/**
 * Backs a CDroidCompatActivity: keeps its values in the activity's SharedPreferences and finds
 * its views by type.
 */
public class AppCompatHolder {
    /**
     * The screen width, in pixels, that layouts are designed for.
     */
    public final float WIDTH_DESIGN_MAX = 720f;
    /**
     * The width of this screen in pixels.
     */
    public final float SCREEN_WIDTH;

    /**
     * The activity whose content view every find method searches.
     */
    private final Activity activity;
    private final SharedPreferences preferences;

    public AppCompatHolder(Activity activity) {
        this.activity = activity;
        // Opened once here; every put and get goes through this one file.
        this.preferences = activity.getPreferences(Context.MODE_PRIVATE);
        // Read once at construction, so a later change of screen width is not reflected.
        this.SCREEN_WIDTH = activity.getResources().getDisplayMetrics().widthPixels;
    }

    public void putString(String key, String value) {
        // apply() updates the in-memory copy before returning and saves to disk in the background,
        // so a get right after sees the value.
        preferences.edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void putFloat(String key, float value) {
        preferences.edit().putFloat(key, value).apply();
    }

    public String getString(String key) {
        // A missing key gives null, the same as a stored null.
        return preferences.getString(key, null);
    }

    public int getInt(String key) {
        // A missing key gives 0, so a stored 0 and no value look alike; getLong and getFloat
        // behave the same way.
        return preferences.getInt(key, 0);
    }

    public long getLong(String key) {
        return preferences.getLong(key, 0);
    }

    public boolean getBoolean(String key) {
        // A missing key gives false.
        return preferences.getBoolean(key, false);
    }

    public float getFloat(String key) {
        return preferences.getFloat(key, 0);
    }

    public View findView(int id) {
        // Searches the activity's current content view; returns null before setContentView or for
        // an id not in it.
        return activity.findViewById(id);
    }

    public TextView findTextView(int id) {
        // The cast passes a null result through as null, but a view of another type makes it throw
        // ClassCastException; every typed find below works this way.
        return (TextView) findView(id);
    }

    public ImageView findImageView(int id) {
        return (ImageView) findView(id);
    }

    public EditText findEditText(int id) {
        return (EditText) findView(id);
    }

    public Button findButton(int id) {
        return (Button) findView(id);
    }

    public CheckBox findCheckBox(int id) {
        return (CheckBox) findView(id);
    }

    public RadioButton findRadioButton(int id) {
        return (RadioButton) findView(id);
    }

    public RadioGroup findRadioGroup(int id) {
        return (RadioGroup) findView(id);
    }

    public ListView findListView(int id) {
        return (ListView) findView(id);
    }

    public ToggleButton findToggleButton(int id) {
        return (ToggleButton) findView(id);
    }

    public LinearLayout findLinearLayout(int id) {
        return (LinearLayout) findView(id);
    }

    public RelativeLayout findRelativeLayout(int id) {
        return (RelativeLayout) findView(id);
    }

    public FrameLayout findFrameLayout(int id) {
        return (FrameLayout) findView(id);
    }
}
