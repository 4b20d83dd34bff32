package unnamed;

/**
 * A named property whose delegate keeps its value; the name is the preference key when the
 * delegate is given none.
 */
public interface KProperty {

    String getName();
}
