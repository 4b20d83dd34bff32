package unnamed;

/**
 * Unbound reference to a property that can also be written.
 */
public class MutablePropertyReference1Impl extends PropertyReference1Impl {

    public MutablePropertyReference1Impl(Class owner, String name, String signature, int flags) {
        super(owner, name, signature, flags);
    }
}
