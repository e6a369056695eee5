/*
 * Routes the texture loader's byte reads through Platform.stripMagic rather than the raw file, so
 * images are decoded from the stripped bytes.
 */
package app.main;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.files.FileHandle;

import app.ui.Platform;

// Texture loader for image files that may carry the "zen" header
public class JsonSerializerFactory extends TextureLoader {
    public JsonSerializerFactory(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public void loadAsync(AssetManager manager, String fileName, FileHandle source, TextureParameter parameter) {
        // The wrapper keeps the source path and overrides only readBytes, so any loader step that
        // reads the file another way still sees the raw bytes.
        super.loadAsync(manager, fileName, new FileHandle(source.path()) {
            @Override
            public byte[] readBytes() {
                return Platform.stripMagic(source);
            }
        }, parameter);
    }
}
