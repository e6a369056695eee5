/*
 * Keeps downloaded assets in an adflyassets folder under the app cache, naming each file after its
 * key and bounding the folder at 150 MiB. saveFile moves a finished file in and then calls
 * trimCache, which deletes the entries with the oldest modified time once the folder is over the
 * limit. getCachedFile refreshes a hit's modified time through touch, so recently read files
 * survive trimming longest. The folder is held in the static cacheDir, which every constructor
 * call reassigns.
 */
package fenreria.video;

import android.content.Context;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public class AssetCache {
    public static File cacheDir;
    /**
     * 最大的缓存空间大小
     */
    private static final int MAX_CACHE_SIZE_BYTES = 150 * 1024 * 1024;

    public static AssetCache instance;

    public static synchronized AssetCache getInstance(Context context) {
        if (instance == null) {
            synchronized (AssetCache.class) {
                if (instance == null) {
                    instance = new AssetCache(context);
                }
            }
        }
        return instance;
    }

    public AssetCache(Context context) {
        // Uses the internal cache dir and falls back to the external one only when getCacheDir
        // returns null.
        cacheDir = context.getCacheDir() != null ? new File(context.getCacheDir(), "adflyassets") : new File(context.getExternalCacheDir(), "adflyassets");
        //必须有上一层目录才可能有本层目录
        if (cacheDir.getParentFile() != null && !cacheDir.getParentFile().exists()) {
            cacheDir.getParentFile().mkdir();
        }
        if (!cacheDir.exists()) {
            cacheDir.mkdir();
        }
    }

    /**
     * 将文件保存进缓存中
     *
     * @param url 缓存键
     * @param srcFile 要移入缓存的文件
     */
    public File saveFile(String url, File srcFile) {
        // The destination name is built only from the key, so saving the same key again replaces
        // the earlier file.
        String filename = keyToFileName(url);
        String dstPath = cacheDir + File.separator + filename;

        File dstfile = new File(dstPath);
        if (dstfile.exists()) {
            dstfile.delete();
        }

        // renameTo moves rather than copies. If it fails, the method returns null and srcFile
        // stays where it was. Trimming runs only after a successful move.
        if (srcFile.renameTo(dstfile)) {
            trimCache();
            return dstfile;
        }

        return null;
    }

    public void trimCache() {
        synchronized (this) {
            //如果缓存目录不存在那return
            if (!cacheDir.exists()) {
                return;
            }
            File[] files = cacheDir.listFiles();
            if (files == null) {
                return;
            }
            int dirSize = 0;
            // Only direct entries of the folder are summed.
            for (int i = 0; i < files.length; i++) {
                dirSize += files[i].length();
            }
            String dirSizeMessage = "dirSize: " + FileSizes.format(dirSize);

            //大于最大缓存大小会清理缓存
            if (dirSize > MAX_CACHE_SIZE_BYTES) {
                String message = "dirSize large then " + FileSizes.format(MAX_CACHE_SIZE_BYTES) + ", free cache";

                // The number removed is 40% of the entries plus one, truncated: 10 files give 5
                // and 3 files give 2. Removal goes by this count, not until the size falls below
                // the limit.
                int removeCount = (int) ((0.40 * files.length) + 1);
                // The comparator sorts ascending by lastModified, so index 0 is the file saved or
                // read least recently.
                Arrays.sort(files, new LastModifiedComparator());
                for (int i = 0; i < removeCount; i++) {
                    files[i].delete();
                }
            }
        }
    }

    /**
     * Recreates the parent and the folder if they were removed after construction, then returns
     * the folder's absolute path.
     */
    public String getCacheDirPath() {
        if (cacheDir.getParentFile() != null && !cacheDir.getParentFile().exists()) {
            cacheDir.getParentFile().mkdir();
        }
        if (!cacheDir.exists()) {
            cacheDir.mkdir();
        }
        return cacheDir.getAbsolutePath();
    }

    public File getCachedFile(String url) {
        String filename = keyToFileName(url);
        String dstPath = cacheDir + File.separator + filename;
        File file = new File(dstPath);
        if (file.exists()) {
            // Refreshing the time on each hit makes trimming evict by last use rather than by save
            // time.
            touch(file);
            return file;
        }
        return null;
    }

    public final synchronized void touch(File file) {
        file.setLastModified(System.currentTimeMillis());
    }

    public static String keyToFileName(String key) {
        // Concatenates the key's String.hashCode in hex with Md5Utils.md5 of the key.
        return Integer.toHexString(key.hashCode()) + Md5Utils.md5(key);
    }

    public static class LastModifiedComparator implements Comparator<File> {
        @Override
        public int compare(final File f1, final File f2) {
            if (f1.lastModified() > f2.lastModified()) {
                return 1;
            } else if (f1.lastModified() == f2.lastModified()) {
                return 0;
            } else {
                return -1;
            }
        }
    }
}
