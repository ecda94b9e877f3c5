/*
 * Measures and empties cache directories on disk. The clean methods delete a directory's contents
 * depth first but keep the directory itself, while getFolderSize adds file lengths recursively and
 * getFormatSize turns that byte count into a short label.
 */
package com.galdavo.okcity.utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 缓存大小和清除
 */
public class DataCleanManager {

    /** 清除本应用内部缓存 /data/data/包名/cache */
    public static void cleanInternalCache(Context context) {
        deleteFilesByDirectory(context.getCacheDir());
    }

    /** 清除指定目录下的文件 */
    public static void cleanCustomCache(String filePath) {
        if (filePath != null) {
            deleteFilesByDirectory(new File(filePath));
        }
    }

    /** 删除目录里的内容，保留目录本身 */
    private static void deleteFilesByDirectory(File directory) {
        if (directory == null || !directory.isDirectory()) {
            return;
        }
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // A subdirectory is emptied first because File.delete fails on a non-empty
                // directory; a failed delete is ignored and the loop moves on.
                deleteFilesByDirectory(file);
            }
            file.delete();
        }
    }

    /** 目录大小（字节） */
    public static long getFolderSize(File file) throws Exception {
        long size = 0;
        File[] fileList = file.listFiles();
        if (fileList == null) {
            // listFiles is null for a plain file, so a file passed directly reports its own
            // length, while a missing or unreadable path counts as 0.
            return file.isFile() ? file.length() : 0;
        }
        for (File f : fileList) {
            if (f.isDirectory()) {
                size = size + getFolderSize(f);
            } else {
                size = size + f.length();
            }
        }
        return size;
    }

    /** 格式化大小，如 1.2MB */
    public static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return (long) size + "B";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // E.g. 1536 bytes is 1.5 KB, printed with two decimals as "1.50KB"; anything under
            // 1024 bytes is shown whole, such as "500B".
            return new BigDecimal(Double.toString(kiloByte)).setScale(2, RoundingMode.HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(Double.toString(megaByte)).setScale(2, RoundingMode.HALF_UP).toPlainString() + "MB";
        }
        return new BigDecimal(Double.toString(gigaByte)).setScale(2, RoundingMode.HALF_UP).toPlainString() + "GB";
    }
}
