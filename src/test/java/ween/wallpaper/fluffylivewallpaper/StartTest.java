/*
 * Launches the splash screen through the manifest's MAIN/LAUNCHER entry under Robolectric and
 * checks what it does by moving the paused main looper's virtual clock, not by waiting in real
 * time. The four cases are storage permissions already held, permissions asked for and then
 * granted, one permission denied, and back pressed during the wait. Each case checks which
 * activity, if any, gets started and whether the splash finishes. All cases share the application
 * instance and the STORAGE pair.
 */
package ween.wallpaper.fluffylivewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** The start, from the launcher entry of the manifest. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The grant arrays passed to onRequestPermissionsResult below line up with this array by
     * index, so its order matters.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the launcher activity as a phone's launcher would: the MAIN/LAUNCHER entry. */
    @SuppressWarnings("unchecked")
    private SplashActivity launch() throws Exception {
        // setPackage limits the lookup to this app's own activities, so other apps cannot add
        // matches.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        // A second MAIN/LAUNCHER activity in the manifest would make every test here fail at this
        // line.
        assertEquals(1, found.size());
        // The class is loaded from the manifest entry's name, so the test follows whatever
        // activity the manifest names as the launcher.
        Class<? extends SplashActivity> activity = (Class<? extends SplashActivity>) Class.forName(found.get(0).activityInfo.name);
        // setup runs create, start and resume, so anything the splash posts while starting is
        // already queued when this returns.
        return Robolectric.buildActivity(activity, launcher).setup().get();
    }

    private static void waitSeconds(int seconds) {
        // idleFor runs every main-looper task that falls due within the span; no real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void withPermissionsHeldMainScreenOpensAfterFourSeconds() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        SplashActivity splash = launch();
        ShadowActivity shadow = shadowOf(splash);

        // Nothing has started after 3 seconds but MainScreen has after 4, so the delay lies
        // between 3 and 4 seconds.
        waitSeconds(3);
        assertNull(shadow.getNextStartedActivity());
        waitSeconds(1);
        Intent next = shadow.getNextStartedActivity();
        assertEquals(MainScreen.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void missingPermissionsAreAskedForAndGrantingThemOpensMainScreen() throws Exception {
        SplashActivity splash = launch();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(201, request.requestCode);
        assertEquals(2, request.requestedPermissions.length);
        // Asking for permissions counts as a started activity under Robolectric; this call removes
        // it so the next check sees only what the splash starts.
        shadowOf(splash).getNextStartedActivity(); // the system's permission dialog

        // Five seconds without an answer open nothing, so the wait begins only once the result
        // arrives.
        waitSeconds(5);
        assertNull(shadowOf(splash).getNextStartedActivity());
        // The request code must be the 201 asserted above; the two grants match STORAGE by index.
        splash.onRequestPermissionsResult(201, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        waitSeconds(4);
        assertEquals(MainScreen.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void denyingAPermissionClosesTheSplashWithoutMainScreen() throws Exception {
        SplashActivity splash = launch();
        shadowOf(splash).getNextStartedActivity(); // the system's permission dialog
        // One denial out of the two is enough to close the splash.
        splash.onRequestPermissionsResult(201, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        waitSeconds(5);

        assertEquals("Premission not granted", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void backDuringTheWaitKeepsMainScreenFromOpening() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        SplashActivity splash = launch();
        waitSeconds(2);
        // Back is pressed 2 seconds into the 4-second wait; the later 5 seconds run well past the
        // point where MainScreen would have opened.
        splash.onBackPressed();
        waitSeconds(5);

        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
