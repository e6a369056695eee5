/*
 * Plain holder for a slot's size, duration, visibility and widget id, where Gson reads the widget
 * id from the JSON key "wid".
 */
package fenreria.video;

import com.google.gson.annotations.SerializedName;

public class AdSlotInfo {
    public int width = 0;
    public int height = 0;
    @SerializedName("wid")
    private String widgetId;
    public int duration;
    /**
     * Starts as true, so a slot parsed or built without this value counts as visible.
     */
    public boolean visible = true;

    public AdSlotInfo() {

    }

    public AdSlotInfo(int width, int height, int duration) {
        this.width = width;
        this.height = height;
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }


    public String getWidgetId() {
        return widgetId;
    }

    public boolean isVisible() {
        return visible;
    }
}
