package fenreria.video;

import java.math.BigInteger;

/**
 * A media file entry with its attributes.
 */
public class MediaFile {

    public String value;
    public String id;
    public String delivery;
    public String type;
    public BigInteger bitrate;
    public BigInteger width;
    public BigInteger height;
    public Boolean scalable;
    public Boolean maintainAspectRatio;
    public String apiFramework;

    /**
     * Gets the value of the value property.
     *
     * @return possible object is {@link String }
     */
    public String getValue() {
        return value;
    }

    /**
     * Sets the value of the value property.
     *
     * @param value allowed object is {@link String }
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Sets the value of the id property.
     *
     * @param id allowed object is {@link String }
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Sets the value of the delivery property.
     *
     * @param delivery allowed object is {@link String }
     */
    public void setDelivery(String delivery) {
        this.delivery = delivery;
    }

    /**
     * Gets the value of the type property.
     *
     * @return possible object is {@link String }
     */
    public String getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     *
     * @param value allowed object is {@link String }
     */
    public void setType(String value) {
        this.type = value;
    }

    /**
     * Null when the height was never set.
     */
    public BigInteger getHeight() {
      return height;
    }

    /**
     * Null when the width was never set.
     */
    public BigInteger getWidth() {
      return width;
    }

    /**
     * Only value, type, width and height have getters; the other attributes are read through the
     * public fields.
     */
    public void setApiFramework(String apiFramework) {
        this.apiFramework = apiFramework;
    }

    public void setBitrate(BigInteger bitrate) {
        this.bitrate = bitrate;
    }

    public void setHeight(BigInteger height) {
        this.height = height;
    }

    public void setMaintainAspectRatio(Boolean maintainAspectRatio) {
        this.maintainAspectRatio = maintainAspectRatio;
    }

    public void setScalable(Boolean scalable) {
        this.scalable = scalable;
    }

    public void setWidth(BigInteger width) {
        this.width = width;
    }

    /**
     * Prints every field, with unset ones shown as null.
     */
    @Override
    public String toString() {
        return "MediaFile [value=" + value + ", id=" + id + ", delivery=" + delivery + ", type=" + type + ", bitrate=" + bitrate + ", width=" + width + ", height=" + height + ", scalable=" + scalable + ", maintainAspectRatio=" + maintainAspectRatio + ", apiFramework=" + apiFramework + "]";
    }
}
