/*
 * getDirSize sums file lengths by recursing into each sub-directory, and formatFileSize turns a
 * byte count into a label in steps of 1024.
 */
package com.alvivel.rxt.util;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件操作工具
 */
public class FileUtil {

    /**
     * Total size in bytes of the files under dir, sub-directories included; 0 for a null or
     * missing dir.
     */
    public static long getDirSize(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return 0;
        }
        long dirSize = 0;
        File[] files = dir.listFiles();
        // listFiles returns null on an I/O error or missing read access; such a directory then
        // counts as 0.
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    dirSize += file.length();
                } else if (file.isDirectory()) {
                    dirSize += getDirSize(file);
                }
            }
        }
        return dirSize;
    }

    /**
     * 转换文件大小, e.g. 1536 gives "1.50KB"; 0 gives "0KB".
     */
    public static String formatFileSize(long size) {
        if (size == 0) {
            return "0KB";
        }
        // DecimalFormat follows the default locale, so the decimal mark may be a comma.
        DecimalFormat df = new DecimalFormat("0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1048576) {
            return df.format((double) size / 1024) + "KB";
        } else if (size < 1073741824) {
            // E.g. 1572864 / 1048576 = 1.5 gives "1.50MB".
            return df.format((double) size / 1048576) + "MB";
        } else {
            return df.format((double) size / 1073741824) + "GB";
        }
    }
}
