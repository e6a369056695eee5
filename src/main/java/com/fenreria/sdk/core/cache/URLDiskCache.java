/*
 * Stores downloaded files in an "adflyassets" folder under the app cache dir, naming each by the
 * hex hashCode of its URL plus the extension from TypeFactory. loadCacheFile refreshes
 * last-modified on hits. setURLDownloaded renames a temporary file into place and then calls
 * freeCache, which deletes the oldest-modified files once the folder passes 150 MB. One instance
 * is shared through getInstance, but cachePath is static and is set by the constructor.
 */
package com.fenreria.sdk.core.cache;

import android.content.Context;

import com.fenreria.sdk.core.utils.TypeFactory;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Disk cache for downloaded asset files, keyed by URL
 */

public class URLDiskCache {

    /**
     * Static, so every construction overwrites it for all callers.
     */
    public static String cachePath;
    public static URLDiskCache instance;

    /**
     * Every call takes the class lock, so only one instance is created.
     */
    public static URLDiskCache getInstance(Context context) {

        synchronized (URLDiskCache.class) {
            if (instance == null) {
                synchronized (URLDiskCache.class) {
                    if (instance == null) {
                        instance = new URLDiskCache(context);
                    }
                }
            }
            return instance;
        }
    }

    /**
     * Falls back to the external cache dir when getCacheDir returns null. mkdir creates only the
     * final folder level.
     */
    public URLDiskCache(Context context) {

        cachePath = (context.getCacheDir() != null ? context.getCacheDir() : context.getExternalCacheDir())
                + File.separator
                + "adflyassets";

        File file = new File(cachePath);
        if (!file.exists()) {
            file.mkdir();
        }

    }

    public String getCacheDir() {
        return cachePath;
    }

    public File loadCacheFile(String urlString) {

        String filename = convertUrlToFilename(urlString);
        String path = cachePath + File.separator + filename;
        File file = new File(path);

        if (file.exists()) {
            synchronized (this) {
                file.setLastModified(System.currentTimeMillis());
            }
            return file;
        } else {
            return null;
        }
    }

    /**
     * toHexString treats the hash as unsigned, so a hashCode of -1 becomes "ffffffff". URLs with
     * equal hashCode and extension share one file.
     */
    public static String convertUrlToFilename(String urlString) {
        return Integer.toHexString(urlString.hashCode()) + TypeFactory.getExtension(urlString);
    }

    public boolean removeCacheFile(String urlString) {

        String filename = convertUrlToFilename(urlString);
        String path = cachePath + File.separator + filename;

        File file = new File(path);
        return file.delete();
    }

    public void clearCache() {
        File file = new File(cachePath);
        File[] list = file.listFiles();
        if (list == null) return;

        for (File f : list) {
            f.delete();
        }
    }

    /**
     * Returns null if the rename fails. The old target is deleted first so the rename can replace
     * it.
     */
    public File setURLDownloaded(String urlString, File tmpFile) {

        String filename = convertUrlToFilename(urlString);
        String path = cachePath + File.separator + filename;
        File file = new File(path);

        if (file.exists()) {
            file.delete();
        }

        boolean isSuccess = tmpFile.renameTo(file);
        if (isSuccess) {
            freeCache();
            return file;
        }
        return null;
    }

    public void freeCache() {
        synchronized (this) {
            File dir = new File(URLDiskCache.cachePath);
            // 150 MB is 157,286,400 bytes, which fits in an int.
            int dirSize = 0;

            File[] dirFiles = dir.listFiles();

            if (dirFiles == null) {
                return;
            }

            for (int i = 0; i < dirFiles.length; i++) {
                dirSize += dirFiles[i].length();
            }

            if (dirSize > 150 * 1024 * 1024) {
                // delete the least recently used 40% of the files
                int totalNum = dirFiles.length;
                // For example, 10 files gives 1 + 4.0 = 5 deletions, and a single file gives 1.
                int delNum = (int) (1 + totalNum * 0.4);

                // Ascending lastModified puts the least recently used files first, and those are
                // the ones deleted.
                Arrays.sort(dirFiles, new LastModifiedComparator());

                for (int i = 0; i < delNum; i++) {
                    dirFiles[i].delete();
                }
            }
        }
    }

    // 排序
    public static class LastModifiedComparator implements Comparator {
        /**
         * The raw Comparator casts both arguments to File and orders them by ascending
         * lastModified.
         */
        @Override
        public int compare(Object o1, Object o2) {
            long lm1 = ((File) o1).lastModified();
            long lm2 = ((File) o2).lastModified();
            return lm1 > lm2 ? 1 : ((lm1 == lm2) ? 0 : -1);
        }
    }
}
