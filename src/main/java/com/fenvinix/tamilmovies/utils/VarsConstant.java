/*
 * Holds a floating-player limit and two static flags that any class can read and change, both
 * starting false.
 */
package com.fenvinix.tamilmovies.utils;

public class VarsConstant {
    public static final int MAX_FLOATING_PLAYER = 1;
    public static boolean useFloatingPlayer = false;
    public static boolean hasFloatingPlayer = false;
}
