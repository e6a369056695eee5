package GameGDX.AssetLoading;

public class AssetNode {
    public enum Kind {
        Texture,
        TextureAtlas,
        BitmapFont,
        Particle,
        Sound,
        Music,
        Data
    }

    public String name;
    public String url;
    public String pack;
    // name of the atlas node holding this region, empty for a node backed by its own file
    public String atlas = "";
    public Kind kind;
    public boolean active = true;

    public String ToAssetFileUrl() {
        return url;
    }
}
