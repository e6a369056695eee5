/*
 * Keeps cached pages and resources as files in the context's cache directory, and pairs each body
 * file with a sibling file ending in _headers that holds its response headers as JSON. Headers are
 * written with a Response-Time in epoch seconds. They are read back to decide expiry from max-age
 * and to check a resource body against its Content-Length. Cleanup works from the configurations
 * in the ResourceStore: clearFragmentFiles deletes files that no configuration refers to,
 * trimCache then evicts whole pages once the directory passes 10 MB, and removePage deletes one
 * page's files along with its configuration.
 */
package fenreria.video;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfflineStore {
    /**
     * This is 10 MiB, compared against the whole cache directory size in trimCache.
     */
    private static final int CACHE_MAX_SIZE = 10 * 1024 * 1024;
    private static final String TAG = "OfflineStore";
    public final Context context;
    public final ResourceStore configStore;
    /**
     * Resolved once in the constructor; clearFragmentFiles looks the directory up again from
     * context instead of reading this field.
     */
    public final String cacheDir;

    public OfflineStore(Context context, ResourceStore configStore) {
        this.context = context;
        this.configStore = configStore;
        this.cacheDir = CacheUtils.getCacheDir(context);
    }

    /**
     * Scans every entry and keeps the result parsed from the first value of the last Cache-Control
     * key it meets, matched ignoring case; a map with no such key, or a null map, gives 0.
     */
    public static int getMaxAge(Map<String, List<String>> headers) {
        int maxAge = 0;
        if (headers != null) {
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                String key = entry.getKey();
                List<String> value = entry.getValue();
                if (value != null && value.size() != 0) {
                    if (key.equalsIgnoreCase("Cache-Control")) {
                        String val = value.get(0);
                        maxAge = parseMaxAge(val);
                    }
                }
            }
        }
        return maxAge;
    }

    /**
     * The name is the page-style file name of the link (second argument true) with _headers
     * appended, placed in the given directory.
     */
    public static File getHeaderFile(String cacheDir, String link) {
        String fileName = CacheUtils.getFileName(link, true);
        fileName += "_headers";
        return new File(cacheDir, fileName);
    }

    /**
     * Returns the first value of the first entry whose name matches ignoring case, so when two
     * keys differ only in case the map's iteration order decides which one wins.
     */
    public static String getHeaderValue(Map<String, List<String>> headers, String key) {
        if (headers == null) return null;
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            String name = entry.getKey();
            List<String> values = entry.getValue();
            if (values != null && values.size() != 0) {
                if (name.equalsIgnoreCase(key)) {
                    return values.get(0);
                }
            }
        }
        return null;
    }

    /**
     * Returns the first Response-Time value that parses as an int; saveHeaders writes it in epoch
     * seconds, and 0 means missing.
     */
    public static int getResponseTime(Map<String, List<String>> headers) {
        if (headers == null) return 0;
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            String key = entry.getKey();
            List<String> value = entry.getValue();
            if (value != null && value.size() != 0) {
                if (key.equalsIgnoreCase("Response-Time")) {
                    String val = value.get(0);
                    try {
                        return Integer.parseInt(val);
                    } catch (Exception e) {
                        // not a number, look at the next entry
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Applies the same suffix as getHeaderFile to a path that is already resolved, so callers can
     * derive the headers path from a path stored in a config.
     */
    public static String getHeaderFileName(String cachePath) {
        return cachePath + "_headers";
    }

    /**
     * Lowercases the value, splits it on commas and returns the first directive that is exactly
     * max-age=digits after trimming; for example "public, Max-Age=600" gives 600, while
     * "s-maxage=60" or a quoted "max-age=\"60\"" give 0.
     */
    public static int parseMaxAge(String cacheControlVal) {
        if (cacheControlVal == null) {
            return 0;
        }
        cacheControlVal = cacheControlVal.toLowerCase();
        String[] splits = cacheControlVal.split(",");
        // The anchors make the pattern match the whole trimmed directive, so a value like
        // max-age=60x is rejected.
        Pattern pattern = Pattern.compile("^max-age=(\\d+)$");
        for (String split : splits) {
            Matcher matcher = pattern.matcher(split.trim());
            if (matcher.find()) {
                String m = matcher.group(1);
                try {
                    return Integer.parseInt(m);
                } catch (Exception e) {
                    // out of int range, look at the next directive
                }
            }
        }
        return 0;
    }

    /**
     * Writes body under the page-style name for link and returns the path written, or null on
     * IOException so the caller can detect the failure.
     */
    public String savePage(String link, byte[] body) {
        String htmlFileName = CacheUtils.getFileName(link, true);
        String filePath = this.cacheDir + File.separator + htmlFileName;
        File file = new File(filePath);
        try {
            FileUtil.writeBytes(file, body);

            String msg = "save body: " + UrlUtils.stripQuery(link) + " to " + file.getAbsolutePath();

            return filePath;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null when the headers file is missing, unreadable or not valid JSON; otherwise it
     * maps each key whose value is a JSON array to that array's elements as strings, and skips
     * keys whose value is not an array.
     */
    public Map<String, List<String>> readHeaders(String link) {
        File file;
        file = getHeaderFile(this.cacheDir, link);
        if (!file.exists()) {
            return null;
        }
        String content = null;
        try {
            content = FileUtil.readText(file, "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (content == null) {
            return null;
        }

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject == null) {
            return null;
        }

        Map<String, List<String>> result = new HashMap<>();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            JSONArray array = jsonObject.optJSONArray(key);
            if (array == null) {
                continue;
            }
            List<String> values = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                // optString turns elements that are not strings into their text form, so a stored
                // number 5 becomes "5".
                String val = array.optString(i);
                if (val == null) continue;
                values.add(val);
            }
            result.put(key, values);
        }

        return result;
    }

    /**
     * Collects every path the configs still reference, each body path plus its _headers sibling,
     * then deletes every other file in the cache directory. Because this method and trimCache both
     * lock this object, the call from trimCache reenters the same lock without blocking.
     */
    public final synchronized void clearFragmentFiles() {
        Collection<OfflineConfig> configs = this.configStore.getConfigs();
        Set<String> fileSet = new HashSet<>();
        for (OfflineConfig config : configs) {
            if (config.getHtml() != null && config.getHtml().getPath() != null) {
                fileSet.add(config.getHtml().getPath());
                String headerName = getHeaderFileName(config.getHtml().getPath());
                fileSet.add(headerName);
            }
            List<OfflineConfig.AssetConfig> resources = config.getResources();
            if (resources != null) {
                for (OfflineConfig.AssetConfig resource : resources) {
                    if (resource == null || resource.getPath() == null) continue;
                    fileSet.add(resource.getPath());
                    String headerName = getHeaderFileName(resource.getPath());
                    fileSet.add(headerName);
                }
            }
        }

        String cacheDir = CacheUtils.getCacheDir(context);
        if (cacheDir == null) return;

        File dir = new File(cacheDir);
        File[] files = dir.listFiles();
        if (files == null) return;

        int count = 0;
        for (File file : files) {
            // Config paths are matched against absolute paths here, so a file is kept only if its
            // config stores the path in that same form.
            String filePath = file.getAbsolutePath();
            // Files whose path ends in _config are never deleted here, whatever the configs
            // contain.
            if (filePath.endsWith("_config")) {
                continue;
            }
            if (!fileSet.contains(filePath)) {
                count++;
                boolean deleted = file.delete();
                String msg = "clearFragmentFiles: " + file.getName() + ", deleted: " + deleted;
            }
        }

        String msg = "clearFragmentFiles, count: " + count;
    }

    /**
     * Serializes each non-null header key with its value list, then sets Response-Time. It keeps
     * the time from any previously stored headers and only stamps the current epoch second when
     * none exists, so rewriting the headers for a link does not reset its age for isCacheExpired.
     */
    public void saveHeaders(String link, Map<String, List<String>> headers) {
        JSONObject jsonObject = new JSONObject();
        for (String key : headers.keySet()) {
            // A null key cannot name a JSON property, so it is skipped.
            if (key == null) continue;
            List<String> value = headers.get(key);
            JSONArray array = new JSONArray(value);
            try {
                jsonObject.put(key, array);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The old file is read before it is overwritten below, so its Response-Time and
        // Content-Type are still available.
        Map<String, List<String>> oldHeaders = readHeaders(link);
        int responseTime = getResponseTime(oldHeaders);
        if (responseTime == 0) responseTime = (int) (System.currentTimeMillis() / 1000L);
        List<String> value = new ArrayList<>();
        value.add(String.valueOf(responseTime));
        try {
            // Overwrites any incoming header spelled exactly Response-Time.
            jsonObject.put("Response-Time", new JSONArray(value));
        } catch (JSONException e) {
        }
        if (oldHeaders != null) {
            for (Map.Entry<String, List<String>> entry : oldHeaders.entrySet()) {
                if (entry.getValue() == null) continue;
                // The old key is matched ignoring case, but the new object is checked only for the
                // exact spelling Content-Type.
                if ("Content-Type".equalsIgnoreCase(entry.getKey())) {
                    if (!jsonObject.has("Content-Type")) {
                        // keep the previously stored content type when the new headers lack one
                        JSONArray array = new JSONArray(entry.getValue());
                        try {
                            jsonObject.put("Content-Type", array);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }
            }
        }
        File headersFile = getHeaderFile(this.cacheDir, link);
        String content = jsonObject.toString();

        try {
            // An IOException is only printed, so the caller gets no signal when the headers were
            // not saved.
            FileUtil.writeText(headersFile, content, "utf-8", false);

            String msg = "save headers: " + UrlUtils.stripQuery(link) + " to " + headersFile.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    /**
     * Runs clearFragmentFiles first so that orphaned files do not count toward the size. If the
     * directory is still over CACHE_MAX_SIZE, it sorts the configs' html files with
     * FileNameComparator and removes pages from the end of that order. The number removed is 40%
     * of the pages plus one, capped at the page count: 10 pages give min(10, 5) = 5, 1 page gives
     * min(1, 1) = 1, and 0 pages give 0.
     */
    public synchronized void trimCache() {
        clearFragmentFiles();

        long size = CacheUtils.getDirSize(context);
        String msg = "dirSize: " + FileSizes.format(size);
        if (size > CACHE_MAX_SIZE) {
            Collection<OfflineConfig> configs = this.configStore.getConfigs();
            List<File> htmlFiles = new LinkedList<>();
            Map<String, String> htmlPathMap = new HashMap<>();
            for (OfflineConfig config : configs) {
                String filePath = null;
                if (config.getHtml() != null) {
                    filePath = config.getHtml().getPath();
                }
                if (filePath != null) {
                    htmlFiles.add(new File(filePath));
                    htmlPathMap.put(filePath, config.getHtmlUrl());
                }
            }
            Collections.sort(htmlFiles, new CacheUtils.FileNameComparator());

            int htmlCount = htmlFiles.size();
            int removeCount = Math.min(htmlCount, (int) (htmlCount * 0.4 + 1));
            for (int i = 0; i < removeCount; i++) {
                // Indexes from the end backwards, so the files that sort last are evicted first.
                File file = htmlFiles.get(htmlFiles.size() - 1 - i);
                String path = file.getAbsolutePath();
                String htmlUrl = htmlPathMap.get(path);
                removePage(htmlUrl);
            }
        }

    }

    /**
     * Passing true selects the page naming; the result is null only when CacheUtils gives no path,
     * and the file is not checked for existence.
     */
    public File getPageFile(String link) {
        String path = CacheUtils.getFilePath(this.cacheDir, link, true);
        if (path == null) {
            return null;
        }
        return new File(path);
    }

    /**
     * Passing false selects the resource naming. The file is rejected when the stored headers give
     * a nonzero, parsable Content-Length that differs from its length; for example a header of
     * 2048 with a 1500-byte file returns null. A missing or unparsable header skips the check.
     */
    public File findResourceCache(String link) {
        String path = CacheUtils.getFilePath(this.cacheDir, link, false);
        if (path == null) {
            return null;
        }

        Map<String, List<String>> headers = readHeaders(link);
        String contentLengthStr = getHeaderValue(headers, "Content-Length");
        long contentLength = 0;
        if (contentLengthStr != null) {
            try {
                contentLength = Long.parseLong(contentLengthStr);
            } catch (Exception e) {
                contentLength = 0;
            }
        }
        File file = new File(path);
        if (contentLength != 0) {
            // File.length is 0 for a file that does not exist, so a missing file fails this check
            // whenever a length was recorded.
            if (contentLength != file.length()) {
                String msg = String.format(
                        Locale.ENGLISH,
                        "findResourceCache error, file length: (%d) != contentLength: (%d)",
                        file.length(),
                        contentLength
                );
                Log.e(TAG, msg);
                return null;
            }
        }

        return file;
    }

    /**
     * A link is expired unless both max-age and Response-Time are positive and the current epoch
     * second is not past their sum. For example, a Response-Time of 1000 with max-age 600 stays
     * fresh through second 1600 and is expired at 1601. A missing headers file counts as expired.
     */
    public boolean isCacheExpired(String link) {
        Map<String, List<String>> headers = readHeaders(link);
        if (headers == null) {
            Log.w(TAG, "isCacheExpired, headers is null.");
            return true;
        }
        int maxAge = getMaxAge(headers);
        int responseTime = getResponseTime(headers);
        int expiredTime = responseTime + maxAge;
        boolean expired = true;
        if (maxAge > 0 && responseTime > 0) {
            expired = ((int) (System.currentTimeMillis() / 1000L)) > expiredTime;
        }

        String msg = "isCacheExpired, "
                + UrlUtils.stripQuery(link)
                + " lastUpdated: " + responseTime
                + ", expired: " + expiredTime
                + ", current: " + ((int) (System.currentTimeMillis() / 1000L))
                + ", maxAge: " + maxAge + ", isExpired: " + expired;

        return expired;
    }

    /**
     * Looks up the config for link and deletes the html file, each resource file and their
     * _headers siblings by file name through CacheUtils.deleteFile, then removes the config. It
     * returns false only when no config exists, and true even when some deletions fail.
     */
    public boolean removePage(String link) {
        OfflineConfig config = this.configStore.getConfig(link);
        if (config == null) {
            Log.e(TAG, "removePage error: config not found.");
            return false;
        }

        OfflineConfig.AssetConfig asset = config.getHtml();
        if (asset != null) {
            String path = asset.getPath();
            if (path != null) {
                File file = new File(path);
                String msg;
                // Only the file name is passed on, so the directory part of the stored path is not
                // used for the deletion.
                boolean deleted = CacheUtils.deleteFile(this.context, file.getName());
                msg = "removePage, delete html '" + file.getName() + "' deleted: " + deleted;

                file = new File(getHeaderFileName(path));
                deleted = CacheUtils.deleteFile(this.context, file.getName());
                msg = "removePage, delete html header '" + file.getName() + "' deleted: " + deleted;
            }
        }

        List<OfflineConfig.AssetConfig> resources = config.getResources();
        if (resources != null) {
            for (OfflineConfig.AssetConfig resource : resources) {
                String path = resource.getPath();
                if (path == null) continue;
                File file = new File(path);
                String msg;
                boolean deleted = CacheUtils.deleteFile(this.context, file.getName());
                msg = "removePage, delete resource '" + file.getName() + "' deleted: " + deleted;

                file = new File(getHeaderFileName(path));
                deleted = CacheUtils.deleteFile(this.context, file.getName());
                msg = "removePage, delete resource header '" + file.getName() + "' deleted: " + deleted;
            }
        }

        boolean ret = this.configStore.removeConfig(link);
        String msg = "removePage, delete config deleted: " + ret;

        return true;
    }
}
