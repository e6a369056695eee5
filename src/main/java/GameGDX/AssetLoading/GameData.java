/*
 * Builds and holds a game's asset packages, keyed by pack name. LoadPackage scans a pack folder's
 * fixed subfolders through ReadFileToAsset. ReadFileToAsset creates the package on first use and
 * appends one node per matching file, plus one Texture node for each region of an atlas. Install
 * then passes each map key to its package, so nodes learn their pack and the active and loadable
 * lists get built. Install has to run again after any nodes are added.
 */
package GameGDX.AssetLoading;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import java.util.HashMap;

import app.ui.Platform;

public class GameData {
    public boolean isBin;
    public HashMap<String, AssetPackage> packages = new HashMap<>();

    public GameData() {
    }

    public GameData(boolean isBin) {
        this.isBin = isBin;
    }

    public void Install() {
        packages.forEach((name, pack) -> pack.Install(name));
    }

    public boolean Contains(String packName) {
        return packages.containsKey(packName);
    }

    public AssetPackage Get(String packName) {
        return packages.get(packName);
    }

    // Scans a pack folder laid out as Fonts/, Atlas/, Textures/, Particles/, Data/, Sounds/ and Musics/.
    public void LoadPackage(String packName, String folder) {
        ReadFileToAsset(packName, true, AssetNode.Kind.BitmapFont, Platform.getFile(folder + "Fonts/"), "fnt");
        ReadFileToAsset(packName, false, AssetNode.Kind.TextureAtlas, Platform.getFile(folder + "Atlas/"), "atlas");
        // An empty extension accepts every non-directory file, so each file in Textures/ becomes a
        // Texture node.
        ReadFileToAsset(packName, true, AssetNode.Kind.Texture, Platform.getFile(folder + "Textures/"), "");
        ReadFileToAsset(packName, true, AssetNode.Kind.Particle, Platform.getFile(folder + "Particles/"), "p");
        // Particle atlases are scanned the same way as Atlas/, as inactive TextureAtlas nodes
        // whose regions are still added.
        ReadFileToAsset(packName, false, AssetNode.Kind.TextureAtlas, Platform.getFile(folder + "Particles/"), "atlas");
        ReadFileToAsset(packName, true, AssetNode.Kind.Data, Platform.getFile(folder + "Data/"), "");
        ReadFileToAsset(packName, true, AssetNode.Kind.Sound, Platform.getFile(folder + "Sounds/"), "");
        ReadFileToAsset(packName, true, AssetNode.Kind.Music, Platform.getFile(folder + "Musics/"), "");
    }

    // Adds a node for each file of the folder with the extension (any when empty); an atlas adds its regions too.
    public void ReadFileToAsset(String packName, boolean active, AssetNode.Kind kind, FileHandle folder, String extension) {
        AssetPackage pack = packages.computeIfAbsent(packName, name -> new AssetPackage());
        for (FileHandle file : folder.list()) {
            // Directories are skipped, and so is any file whose extension differs from a non-empty
            // filter. For example, with "fnt", "a.png" is skipped and "a.fnt" is kept.
            if (file.isDirectory() || !extension.equals("") && !file.extension().equals(extension)) continue;
            AssetNode node = addNode(pack, file.nameWithoutExtension(), file.path(), kind, active);
            if (kind == AssetNode.Kind.TextureAtlas) {
                // The atlas description is read unflipped, with image files resolved against the
                // atlas's own folder. Each region becomes an active Texture node named after the
                // region. It carries the atlas file's path and links to the atlas node by name.
                for (TextureAtlas.TextureAtlasData.Region region : new TextureAtlas.TextureAtlasData(file, file.parent(), false).getRegions())
                    addNode(pack, region.name, file.path(), AssetNode.Kind.Texture, true).atlas = node.name;
            }
        }
    }

    private AssetNode addNode(AssetPackage pack, String name, String url, AssetNode.Kind kind, boolean active) {
        AssetNode node = new AssetNode();
        node.name = name;
        node.url = url;
        node.kind = kind;
        node.active = active;
        pack.list.add(node);
        return node;
    }
}
