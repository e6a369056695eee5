package fenreria.init;

/**
 * Marker interface for the ad passed to {@link AdListener} callbacks.
 */
public interface VideoListener {


}
