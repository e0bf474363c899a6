/*
 * Keeps three values in the "type_movies_pref" file: a selected type number, a search title, and a
 * version number for the type data. Until a key is written, the getters return 0, "Search" and 0.
 */
package com.fenvinix.tamilmovies.utils;

import android.content.Context;

public class TypeMoviesPref extends PrefHelper{

    public TypeMoviesPref(Context context) {
        super(context);
    }

    @Override
    String getPrefName() {
        return "type_movies_pref";
    }

    public int getNumberType() {
        return pref.getInt("type_movies", 0);
    }

    public void setNumberType(int number) {
        commit("type_movies", number);
    }

    public void setSearchTitle(String title) {
        commit("type_search", title);
    }

    public String getSearchTitle() {
        return pref.getString("type_search", "Search");
    }

    public int getVersionDataForType() {
        return pref.getInt("version_for_type", 0);
    }

    public void setVersionDataForType(int version) {
        commit("version_for_type", version);
    }
}
