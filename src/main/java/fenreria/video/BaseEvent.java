package fenreria.video;

import android.content.Context;

import fenreria.init.AdSdk;
import ads.video.init.JsonSerializerFactory;
import fenreria.init.SdkState;
import k.h.h.w.c;

public abstract class BaseEvent extends AdEvent {

    @c("uid")
    private String uid;

    @c("os_ver")
    private String osVersion;

    @c("app_ver")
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
