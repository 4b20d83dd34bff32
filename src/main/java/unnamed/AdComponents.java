/*
 * Immutable holder grouping three components, each set once by the constructor and exposed as a
 * public final field.
 */
package unnamed;

public final class AdComponents {
    public final FirstComponent first;
    public final com.google.android.gms.internal.ads.ib space;
    public final ThirdComponent third;

    public AdComponents(final FirstComponent first, final com.google.android.gms.internal.ads.ib space, final ThirdComponent component) {
        this.first = first;
        this.space = space;
        this.third = component;
    }
}
