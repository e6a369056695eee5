/*
 * Loads and looks up game assets described by a GameData catalog of packs and named nodes, through
 * a libGDX AssetManager. loadPack registers a pack's active nodes by name and queues its loadable
 * nodes. Loading then finishes either at once in loadPacks or frame by frame in act, which runs
 * onLoaded and reports progress. loadPacksAsync can first hand every node URL to an optional
 * external loader. Getters turn a node name into its loaded asset, and registerFolder redirects a
 * pack's files to an outside folder.
 */
package app.ui;

import GameGDX.AssetLoading.AssetNode;
import GameGDX.AssetLoading.AssetPackage;
import GameGDX.AssetLoading.GameData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.BitmapFontLoader;
import com.badlogic.gdx.assets.loaders.ParticleEffectLoader;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class GameAssets extends Actor {

    /**
     * Maps a node URL to a path under a registered folder; resolveFile checks it before falling
     * back to internal files.
     */
    public static final Map<String, String> folderPaths = new HashMap<>();
    public static final List<String> soundExtensions = Arrays.asList("mp3", "wav", "ogg");
    public static List<String> loadedPacks;
    public Runnable onLoaded;
    public static Map<String, AssetNode> nodesByName;
    public static AssetLoader loader;
    public Platform.Callback<Float> progressCallback;
    public static GameData gameData;
    public static GameAssets instance;
    public static AssetManager assets;

    public interface AssetLoader {
        void load(String[] urls, Platform.Callback<Float> progress, Runnable onComplete);
    }

    public GameAssets(GameData data) {
        GameAssets.instance = this;
        loadedPacks = new ArrayList<>();
        nodesByName = new HashMap<>();
        assets = new AssetManager(filePath -> resolveFile(filePath));
        gameData = data;
        data.Install();
        // Being on backLayer makes act, and so updateLoading, run each frame; GameContext must
        // already exist.
        GameContext.backLayer.addActor(this);
    }

    private FileHandle resolveFile(String filePath) {
        if (folderPaths.containsKey(filePath)) {
            FileHandle file = new FileHandle(folderPaths.get(filePath));
            // Files with mp3, wav or ogg extensions are first copied to local storage and opened
            // from there.
            return soundExtensions.contains(file.extension())
                    ? redirectFile(file)
                    : file;
        }
        return Gdx.files.internal(filePath);
    }

    // Copies the file into local storage and returns the local copy.
    public final FileHandle redirectFile(FileHandle file) {
        // Same relative path under local storage, overwritten in full rather than appended to.
        FileHandle redirected = Gdx.files.local(file.path());
        redirected.writeBytes(file.readBytes(), false);
        return redirected;
    }

    public static void loadFiles(Platform.Callback<Float> progress, Runnable onComplete, String... packNames) {
        List<String> urls = new ArrayList<>();
        for (String name : packNames) {
            // Unknown pack names are skipped; every node in the pack's full list is sent, not just
            // the loadable ones.
            if (gameData.Contains(name)) {
                for (AssetNode node : gameData.Get(name).list) {
                    urls.add(node.ToAssetFileUrl());
                }
            }
        }

        loader.load(urls.toArray(new String[0]), progress, onComplete);
    }

    public static void loadNodes(List<AssetNode> nodes) {
        if (nodes == null) {
            return;
        }
        for (AssetNode node : nodes) {
            loadNode(node);
        }
    }

    public static void startLoading(Platform.Callback<Float> progress, Runnable onComplete, String... packNames) {
        for (String name : packNames) {
            loadPack(name);
        }
        // Replaces any earlier onLoaded and progress callbacks; updateLoading fires them once the
        // manager finishes.
        GameAssets.instance.onLoaded = onComplete;
        GameAssets.instance.progressCallback = progress;
    }

    public static void loadNode(AssetNode node) {
        // URLs that are already loaded are skipped, so a node shared by several packs loads once.
        if (assets.isLoaded(node.url)) {
            return;
        }
        switch (node.kind) {

            case Texture:
                TextureLoader.TextureParameter textureParams = new TextureLoader.TextureParameter();
                textureParams.magFilter = textureParams.minFilter = Texture.TextureFilter.Linear;
                assets.load(node.url, Texture.class, textureParams);
                break;

            case TextureAtlas:
                assets.load(node.url, TextureAtlas.class);
                break;

            case BitmapFont:
                BitmapFontLoader.BitmapFontParameter fontParams = new BitmapFontLoader.BitmapFontParameter();
                fontParams.magFilter = fontParams.minFilter = Texture.TextureFilter.Linear;
                assets.load(node.url, BitmapFont.class, fontParams);
                break;

            case Particle:
                ParticleEffectLoader.ParticleEffectParameter particleParams = new ParticleEffectLoader.ParticleEffectParameter();
                AssetPackage pack = gameData.Get(node.pack);
                // A particle effect takes its images from the particle_atlas node of its own pack
                // when that pack has one.
                if (pack.Contain("particle_atlas")) {
                    particleParams.atlasFile = pack.Get("particle_atlas").url;
                }
                assets.load(node.url, ParticleEffect.class, particleParams);
                break;

            case Sound:
                // Audio goes through the audio control, so a replaced control decides how sound
                // and music are loaded; kinds not listed here are ignored.
                AudioManager.control.loadSound(node.url, Sound.class);
                break;

            case Music:
                AudioManager.control.loadSound(node.url, Music.class);
                break;
        }
    }

    public static void loadPack(String packName) {
        if (!gameData.Contains(packName)) {
            return;
        }
        // A pack already in loadedPacks is not queued again.
        if (loadedPacks.contains(packName)) {
            return;
        }
        loadedPacks.add(packName);
        AudioManager.control.preload(packName);
        // Active nodes become reachable by name; a name already registered from another pack is
        // overwritten.
        for (AssetNode node : gameData.Get(packName).activeNode) {
            nodesByName.put(node.name, node);
        }
        loadNodes(gameData.Get(packName).loadableNode);
    }

    public static void loadPacksAsync(Platform.Callback<Float> progress, Runnable onComplete, String... packNames) {
        if (loader != null) {
            // With an external loader, queuing waits until it reports completion; otherwise it
            // starts at once.
            loadFiles(progress, () -> {
                startLoading(progress, onComplete, packNames);
            }, packNames);
        } else {
            startLoading(progress, onComplete, packNames);
        }
    }

    public static void loadPacks(Runnable onComplete, String... packNames) {
        for (String name : packNames) {
            loadPack(name);
        }
        // Blocks until every queued asset, including ones queued earlier, has loaded.
        assets.finishLoading();
        if (onComplete != null) {
            onComplete.run();
        }
    }

    public static <T> T getAsset(String nodeName, Class<T> type) {
        AssetNode node = getNode(nodeName);
        // An unknown name gives a null node and a NullPointerException here; an asset that has not
        // finished loading makes get throw.
        return assets.get(node.url, type);
    }

    public static Music getMusic(String nodeName) {
        return getAsset(nodeName, Music.class);
    }

    public static void unloadPack(String packName) {
        // Only forgets the pack name; its assets and name entries remain, so loading it again
        // re-queues nothing that is still loaded.
        loadedPacks.remove(packName);
    }

    public static void registerFolder(String packName, String folderPath) {
        Platform.logInfo(folderPath);
        for (AssetNode node : gameData.Get(packName).list) {
            // For example, folder base and url img/a.png map to base/img/a.png.
            folderPaths.put(node.url, folderPath + "/" + node.url);
        }
    }

    public static AssetNode getNode(String nodeName) {
        return nodesByName.get(nodeName);
    }

    public static ParticleEffect getParticleEffect(String nodeName) {
        return getAsset(nodeName, ParticleEffect.class);
    }

    public static Sound getSound(String nodeName) {
        return getAsset(nodeName, Sound.class);
    }

    public static BitmapFont getBitmapFont(String nodeName) {
        return getAsset(nodeName, BitmapFont.class);
    }

    public static TextureRegion getRegion(String nodeName) {
        AssetNode node = getNode(nodeName);
        AssetPackage pack = gameData.Get(node.pack);
        // A node that names an atlas in its pack is looked up in that atlas by node name;
        // otherwise the whole texture becomes the region.
        if (pack.Contain(node.atlas)) {
            AssetNode atlasNode = pack.Get(node.atlas);
            TextureAtlas atlas = assets.get(atlasNode.url, TextureAtlas.class);
            return atlas.findRegion(nodeName);
        } else {
            return new TextureRegion(getAsset(nodeName, Texture.class));
        }
    }

    public final void updateLoading() {
        if (onLoaded == null) {
            return;
        }
        if (assets.update()) {
            // onLoaded is cleared before the call, so the callback can start another load without
            // that load's callback being dropped.
            Runnable callback = onLoaded;
            onLoaded = null;
            callback.run();
        }
        // Progress is reported every frame while a load is pending, including the frame that
        // completes it.
        if (progressCallback != null) {
            progressCallback.accept(assets.getProgress());
        }
    }

    @Override
    public void act(float delta) {
        updateLoading();
        super.act(delta);
    }
}
