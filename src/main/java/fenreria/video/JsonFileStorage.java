/*
 * Stores objects as JSON text in the app's private files directory and reads them back. readObject
 * reads the whole file through readFileText and parses it with Gson, while writeObject serialises
 * with Gson and hands the text to writeFileText. Both directions use lower-case-with-underscores
 * field naming, so a field named expiresAt is stored under the key expires_at and must be read
 * with the same policy. Failures come back as null results or are logged, never thrown.
 */
package fenreria.video;

import android.content.Context;
import android.util.Log;

import androidx.annotation.Nullable;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class JsonFileStorage {
    /**
     * Returns null when the context is missing, the file cannot be opened or read, or the text is
     * not valid JSON for clazz.
     */
    static public <T> T readObject(Context context, String filename, Class<T> clazz) {
        if (context == null)
            return null;

        String jsonSettings = readFileText(context, filename);
        if (jsonSettings == null)
            return null;

        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

        T object = null;
        try {
            object = gson.fromJson(jsonSettings, clazz);
        }
        catch (JsonSyntaxException e) {
            // malformed content is treated as missing
        }
        return object;
    }

    static @Nullable public String readFileText(Context context, String filename) {
        String res = "";
        try {
            InputStream is = context.openFileInput(filename);
            if ( is!=null ) {
                InputStreamReader streamReader = new InputStreamReader(is);
                BufferedReader reader = new BufferedReader(streamReader);
                String receiveString = "";
                StringBuilder sb = new StringBuilder();
                // readLine drops line terminators, so the lines are joined with nothing between
                // them; an empty file yields an empty string rather than null.
                while ( (receiveString = reader.readLine()) != null ) {
                    sb.append(receiveString);
                }
                is.close();
                res = sb.toString();
            }
        } catch (FileNotFoundException e) {
            Log.e("SerializeObject", "FileNot Found in ReadSettings filename = "+filename);
            return null;
        } catch (IOException e) {
            Log.e("SerializeObject", "IO Error in ReadSettings filename = "+filename);
            return null;
        }
        return res;
    }

    static public void writeObject(Context context, String filename, Object object) {
        if (context == null)
            return;

        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
        String jsonSettings = gson.toJson(object);

        writeFileText(context, jsonSettings, filename);
    }

    static public void writeFileText(Context context, String text, String filename) {
        OutputStreamWriter writer = null;
        FileOutputStream fOut = null;
        try {
            // MODE_PRIVATE replaces any existing content with the new text, so each call rewrites
            // the whole file.
            fOut = context.openFileOutput(filename, Context.MODE_PRIVATE);
            writer = new OutputStreamWriter(fOut);
            writer.write(text);
            writer.flush();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            try {
                if (writer != null)
                    writer.close();
                if (fOut != null)
                    fOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
