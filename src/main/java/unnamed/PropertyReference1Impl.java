package unnamed;

/**
 * Unbound property reference.
 */
public class PropertyReference1Impl extends PropertyReference1 {

    public PropertyReference1Impl(Class owner, String name, String signature, int flags) {
        super(null, owner, name, signature, flags);
    }
}
