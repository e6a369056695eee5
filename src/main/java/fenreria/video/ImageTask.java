package fenreria.video;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import n.c.a0.b;
import n.c.h0.a;
import n.c.o_2;
import n.c.p_2;
import n.c.q_2;
import n.c.r_2;

public final class ImageTask<T> {
    public static int requestCounter = 0;
    public final Context context;
    public final ImageBinder<T> binder;
    public final String url;
    public final int width;
    public final int height;
    public WeakReference<ImageView> imageViewRef;
    public WeakReference<Callback<T>> callbackRef;
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public ImageTask(Context context, String url, int width, int height, ImageBinder<T> binder) {
        this.context = context.getApplicationContext();
        this.url = url;
        this.width = width;
        this.height = height;
        this.binder = binder;
    }

    public Cancellable start() {
        b disposable = o_2.f(fromDiskCache(url).F(throwable -> emptyOnError(throwable)), download(url)).o()
                .n(n.c.z.b.a.a()).q(t -> deliver(t), throwable -> onError(throwable));
        return new SubscriptionCancellable(disposable);
    }

    public static r_2 emptyOnError(Throwable throwable) {
        return o_2.m();
    }

    public final o_2<T> fromDiskCache(final String url) {
        return o_2.i(new q_2<File>() {
            @Override
            public void a(p_2<File> emitter) {
                loadFromDisk(url, emitter);
            }
        })
                .p(file -> decodeCachedFile(file)).M(a.c());
    }

    private void loadFromDisk(String url, p_2<File> emitter) {
        AssetCache cache = AssetCache.getInstance(context);
        String cacheName = AssetCache.keyToFileName(url);
        File cachedImage = new File(cache.getCacheDirPath(), cacheName);
        if (cachedImage.exists()) {
            emitter.b(cachedImage);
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

    public final o_2<T> download(String url) {
        final AssetCache cache = AssetCache.getInstance(context);
        int num;
        synchronized (ImageTask.class) {
            num = ++requestCounter;
        }
        num = num % 100;
        String fileSuffix = String.format(Locale.ENGLISH, ".%02d.tmp", num);
        final String cacheFileName = AssetCache.keyToFileName(url) + fileSuffix;
        final String file = new File(cache.getCacheDirPath(), cacheFileName).getAbsolutePath();
        return n.c.u_2.e(HttpRequests.downloadStream(this.url))
                .s(a.c())
                .u()
                .p(response -> handleResponse(file, response))
                .p(imageFile -> decodeFile(imageFile))
                .D(a.b(executor))
                .k(t -> saveImage(file, cache, t));
    }

    public static r_2<File> handleResponse(final String fileName, HttpRequest.HttpResult r) {
        if (r.statusCode == 200) {
            return n.c.u_2.e(AdLoader.saveToFile((InputStream) r.body, fileName)).s(a.c()).u();
        } else {
            return o_2.m();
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
                callback.onEmpty();
            }
        }
    }

    private r_2<T> decodeCachedFile(File file) {
        return o_2.i(factory(context, file, width, height));
    }

    private r_2<T> decodeFile(File file) {
        return o_2.i(factory(context, file, width, height));
    }

    public final q_2<T> factory(final Context context, final File file, final int width, final int height) {
        return new q_2<T>() {

            @Override
            public void a(p_2<T> emitter) {
                Object t = getBinder(ImageTask.this).decode(context, file, width, height);
                if (t != null) {
                    emitter.b((T) t);
                }
                emitter.onComplete();
            }
        };
    }
}
