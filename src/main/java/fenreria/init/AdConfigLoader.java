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


    public static class Builder {

        private String publisherId;

        private String placementId;


        public Builder withPublisherId(String adUnitId) {
            this.publisherId = adUnitId;
            return this;
        }

        public Builder withPlacementId(String adUnitId) {
            this.placementId = adUnitId;
            return this;
        }

        public AdConfigLoader build() {
            AdConfigLoader config = new AdConfigLoader();
            config.publisherId = this.publisherId;
            config.placementId = this.placementId;
            return config;
        }

    }

    public String getAppKey() {
        return publisherId;
    }

    public String getAppSecret() {
        return placementId;
    }
}
