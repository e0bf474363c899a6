/*
 * Immutable holder of one title; TitleNavigationAdapter shows it per navigation row.
 */
package com.fenvinix.tamilmovies.model;

public class SpinnerNavItem {

    private String title;

    public SpinnerNavItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
