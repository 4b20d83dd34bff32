/*
 * Singleton Transformer that copies a List into a new ArrayList, dropping null elements and
 * keeping their order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class NonNullFilter implements Transformer {
    public static final NonNullFilter instance;

    static {
        instance = new NonNullFilter();
    }

    private NonNullFilter() {
    }

    @Override
    public final Object transform(Object input) {
        List items = ((List) input);
        List result = new ArrayList();
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            // Each non-null element must be a ListEntry or the cast throws ClassCastException; the
            // input list is left unchanged.
            ListEntry entry = (ListEntry) iterator.next();
            if (entry != null) {
                result.add(entry);
            }
        }
        return result;
    }
}
