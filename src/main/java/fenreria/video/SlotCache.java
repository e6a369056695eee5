/*
 * Keeps one VastParser per slot key, created on the first load with the requested size, and hands
 * out its parsed ad.
 */
package fenreria.video;

import java.util.HashMap;
import java.util.Map;

public class SlotCache {

    public Map<String, VastParser> slots = new HashMap<String, VastParser>();

    /**
     * Size used by loadDefaultAd.
     */
    public int defaultWidth = 1080;
    public int defaultHeight = 603;

    public static volatile SlotCache mInstance;

    public static SlotCache getInstance() {
        if (mInstance == null) {
            synchronized (SlotCache.class) {
                if (mInstance == null) {
                    mInstance = new SlotCache();
                }
            }
        }
        return mInstance;
    }

    /**
     * Null for a key that was never loaded; otherwise whatever the parser's getParsedAd returns.
     */
    public VastAd getAd(String key) {
        return slots.containsKey(key) ? slots.get(key).getParsedAd() : null;
    }

    /**
     * A later call for the same key reuses the existing parser and ignores the new size. For
     * example, loadAd(a, 720, 405, l1) followed by loadAd(a, 1080, 603, l2) leaves one 720x405
     * parser with both listeners.
     */
    public void loadAd(String key, int width, int height, VastParser.ParseListener listener) {
        VastParser parser = slots.containsKey(key) ? slots.get(key) : null;
        if (parser == null) {
            parser = new VastParser(key, width, height);
            slots.put(key, parser);
        }
        parser.addListener(listener);
    }

    public void loadDefaultAd(String key, VastParser.ParseListener listener) {
        loadAd(key, defaultWidth, defaultHeight, listener);
    }
}
