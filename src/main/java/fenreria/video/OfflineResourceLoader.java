/*
 * Downloads a web page and the assets it references so the page can be served offline, and records
 * each file's URL and local path in an OfflineConfig. load drives one RxJava chain. The HTML is
 * fetched, or read from cache, on a background scheduler, then parsed into absolute asset URLs.
 * Each URL is registered on the main thread and downloaded in the background; stylesheets are also
 * scanned for background-image URLs, which are downloaded in turn. Each local path is written back
 * to the record. cacheRecord, usedCache and htmlUrl are shared by every stage and set afresh by
 * load. On completion the record is saved and onSuccess fires; on error the outcome depends on
 * whether a cached HTML path exists.
 */
package fenreria.video;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import org.xml.sax.Attributes;

/**
 * offline resource load by url
 */
public class OfflineResourceLoader {

    public static final String logTag = "x2";

    public final Context context;
    public final ResourceStore resourceCache;
    public final HttpClient httpClient;
    public final OfflineStore cacheStore;

    /**
     * The page and asset entries collected during one load. It is replaced at the start of each
     * call and persisted only when the chain completes without error.
     */
    public OfflineConfig cacheRecord;
    public OfflineCallback callback;
    /**
     * Becomes true when the HTML bytes came from disk. requestResourcePath then takes any cached
     * asset file first, without an expiry check.
     */
    public boolean usedCache = false;
    /**
     * The URL exactly as passed to the latest load, query included, unlike the HTML URL stored in
     * the record.
     */
    public String htmlUrl;

    /**
     * Creates the loader at once so the callback can be attached afterwards; build returns that
     * same instance on every call.
     */
    public static class Builder {
        public final OfflineResourceLoader loader;

        public Builder(Context context, final ResourceStore cache, HttpClient httpClient, OfflineStore cacheStore) {

            this.loader = new OfflineResourceLoader(context, cache, httpClient, cacheStore);
        }

        public Builder withCallback(OfflineCallback callback) {
            loader.callback = callback;
            return this;
        }

        public OfflineResourceLoader build() {
            return loader;
        }
    }

    /**
     * Results of load are delivered here on the main thread, and load passes null for openMethod
     * in every call.
     */
    public interface OfflineCallback {
        void onSuccess(String htmlUrl, String openMethod);

        void onFailure(String htmlUrl);
    }

    public OfflineResourceLoader(Context context, ResourceStore resourceCache, HttpClient httpClient, OfflineStore cacheStore) {
        super();
        this.context = context;
        this.resourceCache = resourceCache;
        this.httpClient = httpClient;
        this.cacheStore = cacheStore;
    }

