package fenreria.video;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The offline pages' configs under the names {@link OfflineManager} and its helpers use: the files of
 * {@link OfflineConfigStore}, read when asked.
 */
public class ResourceStore extends OfflineConfigStore {

    public interface Listener {
        void onLoaded();
    }

    public ResourceStore(Context context) {
        super(context, false);
    }

    // the configs are read from their files when asked, so they are ready at once
    public void addListener(Listener listener) {
        listener.onLoaded();
    }

    public Collection<OfflineConfig> getConfigs() {
        List<OfflineConfig> configs = getAllConfigs();
        return configs != null ? configs : new ArrayList<OfflineConfig>();
    }

    public OfflineConfig save(OfflineConfig config) {
        return saveConfig(config);
    }

    public boolean removeConfig(String htmlUrl) {
        return deleteConfig(htmlUrl);
    }
}
