/*
 * Reads and writes one integer, the floating count, in the "count_floating" preferences file; it
 * reads as 0 until first set, and each write is a synchronous commit through PrefHelper.
 */
package com.fenvinix.tamilmovies.utils;

import android.content.Context;

public class CountFloatingPref extends PrefHelper {
    public CountFloatingPref(Context context) {
        super(context);
    }

    @Override
    String getPrefName() {
        return "count_floating";
    }

    public int getNumberFloating() {
        return pref.getInt("floating_number", 0);
    }

    public void setNumberFloating(int number) {
        commit("floating_number", number);
    }
}
