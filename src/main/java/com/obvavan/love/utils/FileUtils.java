/*
 * Builds the app's folder path on external storage and the image cache path inside that folder.
 */
package com.obvavan.love.utils;

import android.os.Environment;

public class FileUtils {

    public static String getAppFilePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/Love/";
    }

    public static String getAppImageFilePath() {
        return getAppFilePath() + "/cache/";
    }

}
