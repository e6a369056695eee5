package fenreria.init;

public interface AdError {

    /**
     * Returns the error code
     */
    int getErrorCode();


    /**
     * Returns the error message.
     */
    String getErrorMessage();

    /**
     * Same value as getErrorMessage.
     */
    default String getMessage() {
        return getErrorMessage();
    }
}
