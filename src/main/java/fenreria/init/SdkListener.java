package fenreria.init;

public interface SdkListener {

    void onInitialized();
}
