/*
 * Maps URLs to files in an "offlineweb" folder under the app cache directory, and finds, sizes,
 * touches and deletes those files. Each lookup first resolves the root with getCacheRoot, which
 * creates the folder when needed. It then builds the file name with buildCacheName, so readers and
 * writers must pass the same useDomain flag to reach the same file.
 */
package fenreria.video;

import android.content.Context;

import java.io.File;
import java.util.Comparator;

public class CacheUtils {
    public static long getCacheSize(Context context) {
        String cacheRoot = getCacheRoot(context);
        return getDirSize(cacheRoot);
    }

    public static long getDirSize(String path) {
        // A null root, which getCacheRoot returns when it cannot create the folder, counts as an
        // empty cache.
        if (path == null) {
            return 0;
        }
        File cacheDir = new File(path);
        if (!cacheDir.exists() || !cacheDir.isDirectory()) {
            return 0;
        }
        return FileUtil.getFolderSize(cacheDir);
    }

    public static String getCachedPath(Context context, String url, boolean useDomain) {
        String cacheRoot = getCacheRoot(context);
        return findCachedFile(cacheRoot, url, useDomain);
    }

    public static String findCachedFile(String cacheRoot, String url, boolean useDomain) {
        // Returns the absolute path only when the file is already on disk, else null. A null
        // cacheRoot makes File resolve the name alone, relative to the working directory.
        String fileName = buildCacheName(url, useDomain);
        File file = new File(cacheRoot, fileName);
        if (file.exists()) {
            return file.getAbsolutePath();
        }

        return null;
    }

    public static String buildCacheName(String url, boolean useDomain) {
        String urlPart = url;
        if (useDomain) {
            urlPart = UrlUtils.stripQuery(url);
        }
        // The name is the hex String.hashCode of the URL plus the extension from Md5Utils, so
        // hashCode 97 gives "61" followed by that extension. URLs with equal hash codes share one
        // name.
        return Integer.toHexString(urlPart.hashCode()) + Md5Utils.getFileExtension(urlPart);
    }

    public static synchronized void touch(File file) {
        // Synchronized on the class; stamps the current time so FileNameComparator sorts this file
        // as the newest.
        file.setLastModified(System.currentTimeMillis());
    }

    public static boolean deleteCached(Context context, String name) {
        String cacheRoot = getCacheRoot(context);
        File file = new File(cacheRoot, name);
        if (file.exists()) {
            return file.delete();
        }

        return false;
    }

    public static String getCacheRoot(Context context) {
        String cacheDir = null;
        // Uses the internal cache directory, and the external one only when that is null.
        if (context.getCacheDir() != null) {
            cacheDir = context.getCacheDir() + File.separator + "offlineweb";
        } else {
            cacheDir = context.getExternalCacheDir() + File.separator + "offlineweb";
        }

        File offlineHomeFile = new File(cacheDir);
        if (!offlineHomeFile.exists()) {
            // mkdir creates only the last level; if it fails, the method returns null rather than
            // a path that does not exist.
            boolean result = offlineHomeFile.mkdir();
            String msg = "1. create offline_web directory: "
                    + offlineHomeFile.getAbsolutePath() + " result: " + result;
            if (result == false) {
                cacheDir = null;
            }
        }

        return cacheDir;
    }


    /**
     * Orders files by last-modified time ascending, so the oldest come first; names are not
     * compared.
     */
    public static class FileNameComparator implements Comparator<File> {

        @Override
        public int compare(File lhs, File rhs) {
            if (lhs.lastModified() > rhs.lastModified()) {
                return 1;
            } else if (lhs.lastModified() == rhs.lastModified()) {
                return 0;
            } else {
                return -1;
            }
        }
    }

    // the names the offline cache's classes call

    public static String getCacheDir(Context context) {
        return getCacheRoot(context);
    }

    public static String getCachePath(Context context) {
        return getCacheRoot(context);
    }

    /**
     * Context overload of getDirSize: measures the whole cache root rather than a given path.
     */
    public static long getDirSize(Context context) {
        return getCacheSize(context);
    }

    public static String getFileName(String url, boolean useDomain) {
        return buildCacheName(url, useDomain);
    }

    public static String toFileName(String url, boolean useDomain) {
        return buildCacheName(url, useDomain);
    }

    public static String getFilePath(String cacheRoot, String url, boolean useDomain) {
        return findCachedFile(cacheRoot, url, useDomain);
    }

    public static String getHtmlCachePath(String cacheRoot, String url, boolean useDomain) {
        return findCachedFile(cacheRoot, url, useDomain);
    }

    public static void markUsed(File file) {
        touch(file);
    }

    public static boolean deleteFile(Context context, String name) {
        return deleteCached(context, name);
    }
}
