/*
 * Loads one image URL into a decoded value of type T, trying the local asset cache first and
 * downloading only when the cache yields nothing. start concatenates the disk source with the
 * download source and keeps the first decoded value. On the main thread it hands that value
 * through the binder to the weakly held ImageView and to the weakly held callback. A download is
 * written to a temporary file with a numbered suffix, decoded by the binder, then given to
 * AssetCache on one shared thread. setImageView and setCallback must be called before the result
 * arrives, or it goes nowhere.
 */
package fenreria.video;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public final class ImageTask<T> {
    /**
     * Shared by all tasks and changed only under the ImageTask class lock; it feeds the temporary
     * file suffix.
     */
    public static int requestCounter = 0;
    public final Context context;
    public final ImageBinder<T> binder;
    public final String url;
    public final int width;
    public final int height;
    public WeakReference<ImageView> imageViewRef;
    public WeakReference<Callback<T>> callbackRef;
    /**
     * Single thread on which every task saves its downloads, so cache writes never overlap.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public ImageTask(Context context, String url, int width, int height, ImageBinder<T> binder) {
        // Keeps only the application context, so the task does not hold on to the caller's
        // context.
        this.context = context.getApplicationContext();
        this.url = url;
        this.width = width;
        this.height = height;
        this.binder = binder;
    }

    public Cancellable start() {
        // concat subscribes to download only after the disk source completes empty, and
        // firstElement stops after one value. If neither source yields a value, nothing is
        // delivered and onError does not run either.
        Disposable disposable = Observable.concat(fromDiskCache(url).onErrorResumeNext((Throwable throwable) -> emptyOnError(throwable)), download(url)).firstElement()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(t -> deliver(t), throwable -> onError(throwable));
        return new SubscriptionCancellable(disposable);
    }

    public static <T> ObservableSource<T> emptyOnError(Throwable throwable) {
        return Observable.empty();
    }

    public final Observable<T> fromDiskCache(final String url) {
        return Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> emitter) {
                loadFromDisk(url, emitter);
            }
        })
                .flatMap(file -> decodeCachedFile(file)).subscribeOn(Schedulers.io());
    }

    private void loadFromDisk(String url, ObservableEmitter<File> emitter) {
        AssetCache cache = AssetCache.getInstance(context);
        String cacheName = AssetCache.keyToFileName(url);
        File cachedImage = new File(cache.getCacheDirPath(), cacheName);
        // A missing file completes the stream empty, which lets start fall through to the
        // download.
        if (cachedImage.exists()) {
            emitter.onNext(cachedImage);
        }
        emitter.onComplete();
    }

    public void setImageView(ImageView imageView) {
        imageViewRef = new WeakReference<ImageView>(imageView);
    }

    public void setCallback(Callback<T> callback) {
        callbackRef = new WeakReference<Callback<T>>(callback);
    }

    public static ImageBinder getBinder(ImageTask task) {
        return task.binder;
    }

    public final Observable<T> download(String url) {
        final AssetCache cache = AssetCache.getInstance(context);
        int num;
        synchronized (ImageTask.class) {
            num = ++requestCounter;
        }
        // Keeps two digits for the suffix: counter 123 gives ".23.tmp", so concurrent downloads of
        // one URL write to different files.
        num = num % 100;
        String fileSuffix = String.format(Locale.ENGLISH, ".%02d.tmp", num);
        final String cacheFileName = AssetCache.keyToFileName(url) + fileSuffix;
        final String file = new File(cache.getCacheDirPath(), cacheFileName).getAbsolutePath();
        return Single.create(HttpRequests.downloadStream(this.url))
                .subscribeOn(Schedulers.io())
                .toObservable()
                .flatMap(response -> handleResponse(file, response))
                .flatMap(imageFile -> decodeFile(imageFile))
                .observeOn(Schedulers.from(executor))
                .doOnNext(t -> saveImage(file, cache, t));
    }

    public static ObservableSource<File> handleResponse(final String fileName, HttpRequest.HttpResult response) {
        // Only HTTP 200 is saved and decoded; any other status yields an empty stream, and nothing
        // is delivered.
        if (response.statusCode == HttpURLConnection.HTTP_OK) {
            return Single.create(AdLoader.saveToFile((InputStream) response.body, fileName)).subscribeOn(Schedulers.io()).toObservable();
        } else {
            return Observable.empty();
        }
    }

    public final void deliver(T t) {
        if (imageViewRef != null) {
            ImageView image = imageViewRef.get();
            if (image != null) {
                getBinder(this).bind(image, t);
            }
        }
        if (callbackRef != null) {
            Callback<T> callback = callbackRef.get();
            if (callback != null) {
                callback.onResult(t);
            }
        }
    }

    private void saveImage(final String file, final AssetCache cache, Object t) {
        File f = new File(file);
        if (!f.exists()) {
            return;
        }
        File cachedFile = cache.getCachedFile(url);
        // An existing cache entry of equal length counts as the same image, so the temporary file
        // is deleted instead of stored again.
        if (cachedFile != null && cachedFile.length() == f.length()) {
            Log.w("FenreRia", "save image, already exists.");
            f.delete();
        } else {
            cache.saveFile(url, new File(file));
        }
    }

    public final void onError(Throwable throwable) {
        throwable.printStackTrace();
        if (callbackRef != null) {
            Callback<T> callback = callbackRef.get();
            if (callback != null) {
                // Errors reach the callback as onEmpty, without the throwable.
                callback.onEmpty();
            }
        }
    }

    private ObservableSource<T> decodeCachedFile(File file) {
        return Observable.create(factory(context, file, width, height));
    }

    private ObservableSource<T> decodeFile(File file) {
        return Observable.create(factory(context, file, width, height));
    }

    public final ObservableOnSubscribe<T> factory(final Context context, final File file, final int width, final int height) {
        return new ObservableOnSubscribe<T>() {

            @Override
            public void subscribe(ObservableEmitter<T> emitter) {
                Object t = getBinder(ImageTask.this).decode(context, file, width, height);
                // A null decode completes without a value, so a cached file that cannot be decoded
                // also falls through to the download.
                if (t != null) {
                    emitter.onNext((T) t);
                }
                emitter.onComplete();
            }
        };
    }
}
