/*
 * Shared values: the action the widget button broadcasts, the level numbers 0 to 2 that getStatus
 * returns, and two preference keys.
 */
package com.pellavel.widgets.screentimeout;

/**
 * Various constants that we'll be using
 * 
 */
public class Constants {
    public static final String widget_screentimeout = "com.pellavel.widgets.SCREENTIMEOUT";
    public static final int low = 0;
    public static final int med = 1;
    public static final int high = 2;
    public static final String pref_version = "version";
    public static final String pref_website = "website";

    private Constants() {
    }
}
