package fenreria.video;

/**
 * {@link ResultParser} under the name {@link JsonConverter} implements.
 */
public interface ResponseParser<T> extends ResultParser<T> {
}
