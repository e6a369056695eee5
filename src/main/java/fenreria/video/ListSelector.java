package fenreria.video;

import java.util.List;

/**
 * Picks one MediaFile from the given list of candidates.
 */
public interface ListSelector {
    MediaFile select(List<MediaFile> list);
}