    /**
     * Returns immediately and reports only through callback. excludeTypes may be null and names
     * tag kinds (img, link, script, style) whose resources are skipped.
     */
    public void load(final String url, final String[] excludeTypes) {

        htmlUrl = url;

        // Resolved up front because the error handler needs it to look for a cached HTML copy
        // after the chain has failed.
        final String cacheDir = CacheUtils.getCacheDir(context);

        // Used only for the elapsed-time text built in the two terminal handlers.
        final long startTime = System.currentTimeMillis();

        cacheRecord = new OfflineConfig();
        cacheRecord.setHtmlUrl(UrlUtils.stripQuery(url));

        // 下载 html
        Observable.create(new ObservableOnSubscribe<byte[]>() {
            @Override
            public void subscribe(ObservableEmitter<byte[]> emitter) {
                // debug text only, it is not logged
                String debugMessage = "subscribe download html: " + url + ", thread: " + Thread.currentThread().getName();
                byte[] html = null;
                // A null page ends the whole chain with an error, which goes to the cached-HTML
                // fallback in the error handler. RxJava ignores the onComplete that follows
                // onError, so the completion action does not run in that case.
                if (null != (html = requestHtml(url))) {
                    emitter.onNext(html);
                } else {
                    emitter.onError(new IOException("html null"));
                }
                emitter.onComplete();
            }
        }).subscribeOn(TaskSchedulers.background()).flatMap(new Function<byte[], ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(byte[] bytes) {

                // Produces a de-duplicated set of absolute asset URLs. An empty set lets the
                // stream complete with no assets, and the page alone is then saved.
                Set<String> urlsSet = parseResources(url, bytes, excludeTypes);

                String debugMessage = "subscribe parse resources: " + urlsSet + ", thread: " + Thread.currentThread().getName();
                return Observable.fromArray(urlsSet.toArray(new String[urlsSet.size()]));
            }
        }).flatMap(new Function<String, ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(final String resource) {

                // Adding the entry happens on the main thread, where the later path updates also
                // run, so the asset list is not changed from the parallel download threads.
                return Observable.create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> emitter) {
                        OfflineConfig.AssetConfig asset = new OfflineConfig.AssetConfig();
                        asset.setUrl(resource);
                        cacheRecord.addResource(asset);
                        emitter.onNext(resource);
                        emitter.onComplete();
                    }
                }).subscribeOn(AndroidSchedulers.mainThread());
            }
        }).flatMap(createResourceDownloader()).flatMap(new Function<String[], ObservableSource<String[]>>() {
            @Override
            public ObservableSource<String[]> apply(String[] urlWithPath) {
                String resourceUrl = urlWithPath[0];
                String path = urlWithPath[1];
                // Only stylesheets that actually downloaded are scanned. The check is on the URL
                // suffix, so a URL like site.css?v=2 is not scanned.
                if (resourceUrl.endsWith(".css") && path != null) {
                    Set<String> cssResourceUrls = extractCssUrls(resourceUrl, path);
                    String debugMessage = "subscribe parse css: " + cssResourceUrls + ", thread: " + Thread.currentThread().getName();
                    if (cssResourceUrls.size() > 0) {
                        // URLs found inside the stylesheet go through the same downloader. The
                        // results feed the next stage directly, not this one, so stylesheets
                        // referenced from CSS are not scanned in turn.
                        Observable<String[]> source = Observable.fromArray(cssResourceUrls.toArray(new String[cssResourceUrls.size()])).flatMap
                                (createResourceDownloader());
                        // concatWith emits the stylesheet's own pair first, followed by the pairs
                        // of its nested assets as they finish.
                        return Observable.just(urlWithPath).concatWith(source);
                    }
                }
                return Observable.just(urlWithPath);
            }
        }).flatMap(new Function<String[], ObservableSource<String[]>>() {
            @Override
            public ObservableSource<String[]> apply(final String[] urlWithPath) {
                return Observable.create(new ObservableOnSubscribe<String[]>() {
                    @Override
                    public void subscribe(ObservableEmitter<String[]> emitter) {
                        String resourceUrl = urlWithPath[0];
                        String path = urlWithPath[1];
                        // A failed download carries a null path, so its entry keeps only the URL
                        // added when it was registered.
                        if (null != path) {
                            cacheRecord.updateResource(resourceUrl, path, System.currentTimeMillis());
                        }
                        emitter.onNext(urlWithPath);
                        emitter.onComplete();
                    }
                }).subscribeOn(AndroidSchedulers.mainThread());
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String[]>() {

            @Override
            public void accept(String[] urlWithPath) {

                // Every stage above emits two-element [url, path] arrays; any other shape is
                // ignored.
                if (urlWithPath.length != 2) {
                    return;
                }

                String resource = urlWithPath[0];
                String path = urlWithPath[1];

                String debugMessage = (null != path ?
                        "subscribe success resources: " : "subscribe failed resources: ") + resource + ", " +
                        "thread: " + Thread.currentThread().getName();
            }


        }, new Consumer<Throwable>() {
            // Any error ends the chain here, before the record is saved. The callback reports
            // success only if CacheUtils can find a cached HTML path for the URL.
            @Override
            public void accept(final Throwable throwable) {
                String debugMessage = "subscribe error: " + throwable.getMessage();

                boolean htmlSuccess = false;

                String htmlCachePath = CacheUtils.getHtmlCachePath(cacheDir, url, true);
                if (htmlCachePath != null) {
                    htmlSuccess = true;
                }

                String.format("handle, done offline html: %s, htmlSuccess: %s, success: %s, used: %dms",
                        htmlUrl, String.valueOf(htmlSuccess),
                        String.valueOf(false), System.currentTimeMillis() - startTime);
                if (htmlSuccess) {
                    if (callback != null) {
                        callback.onSuccess(url, null);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(url);
                    }
                }
            }
        }, new Action() {
            // Runs when every stage has completed. Failed assets count as completions because they
            // arrive as null paths rather than errors, so this path is also taken when some assets
            // failed.
            @Override
            public void run() {
                String.format("handle, done offline html: %s, htmlSuccess: %s, success: %s, used: %dms",
                        htmlUrl, String.valueOf(true),
                        String.valueOf(true), System.currentTimeMillis() - startTime);

                // The record is persisted before the callback fires, so the saved entries exist
                // when onSuccess runs.
                resourceCache.save(cacheRecord);
                if (callback != null) {
                    callback.onSuccess(url, null);
                }
            }
        });
    }

    /**
     * Returns the page bytes or null, trying in order: an unexpired cached copy, a network fetch,
     * and the cache again if there is no response or the server answers 304. A 2xx body is written
     * to the cache with its headers and set as the record's HTML asset; other status codes give
     * null.
     */
    public final byte[] requestHtml(String url) {

        byte[] data = null;
        boolean cacheExpired = cacheStore.isCacheExpired(url);

        // The assignment inside the condition reads the cache only when it is not expired; an
        // expired or absent copy falls through to the network.
        if (!cacheExpired && null != (data = loadCachedHtml(url))) {
            usedCache = true;
            return data;
        }

        HttpResponse httpResponse = httpClient.fetchHtml(context, url, null, 10 * 1000l);

        // No response at all is treated as a network failure, and any cached copy is used, even an
        // expired one.
        if (null == httpResponse) {
            data = loadCachedHtml(url);
            if (null != data) {
                usedCache = true;
            }
            return data;
        }

        try {
            Map<String, List<String>> headers = httpResponse.getHeaders();

            // 服务器未更新，使用缓存
            if (httpResponse.getCode() == HttpURLConnection.HTTP_NOT_MODIFIED) {
                data = loadCachedHtml(url);
                if (null != data) {
                    usedCache = true;
                    cacheStore.saveHeaders(url, headers);
                    // getHtml() is non-null here because loadCachedHtml set it just before
                    // returning non-null data.
                    cacheRecord.getHtml().setUpdateTime(System.currentTimeMillis());
                }
                return data;
            } else if (httpResponse.getCode() >= HttpURLConnection.HTTP_OK
                    && httpResponse.getCode() < HttpURLConnection.HTTP_MULT_CHOICE) {
                try {
                    data = httpResponse.getBytes();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // A body that cannot be read returns null before anything is written, so existing
                // cached files are left as they were.
                if (data == null) {
                    return null;
                }

                // Headers and body are stored under the same url key that isCacheExpired and
                // getPageFile are later asked about.
                cacheStore.saveHeaders(url, headers);
                final String cachePath = cacheStore.savePage(url, data);

                OfflineConfig.AssetConfig asset = new OfflineConfig.AssetConfig();
                asset.setUrl(url);
                asset.setPath(cachePath);
                asset.setResponseTime(System.currentTimeMillis());
                asset.setUpdateTime(System.currentTimeMillis());
                cacheRecord.setHtml(asset);
                return data;
            } else {
                return null;
            }
        } finally {
            // Runs on every path once a response exists, including the early returns above.
            httpResponse.disconnect();
        }
    }

    /**
     * Returns a local file path for one asset, or null. After a page served from cache, any cached
     * file is used regardless of expiry; otherwise an unexpired cached file is used; otherwise the
     * asset is fetched. If there is no response or the server answers 304, any cached file is
     * used. Called once per asset from the background downloader.
     */
    public final String requestResourcePath(String url) {

        if (usedCache) {
            File cached = cacheStore.findResourceCache(url);
            String path = null != cached ? cached.getAbsolutePath() : null;
            if (null != path) {
                return path;
            }
        }

        if (!cacheStore.isCacheExpired(url)) {
            File cached = cacheStore.findResourceCache(url);
            String path = null != cached ? cached.getAbsolutePath() : null;
            if (null != path) {
                return path;
            }
        }

        HttpResponse httpResponse = httpClient.fetchResource(context, url, null, 8 * 1000l);

        if (null == httpResponse) {
            File cached = cacheStore.findResourceCache(url);
            String path = null != cached ? cached.getAbsolutePath() : null;
            if (null == cached) {
                Log.e(logTag, "offlineResource error: response error, cache not found.");
            }
            return path;
        }

        try {
            Map<String, List<String>> headers = httpResponse.getHeaders();

            // 服务器未更新，使用缓存
            if (httpResponse.getCode() == HttpURLConnection.HTTP_NOT_MODIFIED) {
                File media = cacheStore.findResourceCache(url);
                String mediaPath = null != media ? media.getAbsolutePath() : null;
                if (null != mediaPath) {
                    cacheStore.saveHeaders(url, headers);
                    return mediaPath;
                } else {
                    Log.e(logTag, "offlineResource error: response 304, cache not found.");
                }
                // mediaPath is null on this path, so a 304 with no cached file is reported as a
                // failed asset.
                return mediaPath;
            } else if (httpResponse.getCode() >= HttpURLConnection.HTTP_OK
                    && httpResponse.getCode() < HttpURLConnection.HTTP_MULT_CHOICE) {
                byte[] data = null;
                try {
                    data = httpResponse.getBytes();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (data == null) {
                    return null;
                }

                cacheStore.saveHeaders(url, headers);

                // Assets are written with the same savePage call as pages, and the returned path
                // is the one that ends up in the record.
                return cacheStore.savePage(url, data);
            } else {
                return null;
            }
        } finally {
            httpResponse.disconnect();
        }
    }

    /**
     * Reads the cached page into memory. It sets the record's HTML asset before reading, so the
     * record points at the file even if the read then fails. Returns null when there is no cache
     * file or reading throws.
     */
    public final byte[] loadCachedHtml(String url) {
        final File cache = cacheStore.getPageFile(url);
        if (cache == null) {
            return null;
        }

        String debugMessage = "useHtmlFromCache: " + url + ", find cache: " + cache.getName();

        OfflineConfig.AssetConfig asset = new OfflineConfig.AssetConfig();
        asset.setUrl(url);
        asset.setPath(cache.getPath());
        cacheRecord.setHtml(asset);

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(cache);
            return IoUtils.readBytes(fis);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closed on every path. A failure to close is ignored because the read has already
            // finished or already failed.
            if (null != fis) {
                try {
                    fis.close();
                    fis = null;
                } catch (IOException e) {
                }
            }
        }
        return null;
    }

    /**
     * Maps one asset URL to a single [url, path] pair with path null on failure, so a failed asset
     * never errors the chain. Each download subscribes on the background scheduler, which lets
     * flatMap run them at the same time.
     */
    public final Function<String, ObservableSource<String[]>> createResourceDownloader() {
        return new Function<String, ObservableSource<String[]>>() {
            @Override
            public ObservableSource<String[]> apply(final String resourceUrl) {
                return Observable.create(new ObservableOnSubscribe<String[]>() {
                    @Override
                    public void subscribe(ObservableEmitter<String[]> emitter) {
                        String debugMessage = "subscribe download resources: " + resourceUrl + ", thread: " + Thread.currentThread().getName();
                        String path = requestResourcePath(resourceUrl);
                        emitter.onNext(new String[]{resourceUrl, path});
                        emitter.onComplete();
                    }
                }).subscribeOn(TaskSchedulers.background());
            }
        };
    }

    public static String resolveUrl(String parentUrl, String fileName) {
        if (fileName.startsWith("/")) {
            return UrlUtils.getOrigin(parentUrl) + fileName;
        }
        if (fileName.startsWith("http")) {
            return fileName;
        }
        int pos = parentUrl.lastIndexOf("/");
        // pos <= 0 means the parent has no slash, or only a leading one; the name is then returned
        // unresolved.
        if (pos <= 0 || pos > parentUrl.length()) {
            return fileName;
        }

        return parentUrl.substring(0, pos + 1) + fileName;
    }

    /**
     * Reads the downloaded stylesheet from disk as UTF-8 and collects absolute URLs from
     * background and background-image declarations; a read failure gives an empty set. The pattern
     * requires url( directly after the colon, so background: #fff url(a.png) is not matched.
     * Repeated URLs collapse in the set.
     */
    public static Set<String> extractCssUrls(final String cssUrl, final String cssPath) {
        final Set<String> urls = new HashSet<String>();
        String content = null;

        FileInputStream in = null;
        try {
            in = new FileInputStream(cssPath);
            content = IoUtils.readString(in, "utf-8");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                    in = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (null == content) {
            return urls;
        }
        Pattern p = Pattern.compile("background(?:-image)?:\\s*url\\((.+?)\\)");
        Matcher m = p.matcher(content);
        while (m.find()) {
            String matched = m.group(1);
            if (null != matched && matched.length() > 0) {
                String url = normalizeResourceUrl(cssUrl, matched);
                if (url != null) {
                    urls.add(url);
                }
            }
        }

        return urls;
    }

    /**
     * Removes quotes, backslashes and every space before resolving, so the captured text  'a
     * b.png'  becomes ab.png. Empty results and data: URIs give null, so inline data is never
     * downloaded.
     */
    public static String normalizeResourceUrl(String baseUrl, String resourceUrl) {
        resourceUrl = resourceUrl.replaceAll("\"", "");
        resourceUrl = resourceUrl.replaceAll("'", "");
        resourceUrl = resourceUrl.replace('\\', ' ');
        resourceUrl = resourceUrl.replaceAll(" ", "");
        if (TextUtils.isEmpty(resourceUrl)) {
            return null;
        }
        if (resourceUrl.startsWith("data:")) {
            return null;
        }
        resourceUrl = resolveUrl(baseUrl, resourceUrl);
        return resourceUrl;
    }

    /**
     * Decodes the page as UTF-8 and walks its tags with HtmlTagHandler. It collects the src of
     * img, the href of link, and the src of script and style, and any tag kind named in
     * excludeTypes is skipped. Results are absolute URLs in a set, so repeats collapse and order
     * is lost; undecodable HTML gives an empty set.
     */
    public static Set<String> parseResources(final String baseUrl, byte[] html,
                                             String[] excludeTypes) {

        Set<String> excluded = new HashSet<String>();
        if (null != excludeTypes && excludeTypes.length > 0) {
            excluded.addAll(Arrays.asList(excludeTypes));
        }

        final Set<String> urls = new HashSet<String>();

        String htmlContent = null;
        try {
            htmlContent = IoUtils.bytesToString(html, "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (null == htmlContent) {
            return urls;
        }

        boolean parseImg = !excluded.contains("img");
        boolean parseLink = !excluded.contains("link");
        boolean parseScript = !excluded.contains("script");
        boolean parseStyle = !excluded.contains("style");

        HtmlTagHandler.fromHtml(htmlContent, new HtmlTagHandler.ElementInterceptor() {

            @Override
            public boolean intercept(boolean opening, String tag, Editable output,
                                     Attributes attributes) {

                if (opening) {
                    String value = null;
                    if ("img".equals(tag) && parseImg) {
                        value = HtmlTagHandler.getAttributeValue(attributes, "src");
                    } else if ("link".equals(tag) && parseLink) {
                        value = HtmlTagHandler.getAttributeValue(attributes, "href");
                    } else if ("script".equals(tag) && parseScript
                            || "style".equals(tag) && parseStyle) {
                        value = HtmlTagHandler.getAttributeValue(attributes, "src");
                    }

                    if (value != null) {
                        String resourceUrl = normalizeResourceUrl(baseUrl, value);
                        if (null != resourceUrl) {
                            urls.add(resourceUrl);
                        }
                    }
                }
                return false;
            }
        });
        return urls;
    }
}
