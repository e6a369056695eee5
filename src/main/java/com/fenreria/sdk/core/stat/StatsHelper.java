/*
 * Collects statistics events and uploads them in batches to the endpoint given by a StatsConfig.
 * Inserts run one at a time on a single-thread executor. Each event becomes one JSON line in the
 * disk log, or in the in-memory EventCache buffer when the disk write fails, and a log or buffer
 * over 10 KB is rotated or flushed and starts an upload pass. Uploads run on a cached pool, where
 * each task sends a log as one JSON body grouped by module, then removes or restores it.
 * initialize must run first; the four queuing entry points otherwise log and return.
 */
package com.fenreria.sdk.core.stat;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.fenreria.sdk.core.net.http.Http;

import sdk.impl.core.internal.stat.DiskLog;
import sdk.impl.core.internal.stat.EventCache;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StatsHelper {
    public static final String LTAG = "Stats";
    /**
     * Singleton set by the first initialize call; this class never clears or replaces it.
     */
    public static StatsHelper instance;

    /**
     * 10 * 1024 = 10240, compared against the log file's length in bytes and the cache buffer's
     * length in chars.
     */
    public static final long MAX_LOG_FILE_LENGTH = 10 * 1024;

    /**
     * Runs inserts, flushes, rotations and directory scans one after another in submission order,
     * so these steps on the logs do not overlap each other.
     */
    public final ExecutorService singleExecutor;
    /**
     * Runs uploads in parallel with no thread limit, one task per file or event batch.
     */
    public final ExecutorService cachedExecutor;

    public final StatsConfig config;
    public final EventCache eventCache;
    public final DiskLog diskLog;

    public static final int LOG_TYPE_UI = 0;
    public static final int LOG_TYPE_SO = 1;

    public static boolean isInitialized() {
        if (instance == null) {
            Log.e("FenreRia", "Stats not initialized.");
            return false;
        }
        return true;
    }

    /**
     * Only the first call takes effect; later calls, even with another config, are ignored.
     */
    public static void initialize(Context context, StatsConfig config) {
        if (instance == null) {
            instance = new StatsHelper(context, config);
        }
    }


    /**
     * Queues the events for storage rather than upload; events that config.needUploadLog rejects
     * are logged and dropped. Each accepted event is written as one line of JSON text, so stored
     * logs are newline-delimited JSON that UploadFileTask later splits.
     */
    public static void asyncInsertStat(final StatsEvent[] events) {
        if (!isInitialized()) {
            return;
        }

        instance.singleExecutor.execute(new Runnable() {
            @Override
            public void run() {
                for (StatsEvent event : events) {
                    if (!isInitialized()) {
                        continue;
                    }

                    if (!instance.config.needUploadLog(event)) {
                        Log.w(LTAG, "event not insert: " + event.getEventName());
                    } else {
                        String log = event.toJsonTree().toString();
                        DiskLog diskLog = instance.diskLog;

                        // Stays false when storePath is null, the file cannot be created or the
                        // append fails; any of these sends the line to the memory cache instead.
                        Boolean insertSuccess = false;
                        if (diskLog.storePath != null) {
                            File logFile = new File(diskLog.logFilePath);
                            // Rotates before appending: a file at 10241 bytes is rotated and
                            // startUpload is called, and this event then goes to whatever file is
                            // at logFile's path, which was read before the rotation.
                            if (logFile.exists() && logFile.length() > MAX_LOG_FILE_LENGTH) {
                                String info = String.format("%s length is %d > %d, startUpload",
                                        logFile.getName(), logFile.length(), MAX_LOG_FILE_LENGTH);
                                diskLog.rotateLogFile();
                                StatsHelper.startUpload();
                            }

                            boolean fileReady = true;
                            // createNewFile returns false when a directory occupies the path, so
                            // such a path is treated as not ready and the event falls back to the
                            // cache.
                            if (!logFile.exists() || logFile.isDirectory()) {
                                try {
                                    fileReady = logFile.createNewFile();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    fileReady = false;
                                }
                            }

                            if (fileReady) {
                                insertSuccess = DiskLog.appendToFile(logFile, log);
                            }
                        } else {
                            Log.e("Stats DiskLog", "insertLog error: mStorePath is null");
                        }

                        if (!insertSuccess) {
                            Log.e(LTAG, "disk log cache insert error");
                            final EventCache cache = instance.eventCache;
                            // The cache object is locked so the size check, flush and append act
                            // as one step against any other code that locks it.
                            synchronized (cache) {
                                // A buffer over 10240 chars is flushed to upload, and an upload
                                // pass is started before this line is appended.
                                if (cache.buffer.length() > MAX_LOG_FILE_LENGTH) {
                                    cache.flushToUpload();
                                    startUpload();
                                }
                                // insert to cache
                                if (cache.buffer.length() > 0) {
                                    cache.buffer.append("\n");
                                }
                                cache.buffer.append(log);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Sends events straight to the server without storing them first. Filtering runs on the
     * caller's thread and the POST runs on the cached pool. If the upload fails, UploadEventsTask
     * hands the events to asyncInsertStat, so they reach the disk log for a later pass.
     */
    public static void asyncUploadStats(StatsEvent[] events) {
        if (!isInitialized()) {
            return;
        }

        ArrayList<StatsEvent> arrayList = new ArrayList<>();
        for (StatsEvent event : events) {
            if (!instance.config.needUploadLog(event)) {
                String info = "event not insert: " + event.getEventName();
                Log.w(LTAG, info);
            } else {
                arrayList.add(event);
            }
        }

        UploadEventsTask task = new UploadEventsTask(instance.config, arrayList.toArray(new StatsEvent[0]));
        instance.cachedExecutor.execute(task);
    }

    /**
     * Runs on the single executor after any queued inserts. It makes the same flushToUpload and
     * rotateLogFile calls the insert path makes at its size limit, without starting an upload
     * itself.
     */
    public static void transSaveFiles2Upload() {
        if (!isInitialized()) {
            return;
        }

        instance.singleExecutor.execute(new Runnable() {
            @Override
            public void run() {
                instance.eventCache.flushToUpload();
                instance.diskLog.rotateLogFile();
            }
        });
    }

    /**
     * Queues one UploadFileTask per pending log, from two sources. Names the EventCache lists as
     * uploading are scheduled at once. Upload files in the disk log's directory are found by a
     * scan run on the single executor.
     */
    public static void startUpload() {
        if (!isInitialized()) {
            return;
        }

        StatsConfig config = instance.config;
        // requestUrl is called with a null body only to check that an endpoint is configured; an
        // empty URL stops the pass before anything is queued.
        if (config == null || TextUtils.isEmpty(config.requestUrl(null))) {
            Log.e(LTAG, "startUpload, request url is empty.");
            return;
        }

        // upload uploading file
        ArrayList<String> listSO = new ArrayList<>();
        // Keys are copied into a list first, so each task is queued only after the enumeration has
        // finished.
        Enumeration keys = instance.eventCache.uploadingLogs.keys();
        while (keys.hasMoreElements()) {
            listSO.add((String) keys.nextElement());
        }
        for (String fileStore : listSO) {
            instance.cachedExecutor.execute(new UploadFileTask(instance.config, instance.eventCache, fileStore));
        }

        // upload saved log
        instance.singleExecutor.execute(new Runnable() {
            @Override
            public void run() {
                DiskLog diskLog = instance.diskLog;
                ArrayList<String> list = new ArrayList<>();
                if (diskLog.storePath != null) {
                    File storeDir = new File(diskLog.storePath);
                    if (storeDir.exists()) {
                        File[] files = storeDir.listFiles();
                        if (files != null) {
                            for (File file : files) {
                                // finished log files only, skipping temporary ones
                                if (file.getName().startsWith("upload") && !file.getName().endsWith(".tmp")) {
                                    list.add(file.getName());
                                }
                            }
                        }
                    }
                }
                for (String fileStore : list) {
                    instance.cachedExecutor.execute(new UploadFileTask(instance.config, instance.diskLog, fileStore));
                }
            }
        });
    }

    /**
     * Uploads events directly. An empty array returns without a request, and events whose
     * toJsonTree throws are left out. A non-200 response or any exception passes the whole array
     * to asyncInsertStat for storage.
     */
    public static class UploadEventsTask implements Runnable {
        public final StatsEvent[] events;
        public final StatsConfig config;

        public UploadEventsTask(StatsConfig config, StatsEvent[] events) {
            this.config = config;
            this.events = events;
        }

        @Override
        public void run() {
            String info = "UploadStats, startUpload: " + events.length;

            try {
                if (events.length == 0) {
                    return;
                }

                LinkedList<JsonElement> list = new LinkedList<>();
                for (StatsEvent event : events) {
                    try {
                        list.add(event.toJsonTree());
                    } catch (Exception e) {
                    }
                }

                JsonElement[] jElements = list.toArray(new JsonElement[0]);
                String body = buildUploadBody(config, jElements);

                // The body is sent uncompressed, since bytes is the same array as raw. getBytes
                // uses the platform default charset, which is UTF-8 on Android and matches the
                // declared charset.
                byte[] raw = body.getBytes();
                info = "UploadStats, bytes: " + raw.length + ", zipBytes: " + 0;

                // The URL and extra headers are computed from the final body text, so any value
                // config derives from it matches what is sent.
                String url = config.requestUrl(body);
                Http.HttpBuilder httpBuilder = new Http.HttpBuilder(url);
                byte[] bytes = raw;

                httpBuilder.header("Content-Type", "application/json;charset=UTF-8");
                httpBuilder.body(bytes);
                Map<String, String> headers = config.requestHeaders(body);
                if (headers != null) {
                    for (Map.Entry<String, String> entry : headers.entrySet()) {
                        httpBuilder.header(entry.getKey(), entry.getValue());
                    }
                }
                info = "UploadStats: " + url + "\n" + headers + "\n" + body;

                Http http = httpBuilder.build();
                Http.HttpResult<String> result = http.postExt();
                if (result.code != 200) {
                    asyncInsertStat(events);

                    info = "UploadStats, upload failed: " + result.code + ", saveEvents2Store.";
                    Log.e(LTAG, info);
                    return;
                }

            } catch (Exception e) {
                asyncInsertStat(events);
                String errMsg = e.getMessage();
                String msg = "UploadStats, upload failed: " + errMsg + ", saveEvents2Store.";
                Log.e(LTAG, msg);
            }
        }
    }

    /**
     * Uploads one stored log through an UploadLogStore, which is the EventCache or the DiskLog as
     * startUpload passes them. The file is marked uploading, read, split into lines and sent as
     * one body. It is then removed after a 200 response, or restored with resumeUploadingLog after
     * any other code or an exception, so a later pass can retry it.
     */
    public static class UploadFileTask implements Runnable {
        public final String fileName;
        public final StatsConfig config;
        public final UploadLogStore logStore;

        public UploadFileTask(StatsConfig config, UploadLogStore store, String fileName) {
            this.config = config;
            this.logStore = store;
            this.fileName = fileName;
        }

        @Override
        public void run() {
            String info = fileName + ", startUpload";

            logStore.markUploading(fileName);
            try {
                info = fileName + ", upload file: " + fileName;

                String log = logStore.readUploadingLog(fileName);
                if (log == null) {
                    String msg = fileName + ", getUploadingLog null";
                    return;
                }
                // Each line is parsed alone: "{a}\n{b}" gives two elements, and a line that fails
                // to parse is dropped rather than failing the whole file.
                String[] logs = log.split("\n");

                LinkedList<JsonElement> list = new LinkedList<JsonElement>();
                for (String s : logs) {
                    try {
                        list.add(new JsonParser().parse(s));
                    } catch (Exception e) {
                    }
                }
                JsonElement[] jElements = list.toArray(new JsonElement[0]);
                String body = buildUploadBody(config, jElements);

                byte[] raw = body.getBytes();
                info = "UploadStats, bytes: " + raw.length + ", zipBytes: " + 0;

                String url = config.requestUrl(body);
                Http.HttpBuilder httpBuilder = new Http.HttpBuilder(url);
                byte[] bytes = raw;

                httpBuilder.header("Content-Type", "application/json;charset=UTF-8");
                httpBuilder.body(bytes);
                Map<String, String> headers = config.requestHeaders(body);
                if (headers != null) {
                    for (Map.Entry<String, String> entry : headers.entrySet()) {
                        httpBuilder.header(entry.getKey(), entry.getValue());
                    }
                }
                info = "UploadStats: " + url + "\n" + headers + "\n" + body;

                Http http = httpBuilder.build();
                Http.HttpResult<String> result = http.postExt();
                if (result.code == 200) {
                    boolean removeSuccess = logStore.removeUploadingLog(fileName);

                    info = fileName + ", upload success, remove uploading: " + removeSuccess;
                    return;
                }

                boolean success = logStore.resumeUploadingLog(fileName);
                info = fileName + ", upload failed: " + result.code + result.data + ", resume file name: " + success;
                Log.e(LTAG, info);

            } catch (Exception e) {
                boolean success = logStore.resumeUploadingLog(fileName);
                String errMsg = e.getMessage();
                String msg = fileName + ", upload failed: " + errMsg + ", resume file name: " + success;
                Log.e(LTAG, msg);
            }
        }
    }

    /**
     * Extra params become top-level properties, keeping only String, Boolean, Number and Character
     * values, and events are grouped into one array per module. For example, two events of module
     * "ad" and one of "app" give {extra..., "ad":[{...},{...}], "app":[{...}]}. The "module" key
     * is removed from each event object in place, so the elements passed in are changed.
     */
    public static String buildUploadBody(StatsConfig config, JsonElement[] eventJsons) {
        JsonObject body = new JsonObject();
        Map<String, Object> extraParams = config.getExtraParams();
        for (Map.Entry<String, Object> entry : extraParams.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value instanceof String) {
                body.addProperty(key, (String) value);
            } else if (value instanceof Boolean) {
                body.addProperty(key, (Boolean) value);
            } else if (value instanceof Number) {
                body.addProperty(key, (Number) value);
            } else if (value instanceof Character) {
                body.addProperty(key, (Character) value);
            }
        }

        Map<String, JsonArray> dataMap = new HashMap<>();

        for (JsonElement eventJson : eventJsons) {
            try {
                if (eventJson.isJsonObject()) {
                    JsonObject jsonObject = eventJson.getAsJsonObject();
                    // A non-object element is skipped. An object without "module" makes get return
                    // null, and the exception that follows drops just that event.
                    String module = jsonObject.get("module").getAsString();
                    jsonObject.remove("module");

                    JsonArray jsonArray = dataMap.get(module);
                    if (jsonArray == null) {
                        jsonArray = new JsonArray();
                        dataMap.put(module, jsonArray);

                    }
                    jsonArray.add(jsonObject);
                }
            } catch (Exception ignore) {
            }
        }

        // Module arrays are added after the extra params, so a module with the same name as an
        // extra param replaces that property; module order follows HashMap iteration.
        for (Map.Entry<String, JsonArray> entry : dataMap.entrySet()) {
            String key = entry.getKey();
            JsonArray jsonArray = entry.getValue();
            body.add(key, jsonArray);
        }

        return body.toString();
    }

    /**
     * Reads the first line of /proc/<pid>/cmdline; trim also strips the trailing NUL bytes,
     * because it drops every character up to U+0020. Any failure, including an empty file where
     * readLine returns null, yields null.
     */
    public static String readProcessName() {
        try {
            File cmdlineFile = new File("/proc/" + android.os.Process.myPid() + "/cmdline");
            BufferedReader reader = new BufferedReader(new FileReader(cmdlineFile));
            String processName = reader.readLine().trim();
            reader.close();
            return processName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the absolute path of the Stats folder under the app's files directory, creating it
     * if needed, or null when mkdirs fails.
     */
    public static String getStatsDir(Context context) {
        String statsSubDir = File.separator + "Stats";
        File dir = new File(context.getFilesDir() + statsSubDir);
        if (!dir.exists() || !dir.isDirectory()) {
            if (!dir.mkdirs()) {
                return null;
            }
            // Passing false for ownerOnly grants read and traverse permission to every user, not
            // just the app.
            dir.setReadable(true, false);
            dir.setExecutable(true, false);
        }
        if (!dir.exists()) {
            statsSubDir = File.separator + "Stats";
            dir = new File(context.getExternalCacheDir() + statsSubDir);
            if (!dir.exists() || !dir.isDirectory()) {
                if (!dir.mkdirs()) {
                    return null;
                }
                dir.setReadable(true, false);
                dir.setExecutable(true, false);
            }
        }
        return dir.getAbsolutePath();
    }

    /**
     * The process name comes from config, otherwise from /proc. mainProcess is true only when that
     * name equals the package name, so a process named "a.b:push" in package "a.b" gives false. A
     * null logDir from getStatsDir is passed to DiskLog as is.
     */
    public StatsHelper(Context context, StatsConfig config) {
        this.config = config;

        String logDir = getStatsDir(context);
        this.eventCache = new EventCache();

        String processName = config.getProcessName();
        if (processName == null) {
            processName = readProcessName();
        }
        boolean mainProcess = TextUtils.equals(processName, context.getPackageName());
        this.diskLog = new DiskLog(mainProcess, processName, logDir);
        this.singleExecutor = Executors.newSingleThreadExecutor();
        this.cachedExecutor = Executors.newCachedThreadPool();
    }

    /**
     * Lifecycle of a stored log during upload: markUploading, then readUploadingLog, then
     * removeUploadingLog after success or resumeUploadingLog after failure.
     */
    public interface UploadLogStore {
        boolean markUploading(String fileName);

        String readUploadingLog(String fileName);

        boolean removeUploadingLog(String fileName);

        boolean resumeUploadingLog(String fileName);
    }

    /**
     * Upload settings supplied by the host. requestUrl and requestHeaders receive the body text,
     * and needUploadLog filters events before storage or upload. A null getProcessName makes
     * StatsHelper read the name from /proc.
     */
    public interface StatsConfig {
        String requestUrl(String body);

        Map<String, String> requestHeaders(String body);

        Map<String, Object> getExtraParams();

        boolean needUploadLog(StatsEvent event);

        String getProcessName();

        String getSource();
    }
}
