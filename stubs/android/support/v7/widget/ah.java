package android.support.v7.widget;

/**
 * Stand-in for the support library's item animator under its shrunk name ah (the same default
 * item animator); like DefaultItemAnimator it does nothing.
 */
public class ah extends DefaultItemAnimator {
}
