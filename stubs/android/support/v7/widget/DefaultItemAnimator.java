package android.support.v7.widget;

/**
 * Stand-in for the support library's DefaultItemAnimator. The RecyclerView stand-in does not
 * animate, so this does nothing.
 */
public class DefaultItemAnimator {
}
