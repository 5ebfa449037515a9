/*
 * Robolectric tests for the preset, background and particle grids, run with real bitmap drawing.
 * Each test stores preferences first, then creates the screen, so the screen reads them at start.
 * Synthetic touches go to the RecyclerView, and the main looper is idled afterwards so posted
 * click work runs. Results are read back from the preferences, from the cells' checkboxes and
 * images, and from the activity the screen started. A drawable's identity is its centre pixel.
 */
package ween.wallpaper.fluffylivewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The preset, background and particle grids. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GridScreensTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * ImageLoader is a process-wide singleton that outlives each test's activity. Destroying it
     * after every test keeps one test's loader from carrying into the next.
     */
    @After
    public void stopImageLoader() {
        ImageLoader.getInstance().destroy();
    }

    /**
     * Mode 0 is MODE_PRIVATE. null means the key was never stored, and the tests use that as their
     * "nothing saved" check.
     */
    private String pref(String file, String key) {
        return context.getSharedPreferences(file, 0).getString(key, null);
    }

    /**
     * commit writes at once, so a screen created right after sees the value.
     */
    private void pref(String file, String key, String value) {
        context.getSharedPreferences(file, 0).edit().putString(key, value).commit();
    }

    /** The cell the grid shows for that adapter position, or null while it is out of view. */
    private static View cell(RecyclerView grid, int position) {
        // The RecyclerView holds view holders only for laid-out positions, so scrolled-away cells
        // give null.
        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** A finger's tap on the grid cell at that position. */
    public static void tap(RecyclerView grid, int position) {
        // Fails on a null cell, so a position below the visible rows must be dragged into view
        // first.
        View cell = cell(grid, position);
        // A cell's left and top are relative to the grid, the same frame the grid's touch events
        // use.
        float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down, at the same point with no move in between, so the
        // grid reads it as a tap and not a scroll.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the click handling that the touch posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger's drag over the grid, from one height to another, in small moves. */
    private static void drag(RecyclerView grid, float fromY, float toY) {
        float x = grid.getWidth() / 2f;
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten evenly spaced moves that end exactly at toY. For example, from 1000 to 10 the
            // fifth move is at 1000 + (-990) * 5 / 10 = 505.
            float y = fromY + (toY - fromY) * i / 10;
            grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 10 * i, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 120, MotionEvent.ACTION_UP, x, toY, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean checked(RecyclerView grid, int position) {
        // Reads the checkbox of a cell that must be on screen.
        return ((CheckBox) cell(grid, position).findViewById(R.id.checkboxSelector)).isChecked();
    }

    private static Bitmap image(RecyclerView grid, int position) {
        ImageView view = cell(grid, position).findViewById(R.id.imgListItemPredefined);
        // null until the cell's ImageView holds a bitmap drawable, which the background test polls
        // for.
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    /**
     * The centre pixel stands for the whole drawable. Comparing it with another point of a shown
     * bitmap holds only where the image has the same colour there.
     */
    private int colour(String drawable) {
        int id = context.getResources().getIdentifier(drawable, "drawable", context.getPackageName());
        Bitmap b = BitmapFactory.decodeResource(context.getResources(), id);
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    @Test
    public void presetTapStoresItAndOpensThePreviewInPresetMode() {
        // Stored numbers are 1-based and adapter positions 0-based, so "3" should check position
        // 2.
        pref("predefinedWallpaper", "pw", "3");
        PredefinedWallpapers screen = Robolectric.setupActivity(PredefinedWallpapers.class);
        RecyclerView grid = screen.findViewById(R.id.recyclerPredefined);

        assertEquals(8, grid.getAdapter().getItemCount());
        // Position 5 shows the sixth preset image.
        assertEquals(colour("predefined_6"), image(grid, 5).getPixel(0, 0));
        assertTrue(checked(grid, 2));
        assertTrue(cell(grid, 1).getLeft() > cell(grid, 0).getLeft()); // two columns
        assertEquals(cell(grid, 0).getTop(), cell(grid, 1).getTop());

        // A tap on position 5 should store "6", move the check there, set the activity type to "1"
        // (preset mode) and open the live wallpaper preview for MyWallpaper.
        tap(grid, 5);
        assertEquals("6", pref("predefinedWallpaper", "pw"));
        assertTrue(checked(grid, 5));
        assertTrue(!checked(grid, 2));
        assertEquals("1", pref("activity", "type"));
        Intent preview = shadowOf(screen).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
        assertEquals(new ComponentName(screen, MyWallpaper.class),
                preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        screen.findViewById(R.id.imgBackPredefined).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void presetsBelowTheGridAreReachedByDraggingItUp() {
        PredefinedWallpapers screen = Robolectric.setupActivity(PredefinedWallpapers.class);
        RecyclerView grid = screen.findViewById(R.id.recyclerPredefined);
        // Kept so the end of the test can check that scrolling returns the first row to the same
        // place.
        int firstTop = cell(grid, 0).getTop();
        assertEquals(null, cell(grid, 7)); // preset 8 lies below the grid's bottom

        // Two full-height upward drags together reach the end of the list.
        drag(grid, grid.getHeight() - 10, 10);
        drag(grid, grid.getHeight() - 10, 10);
        assertEquals(grid.getHeight(), cell(grid, 7).getBottom()); // stops at the last row
        // Scrolling neither stores a preset nor starts the preview.
        assertEquals(null, pref("predefinedWallpaper", "pw"));
        assertEquals(null, shadowOf(screen).getNextStartedActivity()); // a drag is not a tap

        tap(grid, 7);
        assertEquals("8", pref("predefinedWallpaper", "pw"));
        assertNotNull(shadowOf(screen).getNextStartedActivity());

        // Two downward drags undo the scroll.
        drag(grid, 10, grid.getHeight() - 10);
        drag(grid, 10, grid.getHeight() - 10);
        assertEquals(firstTop, cell(grid, 0).getTop()); // and back down to the first row
    }

    @Test
    public void presetPreviewThatNothingCanShowToastsAnError() {
        // With activity checks on, starting an intent that nothing resolves throws, and this
        // drives the screen down its error path.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        PredefinedWallpapers screen = Robolectric.setupActivity(PredefinedWallpapers.class);
        RecyclerView grid = screen.findViewById(R.id.recyclerPredefined);
        assertTrue(checked(grid, 0)); // default "1"

        // The choice is stored even though the preview then fails.
        tap(grid, 1);
        assertEquals("2", pref("predefinedWallpaper", "pw"));
        assertEquals("Error occurred while trying to show preview", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backgroundTapStoresItAndMovesTheCheck() throws Exception {
        // "2" should leave the check on position 1.
        pref("customiseWallpaper", "BG", "2");
        ChooseBackground screen = Robolectric.setupActivity(ChooseBackground.class);
        RecyclerView grid = screen.findViewById(R.id.recyclerChooseBackgrounds);

        assertEquals(6, grid.getAdapter().getItemCount());
        assertTrue(checked(grid, 1));
        // The last image is set some time after the grid is laid out. The loop polls for at most
        // 250 rounds of 20 ms, about 5 seconds, and idles the looper each round so finished loads
        // reach the view. If it never arrives, image() stays null and the assertion after the loop
        // fails.
        for (int i = 0; i < 250 && image(grid, 5) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(colour("bg_6"), image(grid, 5).getPixel(0, 0));

        tap(grid, 4);
        assertEquals("5", pref("customiseWallpaper", "BG"));
        assertTrue(checked(grid, 4));
        assertTrue(!checked(grid, 1));
    }

    @Test
    public void particleTapsToggleAndLeavingStoresEveryChoice() {
        // Only particle 1 is stored as off. The assertions below show that particles with nothing
        // stored start checked.
        pref("particleNum", "PNN_1", "0");
        ChooseParticles screen = Robolectric.setupActivity(ChooseParticles.class);
        RecyclerView grid = screen.findViewById(R.id.recyclerChooseParticles);

        assertEquals(6, grid.getAdapter().getItemCount());
        assertNotNull(image(grid, 3));
        // The point is inside the image, not at its corner as in the other grids.
        assertEquals(colour("particle_g_4"), image(grid, 3).getPixel(64, 64));
        assertTrue(checked(grid, 0));
        assertTrue(!checked(grid, 1));

        // Particle 0 goes from on to off and particle 1 from off to on. Particle 2 is tapped
        // twice, so it goes off and back on.
        tap(grid, 0);
        tap(grid, 1);
        tap(grid, 2);
        tap(grid, 2);
        assertTrue(!checked(grid, 0));
        assertTrue(checked(grid, 1));
        // Toggles stay in memory while the screen is open.
        assertEquals("0", pref("particleNum", "PNN_1")); // nothing stored before leaving

        // Leaving through the back view writes every checkbox state, shown by the values below.
        screen.findViewById(R.id.imgBackPredefined).performClick();
        assertTrue(screen.isFinishing());
        assertEquals("6", pref("particleNum", "PN"));
        String[] expected = {"0", "1", "1", "1", "1", "1"};
        // The key is passed as the assertion message, so a failure names which particle is wrong.
        for (int i = 0; i < 6; i++) assertEquals("PNN_" + i, expected[i], pref("particleNum", "PNN_" + i));
    }
}
