/*
 * Classifies the active network as a small integer code and a display name, and builds random
 * strings from a 62-character alphabet.
 */
package fenreria.video;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.Random;

public class RandomUtil {
    public static String ALPHABET = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    public static int getNetworkType(Context context) {
        // Codes: 0 for no connection or another network type, 2 for Wi-Fi, 3 for UMTS mobile when
        // not roaming, and 4 for any other mobile connection.
        int networkType = 0;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null) {
            return 0;
        } else {
            int type = info.getType();
            if (type == ConnectivityManager.TYPE_WIFI) {
                networkType = 2;
            } else if (type == ConnectivityManager.TYPE_MOBILE) {
                int subtype = info.getSubtype();
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // Without a TelephonyManager, a mobile connection reports 0, as if there were no
                // network.
                if (tm == null) {
                    return 0;
                }
                if (subtype == TelephonyManager.NETWORK_TYPE_UMTS && !tm.isNetworkRoaming()) {
                    networkType = 3;
                } else {
                    networkType = 4;
                }
            }

        }

        return networkType;
    }

    public static String randomString(int length) {
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            // nextInt(62) covers every index of the 62-character ALPHABET, so each character is
            // equally likely; a length of 0 or less returns an empty string.
            int number = random.nextInt(62);
            sb.append(ALPHABET.charAt(number));
        }
        return sb.toString();
    }

    public static String getNetworkName(Context context) {
        String net = "";
        switch (getNetworkType(context)) {
            case 2:
                net = "wifi";
                break;
            case 3:
                net = "3G";
                break;
            case 4:
                net = "2G/4G";
                break;
        }
        return net;
    }
}
