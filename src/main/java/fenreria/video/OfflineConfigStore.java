/*
 * Keeps offline configurations as JSON files in the cache directory, one per HTML URL, each named
 * after that URL with a _config suffix. Reads go through readConfigFile, which parses the file and
 * stamps the result with the file's modification time; saveConfig merges a new config with any
 * copy already on disk before rewriting it. loadConfigs scans the directory and, when asked,
 * clears asset paths whose files are gone and saves the result. When monitoring is on, a file
 * observer on the same directory reports creation, rewriting and deletion of config files to a
 * listener, including writes made by this class.
 */
package fenreria.video;

import android.content.Context;
import android.os.FileObserver;
import android.util.Log;

import androidx.annotation.Nullable;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class OfflineConfigStore {

    /**
     * Callbacks receive the config file name as reported by the observer, which readConfigByName
     * can resolve.
     */
    public interface ConfigListener {
        public void onConfigCreated(String filename);
        public void onConfigDeleted(String filename);
        public void onConfigChanged(String filename);
    }

    public Context context;
    public Gson gson;
    public ConfigFileObserver fileObserver;
    public ConfigListener listener;

    public OfflineConfigStore(Context context) {
        this(context, true);
    }

    /**
     * When monitorChanges is true and a cache path exists, watching starts at once; otherwise
     * fileObserver stays null and no listener events fire.
     */
    public OfflineConfigStore(Context context, boolean monitorChanges) {
        this.context = context;
        this.gson = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .create();

        String cachePath = CacheUtils.getCachePath(this.context);
        if (cachePath != null && monitorChanges) {
            this.fileObserver = new ConfigFileObserver(cachePath);
            this.fileObserver.startWatching();
        }
    }

    public class ConfigFileObserver extends FileObserver {
        public ConfigFileObserver(String path) {
            // Only finished writes, creations and deletions are watched, so a rewrite through
            // saveConfig shows up as CLOSE_WRITE.
            super(path, FileObserver.CLOSE_WRITE | FileObserver.CREATE | FileObserver.DELETE);
        }

        @Override
        public void onEvent(int event, String path) {
            if (!OfflineConfigStore.isConfigFileName(path))
                return;
            if (event == FileObserver.CREATE) {
                String message = "onEvent create: " + path;
                if (listener != null)
                    listener.onConfigCreated(path);
            }
            else if (event == FileObserver.CLOSE_WRITE) {
                String message = "onEvent closeWrite: " + path;
                if (listener != null)
                    listener.onConfigChanged(path);
            }
            else if (event == FileObserver.DELETE) {
                String message = "onEvent delete: " + path;
                if (listener != null)
                    listener.onConfigDeleted(path);
            }
        }
    }

    /**
     * Checks the HTML asset and each resource for both its file and its header file; when either
     * is missing it clears the asset's path and resets its response time to 0, changing config in
     * place. Returns false if anything was cleared or config is null, so false means config now
     * differs from what was read.
     */
    public static boolean checkResourcePaths(OfflineConfig config) {
        if (config == null)
            return false;

        boolean result = true;

        // check html asset paths
        OfflineConfig.AssetConfig html = config.getHtml();
        if (html != null && html.getPath() != null) {
            String path = html.getPath();
            File pathFile = new File(path);
            if (!pathFile.exists() || !pathFile.isFile()) {
                String message = "checkConfigResourcePath, html path not exists: " + pathFile.getPath();
                html.setPath(null);
                html.setResponseTime(0L);
                result = false;
            }
            // The header name comes from the local copy of the original path, so it is still
            // checked after the path was cleared above.
            File headerFile = new File(OfflineStore.getHeaderFileName(path));
            if (!headerFile.exists() || !headerFile.isFile()) {
                String message = "checkConfigResourcePath, html header path not exists: " + headerFile.getPath();
                html.setPath(null);
                html.setResponseTime(0L);
                result = false;
            }
        }

        // check resource asset paths
        List<OfflineConfig.AssetConfig> resources = config.getResources();
        // With no resource list, the result reflects only the HTML check.
        if (resources == null)
            return result;

        for (OfflineConfig.AssetConfig resource : resources) {
            // Assets with no path, such as ones already cleared, are skipped and do not affect the
            // result.
            if (resource == null || resource.getPath() == null)
                continue;

            String path = resource.getPath();
            File pathFile = new File(path);
            if (!pathFile.exists() || !pathFile.isFile()) {
                String message = "checkConfigResourcePath, resource path not exists: " + pathFile.getPath();
                resource.setPath(null);
                resource.setResponseTime(0L);
                result = false;
            }
            File headerFile = new File(OfflineStore.getHeaderFileName(path));
            if (!headerFile.exists() || !headerFile.isFile()){
                String message = "checkConfigResourcePath, resource header path not exists: " + headerFile.getPath();
                resource.setPath(null);
                resource.setResponseTime(0L);
                result = false;
            }
        }
        return result;
    }

    /**
     * The _config suffix is what isConfigFileName, the observer and loadConfigs use to recognise
     * these files; a URL mapped to abc becomes abc_config.
     */
    public static String getConfigFileName(String url) {
        return CacheUtils.toFileName(url, true) + "_config";
    }

    public static boolean isConfigFileName(String filename) {
        if (filename == null)
            return false;
        return filename.endsWith("_config");
    }

    /**
     * Returns null on read errors and on any parse exception; lastModified is taken from the file,
     * not from the JSON.
     */
    public final OfflineConfig readConfigFile(File file)  {
        String json;
        try {
            json = FileUtil.readText(file, "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        try {
            OfflineConfig config = gson.fromJson(json, OfflineConfig.class);
            if (config != null) {
                config.setLastModified(file.lastModified());
            }
            return config;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Resolves a bare name inside the cache directory and returns null unless it names an existing
     * regular file.
     */
    public File getConfigFile(String filename) {
        String cachePath = CacheUtils.getCachePath(context);
        if (cachePath == null)
            return null;

        File configFile = new File(cachePath, filename);
        if (!configFile.exists() || !configFile.isFile())
            return null;

        return configFile;
    }

    @Nullable
    public List<OfflineConfig> getAllConfigs() {
        return loadConfigs(true);
    }

    @Nullable
    public List<OfflineConfig> loadConfigs(boolean fixResourcePaths) {
        String cachePath = CacheUtils.getCachePath(context);
        if (cachePath == null)
            return null;

        File cacheDir = new File(cachePath);
        if (!cacheDir.exists() || !cacheDir.isDirectory()) {
            return null;
        }

        List<OfflineConfig> configs = null;
        File[] files = cacheDir.listFiles();
        if (files == null)
            return null;

        configs = new ArrayList<>();

        for (File file : files) {
            String filename = file.getName();
            if (OfflineConfigStore.isConfigFileName(filename)) {
                OfflineConfig config = readConfigFile(file);
                if (config != null) {
                    // Writes the cleared paths back so later loads see them; the list keeps the
                    // checked object, not the value saveConfig returns.
                    if (fixResourcePaths && !OfflineConfigStore.checkResourcePaths(config)) {
                        // apply resource check result to config file
                        saveConfig(config);
                    }
                    configs.add(config);
                }
            }
        }

        return configs;
    }

    public void setListener(ConfigListener listener) {
        this.listener = listener;
    }

    /**
     * The file is keyed by the HTML asset's URL, so a config without an HTML asset cannot be
     * saved. Returns the object actually written, which after a merge is the result of mergeWith
     * rather than the argument, or null on any failure.
     */
    public OfflineConfig saveConfig(OfflineConfig config) {
        OfflineConfig.AssetConfig htmlAssetConfig = config.getHtml();
        if (htmlAssetConfig == null) {
            Log.e("OfflineConfigStore", "saveConfig error: htmlAssetConfig is null.");
            return null;
        }
        String cachePath = CacheUtils.getCachePath(context);
        if (cachePath == null) {
            Log.e("OfflineConfigStore", "saveConfig error: cachePath is null.");
            return null;
        }
        String name = OfflineConfigStore.getConfigFileName(htmlAssetConfig.getUrl());
        String filePath = cachePath + File.separator + name;
        File file = new File(filePath);

        // merge configuration settings
        if (file.exists()) {
            OfflineConfig oldConfig = readConfigFile(file);
            if (oldConfig != null) {
                String mergeMessage = "saveConfig, merge:\n" + config + "\nold config: \n"+ oldConfig;
                // mergeWith is called on the new config with the stored one as its argument, and
                // its result replaces config for the write.
                config = config.mergeWith(oldConfig);
            }
        }

        String saveMessage = "saveConfig: \n" + config;

        String json = gson.toJson(config);
        if (json == null) {
            Log.e("OfflineConfigStore", "saveConfig error: convert config to json error.");
            return null;
        }

        try {
            FileUtil.writeText(file, json, Charset.forName("utf-8"), false);
        } catch (IOException e) {
            Log.e("OfflineConfigStore", "saveConfig error", e);
            return null;
        }
        // Stamps the saved object with the file's new modification time, matching what
        // readConfigFile would set.
        config.setLastModified(file.lastModified());
        String successMessage = "saveConfig success to " + file.getName();
        return config;
    }

    /**
     * Returns File.delete's result, or false when the cache path is missing or no config exists
     * for htmlUrl.
     */
    public boolean deleteConfig(String htmlUrl) {
        String cachePath = CacheUtils.getCachePath(context);
        if (cachePath == null) {
            Log.e("OfflineConfigStore", "deleteConfig error: cachePath is null.");
            return false;
        }
        String name = getConfigFileName(htmlUrl);
        String filePath = cachePath + File.separator + name;
        File file = new File(filePath);
        if (file.exists()) {
            return file.delete();
        }
        Log.e("OfflineConfigStore", "deleteConfig error: file '" + name + "' not exists.");
        return false;
    }

    /**
     * Looks up by HTML URL rather than file name and, unlike getConfigFile, checks only existence
     * before reading.
     */
    public OfflineConfig getConfig(String htmlUrl) {
        String cachePath = CacheUtils.getCachePath(context);
        if (cachePath == null) {
            Log.e("OfflineConfigStore", "getConfig error: cachePath is null.");
            return null;
        }
        String name = getConfigFileName(htmlUrl);
        String filePath = cachePath + File.separator + name;
        File file = new File(filePath);
        if (file.exists()) {
            return readConfigFile(file);
        }
        Log.e("OfflineConfigStore", "getConfig error: file not exists.");
        return null;
    }

    /**
     * Takes a stored file name, such as one passed to ConfigListener, instead of a URL.
     */
    public OfflineConfig readConfigByName(String filename) {
        File file = getConfigFile(filename);
        if (file == null)
            return null;
        return readConfigFile(file);
    }
}
