package p.d.q;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * GridLayoutManager used by the gift exit dialog
 */

public final class GiftExitGridLayoutManager extends GridLayoutManager {

    @Override
    public boolean canScrollVertically() { return false; }

    /**
     * Protected, so only subclasses or this package can create it.
     */
    protected GiftExitGridLayoutManager() { super(null, 1, 0, false); }
}
