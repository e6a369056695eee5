/*
 * Base for analytics events that records the user id, OS version and app version when each
 * instance is built; Gson writes them as uid, os_ver and app_ver, and uid stays null when the SDK
 * has no Context yet.
 */
package fenreria.video;

import android.content.Context;

import fenreria.init.AdSdk;
import ads.video.init.JsonSerializerFactory;
import fenreria.init.SdkState;
import com.google.gson.annotations.SerializedName;

public abstract class BaseEvent extends AdEvent {

    @SerializedName("uid")
    private String uid;

    @SerializedName("os_ver")
    private String osVersion;

    @SerializedName("app_ver")
    private String appVersion;

    public BaseEvent() {
        Context context = AdSdk.getInstance().getContext();
        if (context != null) {
            this.uid = JsonSerializerFactory.getUid(context);
        }
        this.osVersion = SdkState.getInstance().osVersion;
        this.appVersion = SdkState.getInstance().appVersion;
    }
}
