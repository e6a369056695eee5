package fenreria.video;

import k.h.h.w.c;

public class InitResponse extends BaseEvent {

    @c("success")
    private boolean success;

    @c("status")
    private int status;

    @c("msg")
    private String message;

    @c("response")
    private String response;

    public InitResponse(boolean success, int status, String message, String response) {
        this.success = success;
        this.status = status;
        this.message = message;
        this.response = response;
    }


    @Override
    public String getEventName() {
        return "sdkInitialization";
    }

    @Override
    public String getAdType() {
        return "adflysdk_rewarded_video";
    }
}
