/*
 * Records ad events locally and uploads them to a server as gzip-compressed JSON. Each event that
 * passes the listener's shouldRecord check becomes one JSON text line, which is inserted into the
 * disk store; the line goes to the memory store only when that insert fails, and asynchronous
 * saves run on the single-thread executor. Direct uploads and uploads of stored files run on the
 * cached pool. A failed direct upload saves its events back to the stores, while a failed file
 * upload restores the file through its store. The saving, uploading and persisting entry points
 * log an error and return when init has not run.
 */
package fenreria.video;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import fenreria.init.AdSdk;

public class EventBus {

    /**
     * Set once by init and null until then; the static methods reach both stores, the listener and
     * both executors through it.
     */
    public static EventBus instance;

    // 写入磁盘失败时使用的备用日志缓存
    public final LogStore memoryStore;

    // 已经存入磁盘的文件(文本每行一个json)
    public final DiskLogStore logStore;

    // 事件数据自定义回调
    public final EventListener config;

    // 单线程执行器, 用于事件写入及文件转移
    public final ExecutorService singleExecutor;

    // 可缓存线程池，用于事件上报及文件上报
    public final ExecutorService cachedExecutor;

    /**
     * Needs a non-null listener, because getProcessName is called on it at once. The process name
     * falls back to /proc when the listener returns null, and getStatsDir may hand the disk store
     * a null directory when the folder cannot be created.
     */
    public EventBus(Context context, EventListener config) {
        this.config = config;

        String statsDir = getStatsDir(context);
        memoryStore = new LogStore();

        String processName = config.getProcessName();
        if (processName == null) {
            processName = readProcessName();
        }
        logStore = new DiskLogStore(TextUtils.equals(processName, context.getPackageName()), processName, statsDir);

        singleExecutor = Executors.newSingleThreadExecutor();
        cachedExecutor = Executors.newCachedThreadPool();
    }

    public static EventBus getInstance() {
        return instance;
    }

    public static LogStore getMemoryStore(EventBus eventBus) {
        return eventBus.memoryStore;
    }

    public static DiskLogStore getLogStore(EventBus eventBus) {
        return eventBus.logStore;
    }

    public static EventListener getConfig(EventBus eventBus) {
        return eventBus.config;
    }

    /**
     * Despite its name, returns the cached pool, which runs the file upload tasks submitted from
     * startUpload.
     */
    public static ExecutorService getFileExecutor(EventBus eventBus) {
        return eventBus.cachedExecutor;
    }

    public static boolean isInitialized() {
        if (instance == null) {
            Log.e("Nimbus", "Stats not initialized.");
            return false;
        }
        return true;
    }

    /**
     * Not synchronized, and it never replaces an existing instance, so a second call with a
     * different listener is ignored.
     */
    public static void init(Context context, EventListener config) {
        if (instance == null) {
            instance = new EventBus(context, config);
        }
    }

    /**
     * 保存日志实列
     */
    public static void saveEventsAsync(final AdEvent[] events) {
        // Events are written one by one on the single executor, so the caller does not block on
        // disk and writes keep their queued order; addEvent applies the shouldRecord filter to
        // each event.
        if (!isInitialized()) return;

        instance.singleExecutor.execute(new Runnable() {
            @Override
            public void run() {
                for (AdEvent event : events) {
                    addEvent(event);
                }
            }
        });
    }

    public static void post(AdEvent[] events) {
        saveEventsAsync(events);
    }

    /**
     * 保存日志实列
     */
    public static void addEvent(AdEvent event) {
        // Runs the write on the calling thread, unlike saveEventsAsync and post, which queue it on
        // the single executor.
        saveEvent(event);
    }

    public static String fromEvents(EventListener config, AdEvent[] events) {
        return buildPayloadFromEvents(config, events);
    }

    public static String fromLogLines(EventListener config, String[] logLines) {
        return buildPayloadFromLines(config, logLines);
    }

    public static byte[] compressBytes(byte[] data) {
        return gzipCompress(data);
    }

