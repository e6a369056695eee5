package fenreria.video;

import android.content.Context;

import fenreria.init.AdSdk;

public class ProcessUtil {

    // the app's main process carries the package name; an unknown name counts as the main process
    public static boolean isMainProcess(Context context) {
        String processName = AdSdk.getInstance().getProcessName();
        return processName == null || processName.equals(context.getPackageName());
    }
}
