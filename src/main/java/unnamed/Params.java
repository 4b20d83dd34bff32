package unnamed;

/**
 * The named parameters of a logged event.
 */
public final class Params<V> extends java.util.HashMap<String, V> {
}
