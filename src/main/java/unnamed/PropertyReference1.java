package unnamed;

/**
 * Reference to a property of owner. Only subclasses that know how to read the property override
 * get.
 */
public class PropertyReference1 extends BaseParameter implements KProperty {

    public PropertyReference1(Object receiver, Class owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, flags);
    }

    public Object get() {
        throw new UnsupportedOperationException("No reader for " + this);
    }
}
