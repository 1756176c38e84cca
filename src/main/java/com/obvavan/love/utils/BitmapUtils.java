package com.obvavan.love.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class BitmapUtils {
    private static final DisplayImageOptions IMAGE_OPTIONS = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    /**
     * The options every avatar and background is displayed with.
     */
    public static DisplayImageOptions getImageOptions() {
        return IMAGE_OPTIONS;
    }
}
