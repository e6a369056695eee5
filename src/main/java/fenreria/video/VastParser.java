/*
 * Parses VAST XML at most once at a time, off the main thread, and hands the resulting VastAd to
 * waiting listeners on the main thread. addListener queues a listener and then does one of three
 * things: it notifies at once if an ad is already parsed, waits on a parse already in flight, or
 * starts a new parse on the IO scheduler. Each listener is removed after it is called. A failed
 * parse notifies listeners with null, and a later addListener then parses again.
 */
package fenreria.video;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class VastParser {
    public interface ParseListener {
        void onParsed(VastAd ad);
    }

    public int width;
    public int height;
    public String xml;
    public VastAd parsedAd;
    public Disposable parseSubscription;
    /**
     * Listeners waiting for a result. Each one is removed as it is notified, so it fires once per
     * time it was added.
     */
    public List<ParseListener> listeners = new LinkedList<>();

    public VastParser(String xml, int width, int height) {
        this.width = width;
        this.height = height;
        this.xml = xml;
    }

    public VastAd getParsedAd() {
        return parsedAd;
    }

    public void addListener(ParseListener listener) {
        // A null listener is not stored, but it still starts a parse if none is running and no ad
        // exists.
        if (listener != null) {
            listeners.add(listener);
        }
        if (hasParsedAd()) {
            notifyListeners();
            return;
        }
        // The running parse will notify the listener just queued, so no second parse is started.
        if (parseSubscription != null && !parseSubscription.isDisposed()) {
            return;
        }
        final long startTime = System.currentTimeMillis();
        parseSubscription = Observable.create(new ObservableOnSubscribe<VastAd>() {
            @Override
            public void subscribe(ObservableEmitter<VastAd> emitter) {
                VastXmlParser parser = new VastXmlParser(new ParserConfig(width, height));
                int result = parser.parse(xml);
                AppLog.logDebug("VastParser", "parse result : " + result);
                // 0 means the xml was parsed without error
                if (result == 0) {
                    emitter.onNext(parser.getVastAd());
                } else {
                    emitter.onError(new OfflineException(result, "parse error : " + result));
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<VastAd>() {
            @Override
            public void accept(VastAd ad) {
                parsedAd = ad;
                notifyListeners();
                // Cleared after notifying, so later calls do not take the parse as still running.
                parseSubscription = null;
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
                AppLog.logErrorWithThrowable("VastParser", e.getMessage(), e);
                // Listeners receive null on failure. parsedAd stays null, so the next addListener
                // starts a fresh parse.
                notifyListeners();
                parseSubscription = null;
            }
        });
    }

    public final boolean hasParsedAd() {
        return parsedAd != null;
    }

    /**
     * Passes parsedAd, or null, to each queued listener and drops it right after the call.
     */
    public final void notifyListeners() {
        VastAd ad = hasParsedAd() ? parsedAd : null;
        Iterator<ParseListener> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().onParsed(ad);
            iterator.remove();
        }
    }
}
