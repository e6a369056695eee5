/*
 * Gives each installation a random UUID kept in the app's files directory: the first call writes a
 * new one and later calls read it back. Any file error makes the method return null.
 */
package com.fenreria.sdk.core;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.UUID;

public class Installation {

    public synchronized static String uuid(Context context) {
        String uuid;
        final String InstallationFileName = "INSTALLATION_UUID";
        File installation = new File(context.getFilesDir(), InstallationFileName);
        try {
            // A failed write deletes the partial file, so the next call generates a new UUID.
            if (!installation.exists()) {
                uuid = UUID.randomUUID().toString();
                FileOutputStream out = new FileOutputStream(installation);
                try {
                    out.write(uuid.getBytes());
                } catch (Exception e) {
                    installation.delete();
                    throw e;
                } finally {
                    out.close();
                }
            } else {
                RandomAccessFile f = new RandomAccessFile(installation, "r");
                // The whole file is read, and both write and read use the platform default
                // charset.
                byte[] bytes = new byte[(int) f.length()];
                f.readFully(bytes);
                f.close();
                uuid = new String(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return uuid;
    }
}
