/*
 * Collects a URL, target size and listener through chained setters, then turns them into an
 * ImageTask run by the given loader. load starts the task with only the callback, while into also
 * binds an ImageView; both return the LoadHandle from start. Setters must run before load or into,
 * because each task receives the field values as they are when it is built.
 */
package fenreria.video;

import android.content.Context;
import android.widget.ImageView;

/**
 * A builder for image loading task
 * @param <T>
 */
public class RequestBuilder<T> {
    public final ImageLoader<T> loader;
    public final Context context;
    /**
     * Fields left unset stay null or 0 and are passed to the task as they are.
     */
    public String url;
    public int width;
    public int height;
    public ImageLoadListener<T> listener;

    public RequestBuilder(Context context, ImageLoader<T> loader) {
        this.context = context;
        this.loader = loader;
    }

    public LoadHandle load() {
        // Each call builds a new task, so one builder can start several loads.
        ImageTask<T> task = new ImageTask<>(context, url, width, height, loader);
        task.setCallback(listener);
        return task.start();
    }

    public LoadHandle into(ImageView imageView) {
        ImageTask<T> task = new ImageTask<>(context, url, width, height, loader);
        task.setImageView(imageView);
        task.setCallback(listener);
        return task.start();
    }

    public RequestBuilder<T> setHeight(int height) {
        this.height = height;
        return this;
    }

    public RequestBuilder<T> setWidth(int width) {
        this.width = width;
        return this;
    }

    public RequestBuilder<T> setUrl(String url) {
        this.url = url;
        return this;
    }

    public RequestBuilder<T> setListener(ImageLoadListener<T> listener) {
        this.listener = listener;
        return this;
    }

}
