/*
 * Callback contract for an ad's load result, impression, click, close and error events, each given
 * the ad as a VideoListener.
 */
package fenreria.init;

public interface AdListener {

    void onLoaded(VideoListener ad, AdError error);

    void onImpression(VideoListener ad);

    void onClick(VideoListener ad);

    void onClose(VideoListener ad);

    void onError(VideoListener video, AdError error);
}
