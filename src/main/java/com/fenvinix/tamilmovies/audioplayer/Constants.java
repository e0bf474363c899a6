/*
 * Action name strings, grouped under ACTION, that audio player code can share and compare instead
 * of repeating literals.
 */
package com.fenvinix.tamilmovies.audioplayer;

public class Constants {
    public interface ACTION {
        public static String MAIN_ACTION = "main";
        public static String NEXT_ACTION = "next";
        public static String PREV_ACTION = "prev";
        public static String STARTFOREGROUND_ACTION = "startforeground";
        public static String CLOSE_ACTION = "close";
        public static String PLAY_ACTION = "play";
    }
}
