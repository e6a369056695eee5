/*
 * Gives the app a random UUID on the first call and stores it in a file in the app's files
 * directory. Later calls read that file back, so the id stays the same until the file is deleted.
 */
package fenreria.init;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class InstallationId {


    /**
     * Synchronized on the class so two threads cannot both find the file missing and write
     * different ids. If the write fails, the new id is still returned but not stored, so the next
     * call makes another one; a failed read returns null.
     */
    public synchronized static String getInstallationId(Context context) {
        String installationId = null;
        File installation = new File(context.getFilesDir(), "INSTALLATION_UUID");
        try {
            if (!installation.exists()) {
                installationId = UUID.randomUUID().toString();
                writeInstallationId(installation, installationId);
            } else {
                installationId = readInstallationId(installation);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return installationId;
    }

    /**
     * Reads the whole file and decodes it with the default charset, the same one
     * writeInstallationId uses to encode.
     */
    public static String readInstallationId(File installation) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes);
    }

    public static void writeInstallationId(File installation, String id) throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        out.write(id.getBytes());
        out.close();
    }
}
