// Stand-in for the libGDX Android backend's files: internal files are read from the app's assets,
// local files live in the app's files folder.
package com.badlogic.gdx.backends.android;

import android.content.res.AssetManager;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class AndroidFiles implements Files {
    private final AssetManager assets;
    private final String localPath;

    public AndroidFiles(AssetManager assets, String localPath) {
        this.assets = assets;
        this.localPath = localPath;
    }

    @Override
    public FileHandle getFileHandle(String path, FileType type) {
        return type == FileType.Internal ? new AssetFileHandle(path) : new FileHandle(new File(path), type) {
        };
    }

    @Override
    public FileHandle classpath(String path) {
        return getFileHandle(path, FileType.Classpath);
    }

    @Override
    public FileHandle internal(String path) {
        return getFileHandle(path, FileType.Internal);
    }

    @Override
    public FileHandle external(String path) {
        return getFileHandle(path, FileType.External);
    }

    @Override
    public FileHandle absolute(String path) {
        return getFileHandle(path, FileType.Absolute);
    }

    @Override
    public FileHandle local(String path) {
        return getFileHandle(path, FileType.Local);
    }

    @Override
    public String getExternalStoragePath() {
        // In this stub, external storage is the local folder and always available; libGDX's
        // Android backend uses the device's external storage directory and reports it available
        // only when mounted.
        return localPath;
    }

    @Override
    public boolean isExternalStorageAvailable() {
        return true;
    }

    @Override
    public String getLocalStoragePath() {
        return localPath;
    }

    @Override
    public boolean isLocalStorageAvailable() {
        return true;
    }

    private class AssetFileHandle extends FileHandle {
        AssetFileHandle(String path) {
            super(new File(path.replace('\\', '/')), FileType.Internal);
        }

        private String assetPath() {
            return file.getPath().replace('\\', '/');
        }

        @Override
        public FileHandle child(String name) {
            return new AssetFileHandle(file.getPath().length() == 0 ? name : new File(file, name).getPath());
        }

        @Override
        public FileHandle sibling(String name) {
            return parent().child(name);
        }

        @Override
        public FileHandle parent() {
            File parent = file.getParentFile();
            return new AssetFileHandle(parent == null ? "" : parent.getPath());
        }

        @Override
        public InputStream read() {
            try {
                return assets.open(assetPath());
            } catch (IOException ex) {
                throw new GdxRuntimeException("Error reading file: " + file + " (Internal)", ex);
            }
        }

        @Override
        public FileHandle[] list() {
            try {
                String[] names = assets.list(assetPath());
                FileHandle[] handles = new FileHandle[names.length];
                for (int i = 0; i < names.length; i++) handles[i] = child(names[i]);
                return handles;
            } catch (IOException ex) {
                throw new GdxRuntimeException("Error listing children: " + file + " (Internal)", ex);
            }
        }

        @Override
        public boolean isDirectory() {
            try {
                return assets.list(assetPath()).length > 0;
            } catch (IOException ex) {
                return false;
            }
        }

        @Override
        public boolean exists() {
            try (InputStream in = assets.open(assetPath())) {
                return true;
            } catch (IOException ex) {
                return isDirectory();
            }
        }

        @Override
        public File file() {
            return file;
        }
    }
}
