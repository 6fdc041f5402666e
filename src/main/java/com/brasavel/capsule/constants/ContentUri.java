package com.brasavel.capsule.constants;

import android.net.Uri;

public class ContentUri {

    /**
     * Content URIs built from this constant resolve only if it matches the authority the provider
     * declares.
     */
    public static final String AUTHORITY="com.uemox.babywei";

    public static final Uri AUTHORITY_URI=Uri.parse("content://"+AUTHORITY);


    public static final Uri POSITION_CONTENT_URI=Uri.withAppendedPath(AUTHORITY_URI,"position");

    public static final Uri HOLDER_CONTENT_URI=Uri.withAppendedPath(AUTHORITY_URI,"holder");

    public static final String TRACK_REFRESH_MAP_OPEN = "track_refresh_map_open";
    public static final String TRACK_REFRESH_MAP_CLOSE = "track_refresh_map_close";

}
