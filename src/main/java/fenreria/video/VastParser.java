package fenreria.video;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import n.c.a0.b;
import n.c.d0.e_2;
import n.c.o_2;
import n.c.p_2;
import n.c.q_2;
import n.c.z.b.a;

public class VastParser {
    public interface ParseListener {
        void onParsed(VastAd ad);
    }

    public int width;
    public int height;
    public String xml;
    public VastAd parsedAd;
    public b parseSubscription;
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
        if (listener != null) {
            listeners.add(listener);
        }
        if (hasParsedAd()) {
            notifyListeners();
            return;
        }
        if (parseSubscription != null && !parseSubscription.isDisposed()) {
            return;
        }
        final long startTime = System.currentTimeMillis();
        parseSubscription = o_2.i(new q_2<VastAd>() {
            @Override
            public void a(p_2<VastAd> emitter) {
                VastXmlParser parser = new VastXmlParser(new ParserConfig(width, height));
                int result = parser.parse(xml);
                AppLog.debug("VastParser", "parse result : " + result);
                // 0 means the xml was parsed without error
                if (result == 0) {
                    emitter.b(parser.getVastAd());
                } else {
                    emitter.onError(new OfflineException(result, "parse error : " + result));
                }
                emitter.onComplete();
            }
        }).M(n.c.h0.a.c()).D(a.a()).I(new e_2<VastAd>() {
            @Override
            public void accept(VastAd ad) {
                parsedAd = ad;
                notifyListeners();
                parseSubscription = null;
            }
        }, new e_2<Throwable>() {
            @Override
            public void accept(Throwable e) {
                AppLog.error("VastParser", e.getMessage(), e);
                notifyListeners();
                parseSubscription = null;
            }
        });
    }

    public final boolean hasParsedAd() {
        return parsedAd != null;
    }

    public final void notifyListeners() {
        VastAd ad = hasParsedAd() ? parsedAd : null;
        Iterator<ParseListener> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().onParsed(ad);
            iterator.remove();
        }
    }
}
