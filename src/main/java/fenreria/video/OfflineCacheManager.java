/*
 * Serves an HTML page and its sub-resources from an offline file cache, or fetches the page over
 * HTTP and optionally stores it. readCachedHtml and readCachedResource read only from disk,
 * through the file store and the per-page OfflineConfig kept in the config store.
 * readHtmlFromNetwork starts a new OfflineConfig in the shared offlineConfig field, then fetchHtml
 * requests the page. A 304 reuses the cached file, and a 2xx body is streamed through a background
 * reader. With saveToLocal set, the returned CachingStream copies every byte the caller reads. On
 * close it saves the page and fills offlineConfig with the page and its resource list.
 * readHtmlFromNetwork must therefore run before that stream is closed.
 */
package fenreria.video;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedDeque;

public class OfflineCacheManager {
    public static final String logTag = "y2";
    public Context context;
    public HttpClient httpClient;
    public ResourceStore configStore;
    public OfflineStore fileStore;
    /**
     * Config for the page most recently passed to readHtmlFromNetwork. useCachedHtml and
     * CachingStream write the page entry into it, and cacheResources adds the resources and saves
     * it.
     */
    public OfflineConfig offlineConfig;

    public OfflineCacheManager(Context context, ResourceStore configStore, HttpClient httpClient, OfflineStore fileStore) {
        this.context = context;
        this.configStore = configStore;
        this.httpClient = httpClient;
        this.fileStore = fileStore;
    }

    public static String getLogTag() {
        return logTag;
    }

    /**
     * Tries the cache twice. First it checks whether the file store reports the page as unexpired.
     * Then it checks whether the saved config's times pass OfflineManager.isCacheFresh. It returns
     * null when neither check leads to a non-empty page file, and the caller must close any stream
     * it gets.
     */
    public InputStream readCachedHtml(String url) {
        if (!fileStore.isCacheExpired(url)) {
            InputStream is = useCachedHtml(url);
            new StringBuilder().append("readHtmlFromCache cache not expired, use cache: ").append(is != null).toString();
            if (is != null) {
                return is;
            }
        }
        if (OfflineManager.isCacheFresh(configStore.getConfig(url))) {
            InputStream is = useCachedHtml(url);
            new StringBuilder().append("readHtmlFromCache updateTime is fresh, use cache: ").append(is != null).toString();
            if (is != null) {
                return is;
            }
        }
        return null;
    }

