/*
 * Carries the result of SDK initialization as a Gson-serialized event: a success flag, a numeric
 * status, a message stored under the JSON key msg, and a raw response string. It reports a fixed
 * event name and a fixed ad type.
 */
package fenreria.video;

import com.google.gson.annotations.SerializedName;

public class InitResponse extends BaseEvent {

    @SerializedName("success")
    private boolean success;

    @SerializedName("status")
    private int status;

    @SerializedName("msg")
    private String message;

    @SerializedName("response")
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
