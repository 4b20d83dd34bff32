package unnamed;

/**
 * Names a member of owner by its name and JVM signature, optionally bound to a receiver.
 */
public class BaseParameter {
    protected final Object receiver;
    private final Class owner;
    private final String name;
    private final String signature;
    private final int flags;

    public BaseParameter(Object receiver, Class owner, String name, String signature, int flags) {
        this.receiver = receiver;
        this.owner = owner;
        this.name = name;
        this.signature = signature;
        this.flags = flags;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return owner.getSimpleName() + "." + name + " " + signature;
    }
}
