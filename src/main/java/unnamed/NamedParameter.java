/*
 * Adds nothing to BaseParameter; its constructor passes all five arguments straight to super.
 */
package unnamed;

public class NamedParameter extends BaseParameter {
    public NamedParameter(Object receiver, Class owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, flags);
    }
}
