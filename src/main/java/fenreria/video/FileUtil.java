/*
 * Whole-file read and write helpers over java.io streams. Reads load the file through
 * IoUtils.readBytes and then decode with the given charset; every write funnels into write, which
 * opens, writes all bytes and closes in one call. Charset names go through Charset.forName, so an
 * unknown name throws before the file is opened.
 */
package fenreria.video;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

public class FileUtil {

    public static String readString(File file, Charset charset) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            return new String(IoUtils.readBytes(in), charset);
        }
    }

    public static String readText(File file, String charset) throws IOException {
        return readString(file, Charset.forName(charset));
    }

    public static void writeBytes(File file, byte[] bytes) throws IOException {
        write(file, bytes, false);
    }

    public static void writeText(File file, String text, String charset, boolean append) throws IOException {
        writeText(file, text, Charset.forName(charset), append);
    }

    public static void writeText(File file, String text, Charset charset, boolean append) throws IOException {
        write(file, text.getBytes(charset), append);
    }

    public static void write(File file, byte[] bytes, boolean append) throws IOException {
        // append false truncates an existing file and true adds to its end; try-with-resources
        // closes the stream even when the write fails.
        try (OutputStream out = new FileOutputStream(file, append)) {
            out.write(bytes);
        }
    }

    // the bytes of every file under the folder
    public static long getFolderSize(File folder) {
        // listFiles gives null for a path that is not a directory or cannot be read, so such a
        // folder counts as 0 bytes.
        File[] files = folder.listFiles();
        if (files == null) {
            return 0;
        }
        long size = 0;
        for (File file : files) {
            // A subfolder adds the sizes of its contents, not the length of its own entry.
            size += file.isDirectory() ? getFolderSize(file) : file.length();
        }
        return size;
    }
}
