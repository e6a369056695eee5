/*
 * Stores log lines in a text file under a stats directory and moves full store files into a
 * rotating set of upload files that an uploader claims, reads and removes. insertLog appends each
 * message to the store file, and once that file is past 2 KiB it renames every store file to a
 * free upload_N.txt slot and calls EventBus.startUpload. An upload file goes through markUploading
 * (renamed to name.tmp), readUploadingLog (reads the .tmp), then either removeUploading (deletes
 * it) or restoreUploading (renames it back, or into a new slot). Every path is built from
 * mStorePath, and each method returns false, null or an empty list when it is null.
 */
package fenreria.video;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class DiskLogStore implements EventBus.TempFileStore {
    public static final String STORE_FILE_SUFFIX = "store.txt";
    private static final String TAG = "Stats DiskLog";

    /**
     * Size limit in bytes (2048). It is checked before appending, so a store file can grow past it
     * by one message before rotation.
     */
    private static final long SEGMENT_DATA_SIZE = 2 * 1024;

    public String mStoreFile;
    public String mStorePath;

    /**
     * The main process writes to "store.txt"; any other process prefixes its tag, e.g. statsDir
     * "/d" and tag "p" give "/d/p_store.txt". Both names end with STORE_FILE_SUFFIX, so
     * listStoreFiles finds the files of every process sharing the directory.
     */
    public DiskLogStore(boolean mainProcess, String tag, String statsDir) {
        mStorePath = statsDir;

        if (mainProcess) {
            mStoreFile = mStorePath + File.separator + STORE_FILE_SUFFIX;
        } else {
            mStoreFile = mStorePath + File.separator + tag + "_" + STORE_FILE_SUFFIX;
        }
    }

    /**
     * Adds a newline before the message only when the file is already non-empty, so entries are
     * newline-separated with no trailing newline. Text uses the platform default charset, which
     * readTemp also uses. Returns false on IOException; the finally block also closes the stream
     * when writing throws before writer.close runs.
     */
    public static boolean appendToFile(File f, String message) {
        FileOutputStream outputStream = null;
        boolean success = true;
        try {
            outputStream = new FileOutputStream(f, true);
            OutputStreamWriter writer = new OutputStreamWriter(outputStream);
            if (f.length() != 0) {
                writer.write("\n");
            }
            writer.write(message);
            writer.flush();
            writer.close();
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            success = false;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }

        return success;
    }

    /**
     * Returns the first upload_i.txt that does not exist, for i from 0 to 19; the file itself is
     * not created. If all 20 exist, upload_0 is deleted, each upload_i is renamed down to
     * upload_(i-1), and upload_19 is returned, so the oldest batch is dropped.
     */
    public static File nextUploadFile(String targetDir) {
        final int maxIndex = 20;
        File f = null;
        for (int i = 0; i < maxIndex; ++i) {
            String fileName = String.format("%s_%d.txt", "upload", i);
            f = new File(targetDir + File.separator + fileName);
            if (!f.exists()) {
                break;
            }
            // Resetting here means f is null after the loop only when all 20 slots are taken.
            f = null;
        }

        if (f == null) {
            String fileName = String.format("%s_%d.txt", "upload", 0);
            File firstFile = new File(targetDir + File.separator + fileName);
            firstFile.delete();

            for (int i = 1; i < maxIndex; ++i) {
                String fromName = String.format("%s_%d.txt", "upload", i);
                File fromFile = new File(targetDir + File.separator + fromName);
                String toName = String.format("%s_%d.txt", "upload", i - 1);
                File toFile = new File(targetDir + File.separator + toName);
                if (fromFile.exists()) {
                    if (fromFile.renameTo(toFile)) {
                        String message = "rename: " + fromName + " to: " + toName;
                    } else {
                        Log.e(TAG, "rename: " + fromName + " failed.");
                    }
                }
            }

            String lastName = String.format("%s_%d.txt", "upload", maxIndex - 1);
            f = new File(targetDir + File.separator + lastName);
        }

        return f;
    }

    /**
     * Collects files directly in the store directory whose names end with STORE_FILE_SUFFIX; a
     * missing directory gives an empty list.
     */
    public final List<File> listStoreFiles() {
        if (mStorePath == null) {
            return new ArrayList<>();
        }
        File storeDir = new File(mStorePath);
        List<File> ret = new ArrayList<>();
        if (storeDir.exists()) {
            File[] files = storeDir.listFiles();
            for (File f : files) {
                if (f.getName().endsWith(STORE_FILE_SUFFIX)) {
                    ret.add(f);
                }
            }
        }
        return ret;
    }

    /**
     * Moves name.tmp back to name. If that rename fails, it moves the file into a fresh slot from
     * nextUploadFile. Returns whether either rename succeeded.
     */
    @Override
    public boolean recoverToUpload(String fileName) {

        if (mStorePath == null) {
            return false;
        }

        String newFilePath = mStorePath + File.separator + fileName;
        File toFile = new File(newFilePath);

        File fromFile = new File(newFilePath + ".tmp");

        boolean renamed = fromFile.renameTo(toFile);
        if (!renamed) {
            File uploadFile = nextUploadFile(mStorePath);
            renamed = fromFile.renameTo(uploadFile);
            String message = "recover2Upload: " + fileName + " resume file name: " + uploadFile.getName() + " " + renamed;
        } else {
            String message = "recover2Upload: " + fileName + " resume file name";
        }

        return renamed;
    }

    /**
     * Rotates first, then makes sure the file exists, then appends. After a rotation the store
     * file has been renamed away, so it is created again empty and the message starts the new
     * segment.
     */
    public boolean insertLog(int level, String msg) {

        if (mStorePath == null) {
            Log.e(TAG, "insertLog error: mStorePath is null");
            return false;
        }
        File f = new File(mStoreFile);
        if (f.exists() && f.length() > SEGMENT_DATA_SIZE) {
            String message = String.format("%s length is %d > %d, startUpload", f.getName(), f.length(), SEGMENT_DATA_SIZE);
            transferAllStoreFiles();
            EventBus.startUpload();
        }

        // If the path is a directory, createNewFile returns false and the insert fails.
        if (!f.exists() || f.isDirectory()) {
            try {
                boolean created = f.createNewFile();
                if (!created) {
                    return false; // Insertion failed
                }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        return appendToFile(f, msg);
    }

    /**
     * Renames the given file into the next upload slot; returns false when the file is missing or
     * the rename fails.
     */
    public final boolean transStoreToUpload(File file) {
        if (mStorePath == null) {
            return false;
        }

        if (file.exists()) {
            File uploadFile = nextUploadFile(mStorePath);
            String message = "transStore2Upload: " + file.getName() + " -> " + uploadFile.getName();
            return file.renameTo(uploadFile);
        }
        return false;
    }

    /**
     * Renaming upload_N.txt to upload_N.txt.tmp hides it from listUploadFiles, which marks it as
     * claimed by the uploader.
     */
    @Override
    public boolean markTemp(String fileName) {
        if (mStorePath == null) {
            return false;
        }
        String newFilePath = mStorePath + File.separator + fileName;

        File f = new File(newFilePath);
        return f.renameTo(new File(newFilePath + ".tmp"));
    }

    /**
     * Reads the whole claimed .tmp file as one string; returns null when it cannot be read.
     */
    @Override
    public String readTemp(String fileNameWithoutSuf) {
        if (mStorePath == null) {
            return null;
        }
        String newFilePath = mStorePath + File.separator + fileNameWithoutSuf;
        File f = new File(newFilePath + ".tmp");
        try {
            return FileUtil.readString(f, Charset.defaultCharset());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean deleteTemp(String fileName) {
        if (mStorePath == null) {
            return false;
        }
        String newFilePath = mStorePath + File.separator + fileName;
        File f = new File(newFilePath + ".tmp");
        return f.delete();
    }

    /**
     * Returns bare file names, not paths, of unclaimed upload files (prefix "upload", no ".tmp"
     * suffix), in the order listFiles gives.
     */
    public List<String> listUploadFiles() {
        if (mStorePath == null) {
            return new ArrayList<>();
        }
        File storeDir = new File(mStorePath);
        List<String> ret = new ArrayList<>();
        if (storeDir.exists()) {
            File[] files = storeDir.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f.getName().startsWith("upload")) {
                        if (!f.getName().endsWith(".tmp")) {
                            ret.add(f.getName());
                        }
                    }
                }
            }
        }
        return ret;
    }

    /**
     * True if at least one store file was moved; any exception stops the loop and is only printed.
     */
    public boolean transferAllStoreFiles() {
        if (mStorePath == null) {
            return false;
        }

        boolean ret = false;
        try {
            List<File> files = listStoreFiles();
            for (File file : files) {
                if (transStoreToUpload(file)) {
                    ret = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }


    /**
     * The four upload-lifecycle methods below delegate to the temp-file helpers above.
     */
    @Override
    public boolean markUploading(String fileName) {
        return markTemp(fileName);
    }

    @Override
    public boolean restoreUploading(String fileName) {
        return recoverToUpload(fileName);
    }

    @Override
    public boolean removeUploading(String fileName) {
        return deleteTemp(fileName);
    }

    @Override
    public String readUploadingLog(String fileName) {
        return readTemp(fileName);
    }
}
