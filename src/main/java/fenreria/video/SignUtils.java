/*
 * Produces a SHA-1 signature for a parameter map. Keys are sorted, joined as key=value pairs
 * separated by commas, hashed using the platform default charset, and rendered as lowercase hex.
 * If the digest algorithm is unavailable, a checked DigestException is thrown through a helper
 * that keeps it out of the method signature.
 */
package fenreria.video;

import android.text.TextUtils;

import java.security.DigestException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SignUtils {

    public static String signParams(Map<String, Object> params) {
        StringBuilder target = new StringBuilder("");
        keysOf(params);
        for (String key: sortKeys(keysOf(params))) {
            // A comma goes in only once something has been written, so the first pair has none,
            // e.g. {b=2, a=1} becomes "a=1,b=2".
            if (!TextUtils.isEmpty(target.toString())) {
                target.append(",");
            }
            target.append(key);
            target.append("=");
            // Values go through string conversion, so a null value is written as "null".
            target.append(params.get(key));
        }

        String sign = target.toString();
        try {
            MessageDigest md = MessageDigest.getInstance("sha1");
            md.update(sign.getBytes());
            byte[] output = md.digest();
            StringBuffer hex = new StringBuffer();
            String byteHex;
            for (int i = 0; i < output.length; i++) {
                // Masking gives 0 to 255, and values below 16 have one hex digit, so a zero is
                // prepended, e.g. 0x0A becomes "0a"; this keeps 40 characters for the 20-byte
                // digest.
                byteHex = Integer.toHexString(output[i] & 0xFF);
                if (byteHex.length() < 2) {
                    hex.append(0);
                }
                hex.append(byteHex);

            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        throw rethrow(new DigestException("签名错误！"));
    }

    //对容器中的键做字典排序
    public static List<String> sortKeys(List<String> params){
        // Sorts the given list in place and returns that same list, in String natural order by
        // UTF-16 code units, so uppercase keys come before lowercase ones.
        Collections.sort(params);
        return params;
    }

    public static List<String> keysOf(Map<String, Object> params){
        List<String> keys = new ArrayList<String>();
        for (Map.Entry<String, Object>entry: params.entrySet()) {
            keys.add(entry.getKey());
        }
        return keys;
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original Throwable is thrown unchanged;
        // the RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
