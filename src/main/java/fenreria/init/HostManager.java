/*
 * Shares one static HostConfig through a lazily created singleton, and resolveHost hands URL host
 * rewriting to it. The constructor is public, but every instance still uses the same static
 * HostConfig.
 */
package fenreria.init;

public class HostManager {

    private final static HostConfig hostConfig = new HostConfig();

    public HostManager(){

    }
    public static HostManager getInstance() {
        return Holder.getInstance();
    }



    public HostConfig getHostConfig() {
        return hostConfig;
    }


    public String resolveHost(String url) {
        return hostConfig.getHostForUrl(url);
    }

    private static final class Holder {
        private static final HostManager instance = new HostManager();

        public static HostManager getInstance() {
            return instance;
        }

    }
}