    /**
     * Reads /proc/<pid>/cmdline, whose text ends in a NUL character; trim strips that NUL because
     * it is below the space character. Any failure, including an empty file where readLine returns
     * null, yields null.
     */
    public static String readProcessName() {
        try {
            File file = new File("/proc/" + android.os.Process.myPid() + "/cmdline");
            BufferedReader reader = new BufferedReader(new FileReader(file));
            String processName = reader.readLine().trim();
            reader.close();
            return processName;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * An event whose toJson throws is skipped, so a batch of three events with one bad event
     * produces a payload holding two items.
     */
    public static String buildPayloadFromEvents(EventListener config, AdEvent[] events) {
        List<JsonElement> jsons = new LinkedList<JsonElement>();
        for (AdEvent event : events) {
            try {
                jsons.add(event.toJson());
            } catch (Exception ignored) {
            }
        }
        return buildPayload(config, jsons.toArray(new JsonElement[0]));
    }

    /**
     * Each stored line is parsed as one JSON value; a line that fails to parse is dropped instead
     * of failing the whole file.
     */
    public static String buildPayloadFromLines(EventListener config, String[] logLines) {
        List<JsonElement> jsons = new LinkedList<JsonElement>();
        for (String line : logLines) {
            try {
                jsons.add(JsonParser.parseString(line));
            } catch (Exception ignored) {
            }
        }
        return buildPayload(config, jsons.toArray(new JsonElement[0]));
    }

    /**
     * Builds one JSON object: the listener's common parameters at top level, then productItemsMap,
     * which groups event objects by their module field with that field removed. For example,
     * params {app: x} and events {module: a, id: 1}, {module: b}, {module: a, id: 2} give {app: x,
     * productItemsMap: {a: [{id: 1}, {id: 2}], b: [{}]}}. getCommonParams must not return null.
     */
    public static String buildPayload(EventListener config, JsonElement[] jsons) {
        JsonObject payload = new JsonObject();
        for (Map.Entry<String, Object> entry : config.getCommonParams().entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            // Only string, boolean, number and character values are copied; any other value type,
            // or null, is left out of the payload.
            if (value instanceof String) {
                payload.addProperty(key, (String) value);
            } else if (value instanceof Boolean) {
                payload.addProperty(key, (Boolean) value);
            } else if (value instanceof Number) {
                payload.addProperty(key, (Number) value);
            } else if (value instanceof Character) {
                payload.addProperty(key, (Character) value);
            }
        }

        Map<String, JsonArray> map = new HashMap<String, JsonArray>();
        for (JsonElement json : jsons) {
            try {
                if (json.isJsonObject()) {
                    JsonObject jsonObject = json.getAsJsonObject();
                    // A missing module makes get return null and getAsString throw, so the catch
                    // below drops that element; non-object elements are already skipped by the
                    // check above.
                    String key = jsonObject.get("module").getAsString();
                    // Removing the key changes the passed-in object itself.
                    jsonObject.remove("module");
                    JsonArray elems = map.get(key);
                    if (elems == null) {
                        map.put(key, elems = new JsonArray());
                    }
                    elems.add(jsonObject);
                }
            } catch (Exception ignored) {
            }
        }

        JsonObject productItems = new JsonObject();
        // Group order follows HashMap iteration, not the order in which events arrived.
        for (Map.Entry<String, JsonArray> entry : map.entrySet()) {
            productItems.add(entry.getKey(), entry.getValue());
        }
        payload.add("productItemsMap", productItems);

        return payload.toString();
    }

    /**
     * 保存日志实列
     */
    public static void saveEvent(AdEvent event) {
        // Rejected events are logged and dropped. Accepted ones go to disk, and the memory store
        // receives the line only when the disk insert reports failure.
        if (!isInitialized()) return;

        if (!isEventValid(event)) {
            Log.w("Stats", "event not insert: " + event.getName());
            return;
        }

        String line = event.toJson().toString();
        if (!instance.logStore.insertLog(0, line)) {
            Log.e("Stats", "disk log cache insert error");
            instance.memoryStore.appendLog(0, line);
        }
    }

    /**
     * 上报实列
     */
    public static void uploadEvents(AdEvent[] events) {
        // Filters events on the calling thread and sends the remaining ones straight to the server
        // without storing them first; they reach the stores only if the upload fails. A batch in
        // which every event is rejected still submits a task, which returns at once.
        if (!isInitialized()) return;

        List<AdEvent> eventList = new ArrayList<AdEvent>();
        for (AdEvent event : events) {
            if (!isEventValid(event)) {
                Log.w("Stats", "event not insert: " + event.getName());
            } else {
                eventList.add(event);
            }
        }
        instance.cachedExecutor.execute(new EventUploadTask(instance.config, eventList.toArray(new AdEvent[0])));
    }

    /**
     * 事件上报
     */
    public static class EventUploadTask implements Runnable {
        public final EventListener config;
        public final AdEvent[] events;

        public EventUploadTask(EventListener config, AdEvent[] events) {
            this.config = config;
            this.events = events;
        }

        /**
         * Builds the payload, gzips it, and posts it with a JSON content type plus any listener
         * headers. Any status other than 200, including other 2xx codes such as 201, and any
         * exception both hand the events to saveEventsAsync, so a later file upload may carry
         * them.
         */
        @Override
        public void run() {
            String startMessage = "UploadStats, startUpload: " + events.length;

            try {
                if (events.length == 0) {
                    return;
                }

                String payload = fromEvents(config, events);
                // getBytes uses the platform default charset, which is UTF-8 on Android, matching
                // the charset declared in Content-Type.
                byte[] bytes = payload.getBytes();
                byte[] zipBytes = compressBytes(bytes);
                String sizeMessage = "UploadStats, bytes: " + bytes.length + ", zipBytes: " + (zipBytes == null ? 0 : zipBytes.length);

                // The listener receives the uncompressed payload text both here and in getHeaders.
                String url = config.getUploadUrl(payload);

                HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder(url);
                builder.addHeader("Content-Type", "application/json;charset=UTF-8");
                // gzipCompress returns null on failure; the raw bytes are then sent without a
                // Content-Encoding header.
                if (zipBytes != null) {
                    builder.setBody(zipBytes);
                    builder.addHeader("Content-Encoding", "gzip");
                } else {
                    builder.setBody(bytes);
                }
                Map<String, String> header = config.getHeaders(payload);
                if (header != null) {
                    for (Map.Entry<String, String> entry : header.entrySet()) {
                        builder.addHeader(entry.getKey(), entry.getValue());
                    }
                }
                String requestMessage = "UploadStats: " + url + "\n" + header + "\n" + payload;

                HttpRequest.HttpResult result = builder.build().execute();
                if (result.code != HttpURLConnection.HTTP_OK) {
                    saveEventsAsync(events);
                    Log.e("Stats", "UploadStats, upload failed: " + result.code + ", saveEvents2Store.");
                }
            } catch (Exception e) {
                saveEventsAsync(events);
                Log.e("Stats", "UploadStats, upload failed: " + e.getMessage() + ", saveEvents2Store.");
            }
        }
    }

    /**
     * 日志文件上传
     */
    public interface TempFileStore {
        /**
         * Upload lifecycle a store must support for one file: markUploading before reading,
         * readUploadingLog for its newline-separated JSON lines, then removeUploading after a 200
         * response or restoreUploading after a failure. The default methods are aliases of these
         * four.
         */
        boolean markUploading(String fileName);

        boolean restoreUploading(String fileName);

        boolean removeUploading(String fileName);

        String readUploadingLog(String fileName);

        default boolean markTemp(String fileName) {
            return markUploading(fileName);
        }

        default boolean recoverToUpload(String fileName) {
            return restoreUploading(fileName);
        }

        default boolean deleteTemp(String fileName) {
            return removeUploading(fileName);
        }

        default String readTemp(String fileName) {
            return readUploadingLog(fileName);
        }
    }

    /**
     * 文件向服务器上传
     */
    public static class LogFileUploadTask implements Runnable {
        public final EventListener config;
        public final String filePath;
        public final TempFileStore store;

        public LogFileUploadTask(EventListener config, TempFileStore store, String file) {
            this.config = config;
            this.store = store;
            this.filePath = file;
        }

        /**
         * Marks the file before reading it, then sends its lines the same way EventUploadTask
         * sends events. On a 200 response the file is removed from the store; on any other status
         * or an exception restoreUploading is called and its result is only logged.
         */
        @Override
        public void run() {
            String startMessage = filePath + ", startUpload";
            store.markUploading(filePath);
            try {

                String fileMessage = filePath + ", upload file: " + filePath;
                String uploadingLog = store.readUploadingLog(filePath);
                if (uploadingLog == null) {
                    String nullMessage = filePath + ", getUploadingLog null";
                    return;
                }
                // Splits on newline only; lines that do not parse as JSON objects carrying a
                // module field are dropped when the payload is built.
                String[] logLines = uploadingLog.split("\n");
                String payload = fromLogLines(config, logLines);
                byte[] bytes = payload.getBytes();
                byte[] zipBytes = compressBytes(bytes);
                String sizeMessage = "UploadStats, bytes: " + bytes.length + ", zipBytes: " + (zipBytes == null ? 0 : zipBytes.length);

                String url = config.getUploadUrl(payload);

                HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder(url);
                builder.addHeader("Content-Type", "application/json;charset=UTF-8");
                if (zipBytes != null) {
                    builder.setBody(zipBytes);
                    builder.addHeader("Content-Encoding", "gzip");
                } else {
                    builder.setBody(bytes);
                }
                Map<String, String> header = config.getHeaders(payload);
                if (header != null) {
                    for (Map.Entry<String, String> entry : header.entrySet()) {
                        builder.addHeader(entry.getKey(), entry.getValue());
                    }
                }
                String requestMessage = "UploadStats: " + url + "\n" + header + "\n" + payload;

                HttpRequest.HttpResult result = builder.build().execute();

                if (result.code == HttpURLConnection.HTTP_OK) {
                    boolean removeIt = store.removeUploading(filePath);
                    String successMessage = filePath + ", upload success, remove uploading: " + removeIt;
                } else {
                    Log.e("Stats", filePath + ", upload failed: " + result.code + result.body + ", resume file name: " + store.restoreUploading(filePath));
                }
            } catch (Exception e) {
                Log.e("Stats", filePath + ", upload failed: " + e.getMessage() + ", resume file name: " + store.restoreUploading(filePath));
            }
        }
    }

    /**
     * 开始上传已缓存的日志文件 (LogFileUploadTask)
     */
    public static void startUpload() {
        // Calls getUploadUrl with a null payload only to check that a URL is configured, so
        // listeners must accept null there. Memory-store keys are listed and submitted on the
        // calling thread, while the disk-store listing is queued on the single executor.
        if (!isInitialized()) return;

        final EventListener config = instance.config;
        if (config == null || TextUtils.isEmpty(config.getUploadUrl(null))) {
            Log.e("Stats", "startUpload, request url is empty.");
            return;
        }


        for (String file : instance.memoryStore.listKeys()) {
            instance.cachedExecutor.execute(new LogFileUploadTask(instance.config, instance.memoryStore, file));
        }

        instance.singleExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs after every task queued earlier on the single executor, such as pending
                // writes and persistPending transfers, so their results are visible to this
                // listing.
                List<String> list = getLogStore(getInstance()).listUploadFiles();
                for (String file : list) {
                    getFileExecutor(getInstance()).execute(new LogFileUploadTask(getConfig(getInstance()), getLogStore(getInstance()), file));
                }
            }
        });
    }

    /**
     * Queued on the single executor so that the memory flush and the disk transfer run after
     * pending writes, and in that order.
     */
    public static void persistPending() {
        if (!isInitialized()) return;
        instance.singleExecutor.execute(new Runnable() {
            @Override
            public void run() {
                getMemoryStore(getInstance()).flushBuffer();
                getLogStore(getInstance()).transferAllStoreFiles();
            }
        });
    }

    /**
     * Returns the absolute path of a Stats folder inside the app's files directory. It creates the
     * folder when absent and marks it readable and searchable by all users, and it returns null
     * when mkdirs fails.
     */
    public static String getStatsDir(Context context) {
        File dir = new File(context.getFilesDir() + File.separator + "Stats");
        if (!dir.exists() || !dir.isDirectory()) {
            if (!dir.mkdirs()) {
                return null;
            }
            dir.setReadable(true, false);
            dir.setExecutable(true, false);
        }
        if (!dir.exists()) {
            dir = new File(context.getExternalCacheDir() + File.separator + "Stats");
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
     * Reads instance without a null check, so init must already have run; the callers here check
     * isInitialized first.
     */
    public static boolean isEventValid(AdEvent event) {
        return instance.config.shouldRecord(event);
    }

    /**
     * Returns the complete gzip stream, or null on any failure such as null input. close must come
     * before toByteArray because close writes the gzip trailer, and flush alone leaves it out.
     * Setting the stream to null after closing keeps the finally block from closing it a second
     * time.
     */
    public static byte[] gzipCompress(byte[] uncompressedData) {
        GZIPOutputStream gzipOutputStream = null;
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream);

            gzipOutputStream.write(uncompressedData);
            gzipOutputStream.flush();
            gzipOutputStream.close();
            gzipOutputStream = null;
            return byteArrayOutputStream.toByteArray();
        } catch (Exception e) {
            Log.e("Stats", e.getMessage());
            return null;
        } finally {
            if (gzipOutputStream != null) {
                try {
                    gzipOutputStream.close();
                } catch (Exception e) {
                    Log.e("Stats", e.getMessage());
                }
            }
        }
    }

    /**
     * 事件数据自定义回调
     */
    public interface EventListener {
        /**
         * getUploadUrl may receive null from startUpload, getHeaders may return null to add no
         * extra headers, and getCommonParams must return a map. shouldRecord defaults to
         * shouldUpload, and when getProcessName returns null EventBus reads the name from /proc.
         */
        String getUploadUrl(String payload);

        default boolean shouldRecord(AdEvent event) {
            return shouldUpload(event);
        }

        boolean shouldUpload(AdEvent event);

        Map<String, Object> getCommonParams();

        Map<String, String> getHeaders(String payload);

        default String getProcessName() {
            return AdSdk.getInstance().getProcessName();
        }

        String getAppKey();
    }
}
