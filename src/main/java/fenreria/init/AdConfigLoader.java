/*
 * Holds two string identifiers that can only be set through the nested Builder, since the class
 * has no setters; getAppKey and getAppSecret return the same two values under other names.
 */
package fenreria.init;

public class AdConfigLoader {

    private String publisherId;

    private String placementId;


    public String getPublisherId() {
        return publisherId;
    }


    public String getPlacementId() {
        return placementId;
    }


    /**
     * The setters return the same builder so calls chain; build copies the current values into a
     * new instance, so later setter calls don't change configs already built, and values never set
     * stay null.
     */
    public static class Builder {

        private String publisherId;

        private String placementId;


        public Builder withPublisherId(String publisherId) {
            this.publisherId = publisherId;
            return this;
        }

        public Builder withPlacementId(String placementId) {
            this.placementId = placementId;
            return this;
        }

        public AdConfigLoader build() {
            AdConfigLoader config = new AdConfigLoader();
            config.publisherId = this.publisherId;
            config.placementId = this.placementId;
            return config;
        }

    }

    /**
     * Returns the same value as getPublisherId.
     */
    public String getAppKey() {
        return publisherId;
    }

    /**
     * Returns the same value as getPlacementId.
     */
    public String getAppSecret() {
        return placementId;
    }
}
