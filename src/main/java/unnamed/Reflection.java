package unnamed;

/**
 * Turns property references into the KProperty that delegates are keyed by.
 */
public final class Reflection {

    private Reflection() {
    }

    public static KProperty property1(PropertyReference1 reference) {
        return reference;
    }

    public static KProperty mutableProperty1(PropertyReference1 reference) {
        return reference;
    }
}
