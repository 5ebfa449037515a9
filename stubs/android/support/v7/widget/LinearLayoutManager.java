package android.support.v7.widget;

import android.content.Context;

/**
 * Stand-in for the support library's LinearLayoutManager under the shrunk member names the
 * decompiled code calls: b(int) sets the orientation. The RecyclerView stand-in stacks the items
 * in one column; it always lays out vertically, the orientation is only kept.
 */
public class LinearLayoutManager {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private int orientation = VERTICAL;

    public LinearLayoutManager(Context context) {
    }

    /** setOrientation. */
    public void b(int orientation) {
        this.orientation = orientation;
    }

    /** Number of columns the RecyclerView lays out. */
    int spanCount() {
        return 1;
    }
}
