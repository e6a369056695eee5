package fenreria.init;

/**
 * Options of the host app; the stats host comes from the host override setting ("easylog").
 */
public class MediationAds {
    private static final MediationAds instance = new MediationAds();
    private final Options options = new Options();

    public static MediationAds getInstance() {
        return instance;
    }

    public Options getOptions() {
        return options;
    }

    public static class Options {
        public String getLogHost() {
            return HostManager.getInstance().getHostConfig().getEasylogHost();
        }
    }
}