    /**
     * Looks up the page's saved config, then the resource by exact URL, and opens the resource's
     * file only if it is a non-empty regular file. No freshness check is made here, so an old copy
     * is served as long as it exists.
     */
    public InputStream readCachedResource(String htmlUrl, String resUrl) {
        OfflineConfig config = configStore.getConfig(htmlUrl);
        if (config == null) {
            return null;
        }
        OfflineConfig.AssetConfig res = config.findResource(resUrl);
        if (res == null) {
            Log.e(logTag, String.format("readResourceFromCache error: not found resource '%s' in html '%s", resUrl, htmlUrl));
            return null;
        }
        String cachePath = res.getPath();
        if (cachePath == null) {
            Log.e(logTag, "readResourceFromCache error: not found cache.");
            return null;
        }
        File file = new File(cachePath);
        if (file.exists() && file.isFile() && file.length() != 0) {
            try {
                new StringBuilder().append("readResourceFromCache: ").append(resUrl).append(", find cache: ").append(file.getName()).toString();
                return new FileInputStream(file);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public InputStream readHtmlFromNetwork(String url, Map<String, String> headers, boolean saveToLocal) {
        new StringBuilder().append("readHtmlFromNetwork: ").append(url).toString();
        offlineConfig = new OfflineConfig();
        // The config is keyed by the URL with its query stripped, while the request itself still
        // uses the full url.
        offlineConfig.setHtmlUrl(UrlUtils.stripQuery(url));
        return fetchHtml(url, headers, saveToLocal);
    }

    /**
     * Parses the resource URLs out of the saved page bytes. Each URL keeps its path and times from
     * the previously saved config when present. Otherwise it gets an entry with a null path and
     * zero times, which makes isComplete false until that resource is cached. offlineConfig must
     * already be set by readHtmlFromNetwork.
     */
    public final void cacheResources(String url, byte[] data) {
        Set<String> list = OfflineResourceLoader.parseResources(url, data, null);
        OfflineConfig config = configStore.getConfig(url);
        for (String resUrl : list) {
            OfflineConfig.AssetConfig assetConfig = new OfflineConfig.AssetConfig();
            assetConfig.setUrl(resUrl);
            OfflineConfig.AssetConfig oldConfig = null;
            if (config != null) {
                oldConfig = config.findResource(resUrl);
            }
            if (oldConfig != null) {
                offlineConfig.putResource(resUrl, oldConfig);
            } else {
                offlineConfig.updateResource(resUrl, null, 0L);
            }
        }
        configStore.saveConfig(offlineConfig);
    }

    /**
     * Returns an open stream on the cached page, or null if the file is missing, empty or fails to
     * open. It also records that file as the page entry of offlineConfig when a config is being
     * built, and marks the file as used.
     */
    public final InputStream useCachedHtml(String url) {
        File file = fileStore.getPageFile(url);
        if (file != null && file.exists() && file.isFile() && file.length() != 0) {
            try {
                new StringBuilder().append("useHtmlFromCache: ").append(url).append(", find cache: ").append(file.getName()).toString();
                FileInputStream fis = new FileInputStream(file);
                if (offlineConfig != null) {
                    OfflineConfig.AssetConfig htmlConfig = new OfflineConfig.AssetConfig();
                    htmlConfig.setUrl(url);
                    htmlConfig.setPath(file.getPath());
                    offlineConfig.setHtml(htmlConfig);
                }
                CacheUtils.markUsed(file);
                return fis;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public final InputStream fetchHtml(String url, Map<String, String> headers, boolean saveToLocal) {
        HttpResponse response = httpClient.execute(context, url, headers, 5000L);
        new StringBuilder().append("readHtmlFromNetwork, response: ").append(response != null).toString();
        // With no response at all, the cached page is the fallback, and it may itself be null.
        if (response == null) {
            return useCachedHtml(url);
        }
        Map<String, List<String>> respHeaders = response.getHeaders();
        // On 304 the cached copy is served. Only when one exists are the new headers stored and
        // the saved page update time set to now. Without a cached file, the result is null even
        // though the server said the page is unchanged.
        if (response.getCode() == HttpURLConnection.HTTP_NOT_MODIFIED) {
            InputStream cachedStream = useCachedHtml(url);
            if (cachedStream != null) {
                fileStore.saveHeaders(url, respHeaders);

                OfflineConfig config = configStore.getConfig(url);
                if (config != null && config.getHtml() != null) {
                    config.getHtml().setUpdateTime(System.currentTimeMillis());
                    configStore.saveConfig(config);
                }
            }
            response.close();
            return cachedStream;
        }
        // Only 200–299 goes on. For example 404, 500 and every 3xx other than the 304 handled
        // above close the response and return null.
        if (response.getCode() < HttpURLConnection.HTTP_OK || response.getCode() >= HttpURLConnection.HTTP_MULT_CHOICE) {
            response.close();
            return null;
        }

        if (response.getBody() == null) {
            response.close();
            return null;
        }

        // Headers are stored now, but the body is stored only when the returned stream is closed
        // after a complete read.
        if (saveToLocal) {
            fileStore.saveHeaders(url, respHeaders);
            return new CachingStream(url, response);
        }

        return new BufferedSourceStream(response);
    }

    // Reads the response body on a background thread and hands it out chunk by chunk.
    public static class BufferedSourceStream extends InputStream {
        public InputStream in;
        /**
         * chunkOffset is the index of the last byte returned from currentChunk and starts at -1.
         * With a 3-byte chunk, reads return offsets 0, 1 and 2, and at 2 the test 2 >= 3 - 1 marks
         * the chunk as used up.
         */
        public Chunk currentChunk;
        public HttpResponse response;
        public int chunkOffset;
        public int readCount;
        /**
         * Filled by the reader thread and drained by read. release sets it to null, and both sides
         * treat that as the stream being closed.
         */
        public ConcurrentLinkedDeque<Chunk> chunks = new ConcurrentLinkedDeque<>();
        public int cachedCount = 0;

        public volatile Thread readerThread;
        public final Object lock = new Object();
        /**
         * Set once the reader thread hits the end of the body or a read error, and then never
         * cleared.
         */
        public boolean sourceDone = false;

        public BufferedSourceStream(HttpResponse response) {
            this.response = response;
            in = response.getBody();
            // The reader thread starts in the constructor, so the body is pulled into memory
            // before the first read.
            readerThread = new Thread(new SourceReader(), "Source reader for ");
            readerThread.start();
        }

        /**
         * Drops buffered chunks first, then closes the body and the response and ignores any
         * failure from either.
         */
        @Override
        public void close() throws IOException {
            super.close();
            release();
            try {
                in.close();
            } catch (Exception e) {
            }
            try {
                response.close();
            } catch (Exception e) {
            }
        }

        public Map<String, List<String>> getHeaders() {
            if (response == null) {
                return null;
            }
            return response.getHeaders();
        }

        /**
         * Moves to the next queued chunk only when the current one is used up. Otherwise it keeps
         * the current chunk, even if it too is used up and the queue is empty.
         */
        public final void prepareChunk() {
            boolean emptyChunk = (currentChunk == null || chunkOffset >= currentChunk.getLength() - 1);
            if (emptyChunk && chunks.size() > 0) {
                chunkOffset = -1;
                currentChunk = chunks.removeFirst();
                if (currentChunk != null) {
                    new StringBuilder().append("prepareReadBuffer, length: ").append(currentChunk.getLength()).toString();
                }
            }
        }

        /**
         * Returning -1 only means no byte is buffered right now, not that the body has ended.
         */
        public final int readNextByte() {
            prepareChunk();
            if (currentChunk == null || chunkOffset >= currentChunk.getLength() - 1) {
                return -1;
            }
            readCount++;
            chunkOffset++;
            return currentChunk.getData()[chunkOffset] & 0xFF;
        }

        /**
         * Runs on the reader thread and pulls the body in pieces of up to 1024 bytes, each held
         * while owning the lock. Every new chunk calls notify to wake a read waiting for data. A
         * read error, or a count of 0 or less, sets sourceDone and notifies before stopping.
         * Finding chunks null means the stream was released, and the loop stops.
         */
        public final void readSource() {
            while (true) {
                synchronized (lock) {
                    long start = System.currentTimeMillis();
                    // A new array is needed for each read because the queued Chunk keeps a
                    // reference to it, not a copy.
                    byte[] buffer = new byte[1024];
                    int count;
                    try {
                        count = in.read(buffer);
                    } catch (IOException e) {
                        new StringBuilder().append("readSource done. cachedCount: ").append(cachedCount).append(", e: ").append(e.getMessage()).toString();
                        sourceDone = true;
                        lock.notify();
                        break;
                    }
                    new StringBuilder().append("readSource: ").append(count).append(", used: ").append(System.currentTimeMillis() - start).append("ms").toString();
                    if (count > 0) {
                        ConcurrentLinkedDeque<Chunk> list = chunks;
                        if (list == null) {
                            break;
                        }
                        list.addLast(new Chunk(buffer, count));
                        cachedCount += count;
                        lock.notify();
                        continue;
                    }
                    new StringBuilder().append("readSource done. cachedCount: ").append(cachedCount).toString();
                    sourceDone = true;
                    lock.notify();
                    break;
                }
            }
        }

        public final void release() {
            chunks = null;
            currentChunk = null;
        }

        /**
         * Returns one byte at a time. When nothing is buffered and the reader is not done, it
         * waits once on the lock for a notify and then tries once more. After that wait, a
         * still-empty buffer gives -1.
         */
        @Override
        public int read() {
            if (readCount == 0) {
                getLogTag();
            }

            // A null queue means close or release already ran, so the stream reports end.
            if (chunks == null) {
                getLogTag();
                return -1;
            }
            int ret = readNextByte();
            if (ret >= 0) {
                return ret;
            }
            synchronized (lock) {
                if (!sourceDone) {
                    new StringBuilder().append("read, wait. readedCount: ").append(readCount).toString();
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            ret = readNextByte();
            if (ret >= 0) {
                return ret;
            }
            new StringBuilder().append("read, done, readedCount: ").append(readCount).toString();
            // Buffers are dropped only after the reader has finished, so chunks that may still
            // arrive are not lost.
            if (sourceDone) {
                release();
            }
            return -1;
        }

        /**
         * Only the first length bytes of data are valid. For example, a 1024-byte array from a
         * read that returned 300 bytes has length 300.
         */
        public static class Chunk {
            public byte[] data;
            public int length;

            public Chunk(byte[] data, int length) {
                this.data = data;
                this.length = length;
            }

            public int getLength() {
                return length;
            }

            public byte[] getData() {
                return data;
            }
        }

        public class SourceReader implements Runnable {
            public SourceReader() {
            }

            @Override
            public void run() {
                readSource();
            }
        }
    }

    // Keeps a copy of every byte read so the page can be stored once the stream is closed.
    public class CachingStream extends BufferedSourceStream {
        public String url;
        /**
         * Taken from the response, where -1 is treated in saveOfflineConfig as an unknown length.
         */
        public long contentLength;

        public int copiedCount = 0;
        /**
         * Starts at 10240 bytes and grows by 4096 each time it fills. The 10241st byte grows it to
         * 14336.
         */
        public byte[] buffer;

        public CachingStream(String url, HttpResponse response) {
            super(response);
            this.url = url;
            contentLength = response.getContentLength();
            buffer = new byte[10240];
        }

        /**
         * The parent close runs first, then whatever the caller read is saved.
         */
        @Override
        public void close() throws IOException {
            super.close();
            getLogTag();
            saveOfflineConfig();
        }

        public final void appendByte(byte b) {
            if (copiedCount >= buffer.length) {
                int newLength = buffer.length + 4096;
                getLogTag();
                String.format("length from %d to %d", buffer.length, newLength);
                buffer = Arrays.copyOf(buffer, newLength);
            }
            buffer[copiedCount++] = b;
        }

        /**
         * Each byte handed to the caller is also copied, so only the bytes actually read get
         * stored.
         */
        @Override
        public int read() {
            int ret = super.read();
            if (ret >= 0) {
                appendByte((byte) ret);
            }
            return ret;
        }

        public final void saveOfflineConfig() {
            getLogTag();
            new StringBuilder().append("HtmlProxyStream, saveOfflineConfig cachedCount: ").append(copiedCount).toString();
            // Only save when the whole body was received (or its length is unknown).
            if (contentLength == -1 || contentLength == copiedCount) {
                if (copiedCount == 0) {
                    return;
                }
                // The save runs on its own thread. It writes the page file, sets that file as the
                // page entry of the shared offlineConfig, then calls cacheResources, which saves
                // the config.
                Thread t = new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        // Trimming to copiedCount drops the unused tail of the growable buffer.
                        byte[] data = Arrays.copyOf(buffer, copiedCount);
                        String path = fileStore.savePage(url, data);
                        OfflineConfig.AssetConfig htmlConfig = new OfflineConfig.AssetConfig();
                        htmlConfig.setUrl(url);
                        htmlConfig.setPath(path);
                        htmlConfig.setResponseTime(System.currentTimeMillis());
                        htmlConfig.setUpdateTime(System.currentTimeMillis());
                        offlineConfig.setHtml(htmlConfig);
                        cacheResources(url, data);
                    }
                };
                t.start();
            }
        }
    }
}
