/*
 * Shared constants for ad placement, YouTube thumbnail file names, the bundled database file name,
 * and tag markup with its HTML highlight strings.
 */
package com.garlevan.aminux.config;

public class Constants {

    /**
     * Ad positions and offsets
     */
    public static final Integer[] AD_POSITIONS = {1, 11,29};
    public static final Integer[] AD_OFFSETS = {5, 15};

    /**
     * Default Youtube Thumbnail Sizes
     */
    public static final String[] THUMBNAIL_HQ = {"hqdefault.jpg"};
    public static final String[] THUMBNAIL_MQ = {"mqdefault.jpg"};

    /**
     * Database file name
     */
    public static String DATABASE_NAME = "db_amnx.db";

    /**
     * TAG Markups
     */
    public static final String[] TAG_MARKUP = {"<aa>", "</aa>", "<bb>", "</bb>", "<xx>"};
    /**
     * Five entries, the same count as TAG_MARKUP, with opening and closing strings alternating in
     * the same pattern and one single marker at the end.
     */
    public static final String[] HIGHLIGHT_MARKUP = {"<big><strong><font color='#85aa38'>", "</font></strong></big>", "<big><strong><font color='#85aa38'>", "</font></strong></big>", "<strong><font color='#85aa38'>&#8284;</font></strong>"};


}
