/*
 * Gives the folder of a Play asset pack, fetching the pack first when it is not yet on the device.
 * While it downloads, a registered state listener reports progress, and that listener removes
 * itself once the pack completes, fails or is canceled.
 */
package app.main;

import android.app.Activity;

import com.google.android.play.core.assetpacks.AssetPackLocation;
import com.google.android.play.core.assetpacks.AssetPackManager;
import com.google.android.play.core.assetpacks.AssetPackManagerFactory;
import com.google.android.play.core.assetpacks.AssetPackStateUpdateListener;
import com.google.android.play.core.assetpacks.model.AssetPackStatus;

import java.util.Collections;

import app.ui.Platform;

// Delivers an asset pack by name: progress 0..100, -1 on failure; then the folder that holds it
public class RatingPrompt {
    public AssetPackManager packManager;

    public RatingPrompt(Activity activity) {
        packManager = AssetPackManagerFactory.getInstance(activity.getApplicationContext());
    }

    /**
     * If the pack already has a location, onReady runs at once with no fetch, and progress is
     * never called.
     */
    public void request(String pack, Platform.Callback<Integer> progress, Platform.Callback<String> onReady) {
        AssetPackLocation location = packManager.getPackLocation(pack);
        if (location != null) {
            onReady.accept(location.assetsPath());
            return;
        }
        // The one-element array lets the lambda reach its own listener so it can unregister it.
        AssetPackStateUpdateListener[] listener = new AssetPackStateUpdateListener[1];
        packManager.registerListener(listener[0] = state -> {
            // The listener receives updates for every pack; updates for other packs are ignored.
            if (!state.name().equals(pack)) return;
            switch (state.status()) {
                case AssetPackStatus.DOWNLOADING:
                    // Integer percent: 512 of 2048 bytes gives 25. Math.max keeps a total of 0
                    // from dividing by zero.
                    progress.accept((int) (100 * state.bytesDownloaded() / Math.max(1, state.totalBytesToDownload())));
                    break;
                case AssetPackStatus.COMPLETED:
                    // The listener is unregistered before onReady, so later updates for this pack
                    // cannot call it again.
                    packManager.unregisterListener(listener[0]);
                    onReady.accept(packManager.getPackLocation(pack).assetsPath());
                    break;
                case AssetPackStatus.FAILED:
                case AssetPackStatus.CANCELED:
                    packManager.unregisterListener(listener[0]);
                    // A failure and a cancel both end with progress -1, and onReady is not called.
                    progress.accept(-1);
                    break;
            }
        });
        // The fetch starts only after the listener is registered, so early state updates reach it.
        packManager.fetch(Collections.singletonList(pack));
    }
}
