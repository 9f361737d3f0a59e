package com.app.quotes.asemob.eng;

import android.graphics.Color;

/**
 * App-wide constants and the premium flag. isPremium stays false unless MainActivity finds the
 * stored premium flag set.
 */
public class appDefault {
    public static boolean isPremium = false;
    public static final int DIM_PRESET_DEFAULT = 1080;
    public static final int blueHighlightColor = Color.parseColor("#1e88e5");

    public static final String packageName_dropbox = "com.dropbox.android";
    public static final String packageName_facebook = "com.facebook.katana";
    public static final String packageName_gplus = "com.google.android.apps.plus";
    public static final String packageName_instagram = "com.instagram.android";
    public static final String packageName_tumblr = "com.tumblr";
    public static final String packageName_twitter = "com.twitter.android";
    public static final String packageName_whatsapp = "com.whatsapp";
}
