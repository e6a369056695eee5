/*
 * Contract for a rewarded ad that loads, reports readiness, shows and notifies a listener.
 */
package ad.rewarded;

public interface Ad {
    void show();

    void loadAd();

    boolean isReady();

    void setListener(RewardedVideoListener listener);
}
