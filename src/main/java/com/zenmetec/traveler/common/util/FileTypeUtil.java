/*
 * Treats a path as a video only when it ends with lowercase ".mp4".
 */
package com.zenmetec.traveler.common.util;

public class FileTypeUtil {
    public static boolean isMp4(String filePath) {
        return filePath.endsWith(".mp4");
    }

}
