package fenreria.video;

/**
 * {@link OfflineResourceLoader}'s callback under the name {@link ResourceUpdateManager} uses.
 */
public class OfflineLoader {

    public interface OfflineCallback extends OfflineResourceLoader.OfflineCallback {
    }
}
