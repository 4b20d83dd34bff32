package unnamed;

/**
 * An entry of the lists that NonNullFilter cleans.
 */
public interface ListEntry {
}
