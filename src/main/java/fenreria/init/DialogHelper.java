package fenreria.init;

import android.content.Context;

/**
 * Fallback user id: the installation id kept in a local file.
 */
public class DialogHelper {

    public static String readUserId(Context context) {
        return InstallationId.getInstallationId(context);
    }
}
