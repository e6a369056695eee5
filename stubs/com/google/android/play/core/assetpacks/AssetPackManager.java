// Stand-in for Play Asset Delivery's manager. The store side is the app's own assets folder "assetpacks/<pack>/":
// fetching a pack copies it, on a worker thread, into the app's files, and reports the states on the main thread.
package com.google.android.play.core.assetpacks;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.play.core.assetpacks.model.AssetPackStatus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class AssetPackManager {
    private final AssetManager assets;
    private final File packsDir;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<AssetPackStateUpdateListener> listeners = new ArrayList<>();

    AssetPackManager(Context context) {
        assets = context.getAssets();
        packsDir = new File(context.getFilesDir(), "assetpacks");
    }

    public void registerListener(AssetPackStateUpdateListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(AssetPackStateUpdateListener listener) {
        listeners.remove(listener);
    }

    public AssetPackLocation getPackLocation(String packName) {
        File dir = new File(packsDir, packName);
        return dir.isDirectory() ? new AssetPackLocation(dir.getAbsolutePath()) : null;
    }

    /**
     * Returns nothing, unlike Play's fetch, which returns a Task; a pack goes straight from
     * DOWNLOADING to COMPLETED with no PENDING or TRANSFERRING state.
     */
    public void fetch(List<String> packNames) {
        new Thread(() -> {
            for (String pack : packNames) {
                try {
                    List<String> files = new ArrayList<>();
                    listFiles("assetpacks/" + pack, files);
                    if (files.isEmpty()) throw new IOException("no asset pack " + pack);
                    File tmp = new File(packsDir, pack + ".part");
                    for (int i = 0; i < files.size(); i++) {
                        // Progress counts copied files, not bytes as in Play: a three-file pack
                        // reports 0/3, 1/3, 2/3, then 3/3 when complete.
                        report(pack, AssetPackStatus.DOWNLOADING, i, files.size());
                        copy(files.get(i), new File(tmp, files.get(i).substring(("assetpacks/" + pack + "/").length())));
                    }
                    if (!tmp.renameTo(new File(packsDir, pack))) throw new IOException("can't install " + pack);
                    report(pack, AssetPackStatus.COMPLETED, files.size(), files.size());
                } catch (IOException e) {
                    report(pack, AssetPackStatus.FAILED, 0, 0);
                }
            }
        }).start();
    }

    private void listFiles(String path, List<String> files) throws IOException {
        String[] names = assets.list(path);
        if (names == null || names.length == 0) {
            if (path.contains("/") && assetExists(path)) files.add(path);
            return;
        }
        for (String name : names) listFiles(path + "/" + name, files);
    }

    private boolean assetExists(String path) {
        try (InputStream in = assets.open(path)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private void copy(String asset, File target) throws IOException {
        target.getParentFile().mkdirs();
        try (InputStream in = assets.open(asset); OutputStream out = new FileOutputStream(target)) {
            in.transferTo(out);
        }
    }

    private void report(String pack, int status, long done, long total) {
        AssetPackState state = new AssetPackState(pack, status, done, total);
        main.post(() -> {
            for (AssetPackStateUpdateListener listener : new ArrayList<>(listeners)) listener.onStateUpdate(state);
        });
    }
}
