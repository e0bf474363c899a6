/*
 * Base for small typed preference stores, where each subclass names its own file through
 * getPrefName and the constructor opens that file in private mode. Each commit overload writes one
 * key with a fresh editor and saves it synchronously.
 */
package com.fenvinix.tamilmovies.utils;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class PrefHelper {

    protected SharedPreferences pref;
    abstract String getPrefName();

    public PrefHelper(Context context) {
        // getPrefName runs here, inside the base constructor, before any subclass fields are set,
        // so an override must return a constant, as the shown ones do.
        this.pref = context.getSharedPreferences(getPrefName(), Context.MODE_PRIVATE);
    }

    private SharedPreferences.Editor editor;

    protected void commit(String key, String val) {
        this.editor = pref.edit();
        this.editor.putString(key, val);
        // commit blocks until the value is written and returns whether it succeeded.
        this.editor.commit();
    }

    protected void commit(String key, int val) {
        this.editor = pref.edit();
        this.editor.putInt(key, val);
        this.editor.commit();
    }

    protected void commit(String key, boolean val) {
        this.editor = pref.edit();
        this.editor.putBoolean(key, val);
        this.editor.commit();
    }

    protected void commit(String key, long val) {
        this.editor = pref.edit();
        this.editor.putLong(key, val);
        this.editor.commit();
    }
}
