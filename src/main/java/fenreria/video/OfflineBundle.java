/*
 * Holds an AdSlotInfo root and its list of ExpiringStringSet resources, through public fields and
 * getters.
 */
package fenreria.video;

import java.util.List;

public class OfflineBundle {
    public AdSlotInfo root;
    public List<ExpiringStringSet> resources;

    public AdSlotInfo getRoot() {
        return root;
    }

    public List<ExpiringStringSet> getResources() {
        return resources;
    }
}
