/*
 * Holds one ad unit id, which toString prints as AdUnit(id=...).
 */
package ad.rewarded;

public class AdUnit {
    public final String id;

    public AdUnit(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return "AdUnit(id=" + id + ")";
    }
}
