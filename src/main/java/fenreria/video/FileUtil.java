package fenreria.video;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public class FileUtil {

    public static String readString(File file, Charset charset) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            return new String(HttpRequest.readAll(in), charset);
        }
    }
}
