/*
 * Robolectric tests that run the live wallpaper engine frame by frame and read what it draws.
 * start creates the service and its engine, then puts a HostSurface into the engine's private
 * mSurfaceHolder by reflection. It then reports a surface size, which makes the engine build its
 * background and particles for that size. frame fakes the time since the last frame, handles one
 * loop message directly and drops the next one the engine queues, so the test controls every step.
 * Drawing lands in HostSurface.frame, and pixels are sampled from it.
 */
package ween.wallpaper.fluffylivewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Message;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import com.android.internal.view.BaseSurfaceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

/**
 * The wallpaper service started as the system starts it; the test plays the host's part: a surface
 * whose canvas draws into a bitmap, and the visibility the host reports.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyWallpaperTest {

    /**
     * A portrait screen size used by most tests.
     */
    private static final int W = 1080, H = 1920;

    private final Context context = RuntimeEnvironment.getApplication();
    private HostSurface surface;

    /**
     * A surface holder whose canvas always draws into one bitmap. Each lockCanvas wraps the same
     * bitmap, so a frame draws over the last one, and posting does nothing because the bitmap
     * itself is the output.
     */
    static class HostSurface extends BaseSurfaceHolder {
        final Bitmap frame;

        HostSurface(int width, int height) {
            frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        @Override
        public Canvas lockCanvas() {
            return new Canvas(frame);
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
        }

        @Override
        public void onUpdateSurface() {
        }

        @Override
        public void onRelayoutContainer() {
        }

        @Override
        public boolean onAllowLockCanvas() {
            return true;
        }

        @Override
        public boolean isCreating() {
            return false;
        }

        @Override
        public void setKeepScreenOn(boolean screenOn) {
        }
    }

    private void pref(String file, String key, String value) {
        context.getSharedPreferences(file, 0).edit().putString(key, value).commit();
    }

    /**
     * Preferences must be stored before this call, because the engine reads them while it is
     * created and sized.
     */
    private MyWallpaper.LiveEngine start(int width, int height) throws Exception {
        MyWallpaper service = Robolectric.setupService(MyWallpaper.class);
        MyWallpaper.LiveEngine engine = (MyWallpaper.LiveEngine) service.onCreateEngine();
        surface = new HostSurface(width, height);
        // Reflection on a private field of the Android framework Robolectric runs; it depends on
        // that field's name.
        Field holder = WallpaperService.Engine.class.getDeclaredField("mSurfaceHolder");
        holder.setAccessible(true);
        holder.set(engine, surface);
        // This call is what sizes the background and creates the particles checked in the tests.
        engine.onSurfaceChanged(surface, PixelFormat.RGBA_8888, width, height);
        return engine;
    }

    private static void setVisible(MyWallpaper.LiveEngine engine) throws Exception {
        // Engine.isVisible() returns mReportedVisible, so this makes the engine treat itself as
        // shown without going through onVisibilityChanged.
        Field visible = WallpaperService.Engine.class.getDeclaredField("mReportedVisible");
        visible.setAccessible(true);
        visible.set(engine, true);
    }

    /** One frame of the engine's loop, the given milliseconds after the previous one. */
    private static void frame(MyWallpaper.LiveEngine engine, long millis) {
        // Moving lastTime back makes the engine see that many milliseconds since the last frame.
        // frame(engine, 100) gives about 100 ms of movement, and frame(engine, 0) draws with next
        // to none.
        engine.lastTime = System.currentTimeMillis() - millis;
        engine.handler.handleMessage(Message.obtain(engine.handler, 0));
        // Removes the message for the next frame that handling may have queued, so nothing runs
        // between test steps.
        engine.handler.removeMessages(0);
    }

    private int colour(String drawable) {
        int id = context.getResources().getIdentifier(drawable, "drawable", context.getPackageName());
        Bitmap b = BitmapFactory.decodeResource(context.getResources(), id);
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    private static int centre(Bitmap b) {
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /** Leaves a single particle at the given place, so a frame shows only how it moves. */
    private static FloatingItem only(MyWallpaper.LiveEngine engine, float x, float y) {
        // Keeps the first particle object, with its bitmap and size, and drops all the others.
        FloatingItem particle = engine.floatingItems.get(0);
        engine.floatingItems.clear();
        engine.floatingItems.add(particle);
        particle.positionX = x;
        particle.positionY = y;
        return particle;
    }

    @Test
    public void customModeDrawsChosenBackgroundAndSwitchedOnParticles() throws Exception {
        // Type "0" is custom mode, which reads the background and particle choices from the
        // customise settings.
        pref("activity", "type", "0");
        pref("customiseWallpaper", "BG", "2");
        // Switches on only PNN_1 and PNN_4, whose images are particle_2 and particle_5, since the
        // names are 1-based.
        for (int i = 0; i < 6; i++) pref("particleNum", "PNN_" + i, i == 1 || i == 4 ? "1" : "0");

        MyWallpaper.LiveEngine engine = start(W, H);

        assertEquals(2, engine.particleItems.size());
        assertEquals(20, engine.floatingItems.size()); // density "low"
        Set<Integer> kinds = new HashSet<>();
        // Each particle's kind is identified by the centre colour of its bitmap.
        for (FloatingItem particle : engine.floatingItems) kinds.add(centre(particle.bitmap));
        Set<Integer> allowed = new HashSet<>();
        allowed.add(colour("particle_2"));
        allowed.add(colour("particle_5"));
        assertTrue(allowed.containsAll(kinds));

        // With no particles left, the frame shows only the background, and two opposite corners
        // prove it covers the whole screen.
        engine.floatingItems.clear();
        frame(engine, 0);
        assertEquals(colour("bg2"), surface.frame.getPixel(0, 0));
        assertEquals(colour("bg2"), surface.frame.getPixel(W - 1, H - 1));
    }

    @Test
    public void presetModeTakesItsSettingsFromThePresetTable() throws Exception {
        // Type "1" is preset mode with preset 6. The stored direction and background must then be
        // ignored.
        pref("activity", "type", "1");
        pref("predefinedWallpaper", "pw", "6");
        pref("predefinedWallpaper", "direction", "2");
        pref("customiseWallpaper", "BG", "1");

        MyWallpaper.LiveEngine engine = start(W, H);

        assertEquals(6, engine.type); // moves in direction pw, not the stored direction
        assertEquals(6, engine.particleItems.size());
        assertEquals(100, engine.floatingItems.size()); // density "high"
        assertEquals(20, engine.size); // "small"
        assertEquals(60, engine.speed); // "slow"
        // The last particle image is particle_6.
        assertEquals(colour("particle_6"), centre(engine.particleItems.get(5)));
        engine.floatingItems.clear();
        frame(engine, 0);
        assertEquals(colour("bg6"), surface.frame.getPixel(W / 2, H / 2));
    }

    @Test
    public void backgroundIsScaledToCoverTheScreen() throws Exception {
        // No activity type is stored here.
        pref("customiseWallpaper", "BG", "4");
        MyWallpaper.LiveEngine engine = start(1000, 1000);

        // 540 x 960 scaled by 1000 / 540 covers a square screen.
        assertEquals(1000, engine.background.getWidth());
        // 960 * 1000 / 540 = 1777.7, kept as 1777.
        assertEquals(1777, engine.background.getHeight());
        engine.floatingItems.clear();
        frame(engine, 0);
        assertEquals(colour("bg4"), surface.frame.getPixel(0, 0));
        assertEquals(colour("bg4"), surface.frame.getPixel(999, 999));
    }

    @Test
    public void eachDirectionMovesThatWayAndComesBackFromTheFarEdge() throws Exception {
        // Expected sign of the x and y movement for directions 1 to 8.
        int[][] moves = {{0, 1}, {0, -1}, {1, 0}, {-1, 0}, {1, 1}, {-1, -1}, {-1, 1}, {1, -1}};
        // A new engine for each direction, since the direction is read when the engine starts.
        for (int direction = 1; direction <= 8; direction++) {
            pref("predefinedWallpaper", "direction", String.valueOf(direction));
            MyWallpaper.LiveEngine engine = start(W, H);
            setVisible(engine);
            String where = "direction " + direction;

            // Starting from the centre, 100 ms of movement must move each moving axis more than 3
            // px the expected way and leave a still axis within 3 px.
            FloatingItem p = only(engine, W / 2f, H / 2f);
            frame(engine, 100);
            float dx = p.positionX - W / 2f, dy = p.positionY - H / 2f;
            int[] move = moves[direction - 1];
            assertTrue(where + " dx " + dx, move[0] == 0 ? Math.abs(dx) <= 3 : dx * move[0] > 3);
            assertTrue(where + " dy " + dy, move[1] == 0 ? Math.abs(dy) <= 3 : dy * move[1] > 3);

            // Past the edge it leaves by, the particle starts again beyond the opposite edge, with
            // the new bitmap it is handed at its new size.
            float far = 3 * p.height + p.size;
            p = only(engine, move[0] > 0 ? W + far : move[0] < 0 ? -far : W / 2f,
                    move[1] > 0 ? H + far : move[1] < 0 ? -far : H / 2f);
            // A 1 x 1 bitmap, so the size checks below only pass if the engine gave the particle a
            // new bitmap scaled to its size and height.
            p.bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            frame(engine, 10);
            assertEquals(where, p.size, p.bitmap.getWidth());
            assertEquals(where, p.height, p.bitmap.getHeight());
            float x = p.positionX, y = p.positionY;
            boolean back;
            // The respawn must lie beyond the edge opposite the direction of travel. Direction 1
            // moves down, so it must come back above y 0; for diagonals either axis may show this.
            switch (direction) {
                case 1: back = y < 0; break;
                case 2: back = y > H; break;
                case 3: back = x < 0; break;
                case 4: back = x >= W; break;
                case 5: back = x < 0 || y < 0; break;
                case 6: back = x > W || y >= H; break;
                case 7: back = x > W || y <= 0; break;
                default: back = x <= 0 || y >= H; break;
            }
            assertTrue(where + " back at " + x + "," + y, back);
        }
    }

    @Test
    public void chosenSpeedSetsHowFastParticlesMove() throws Exception {
        // Speeds are stored as the app's string resources, not as numbers.
        pref("customiseWallpaper", "speed", context.getString(R.string.slow));
        float slowest = Float.MAX_VALUE, fastestSlow = 0;
        // The fastest slow particle must still be slower than the slowest fast one, so the two
        // ranges do not overlap.
        for (FloatingItem p : start(W, H).floatingItems) fastestSlow = Math.max(fastestSlow, p.velocity);
        pref("customiseWallpaper", "speed", context.getString(R.string.fast));
        for (FloatingItem p : start(W, H).floatingItems) slowest = Math.min(slowest, p.velocity);

        assertTrue(fastestSlow + " < " + slowest, fastestSlow < slowest);
    }

    @Test
    public void rotationSettingTurnsTheDrawnParticles() throws Exception {
        pref("activity", "type", "0");
        for (String rotation : new String[]{"0", "1"}) {
            // A new engine for each value, since rotation is read when the engine starts.
            pref("customiseWallpaper", "rotation", rotation);
            MyWallpaper.LiveEngine engine = start(W, H);
            FloatingItem p = only(engine, 200, 200);
            // A 45 degree angle only matters when rotation is on.
            p.angle = 45;
            frame(engine, 0);
            // Unturned, the pixel just past the particle's position shows the particle's colour.
            // Turned by 45 degrees, that corner lies outside the drawn shape and shows the bg1
            // background instead.
            int corner = surface.frame.getPixel(201, 201);
            if (rotation.equals("1")) assertEquals(colour("bg1"), corner);
            else assertEquals(centre(p.bitmap), corner);
        }
    }

    @Test
    public void particlesKeepTheShapeOfImagesThatAreNotSquare() {
        // 200 x 120 has a 5:3 ratio and 100 x 250 a 2:5 ratio, so a particle of width size must be
        // size * 3 / 5 or size * 5 / 2 high.
        Bitmap wide = Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888);
        Bitmap tall = Bitmap.createBitmap(100, 250, Bitmap.Config.ARGB_8888);
        // Both create overloads, spawned on the screen and at a touch point, must keep the image's
        // aspect ratio.
        FloatingItem spawned = FloatingItem.create(W, H, wide, 1, 100, 40, 60, 1f);
        assertEquals(spawned.size * 3 / 5, spawned.bitmap.getHeight());
        FloatingItem touched = FloatingItem.create(wide, 10, 10, 100, 40, 60, 1f);
        assertEquals(touched.size * 3 / 5, touched.bitmap.getHeight());

        // reset with a new bitmap must recompute the height for that bitmap's ratio.
        touched.reset(W, H, 1, 100, 40, tall, 1f);
        assertEquals(touched.size * 5 / 2, touched.bitmap.getHeight());
        assertEquals(touched.size, touched.bitmap.getWidth());
    }

    @Test
    public void touchAddsAParticleOnlyWhenInteractive() throws Exception {
        // Interactive is on when nothing is stored.
        MyWallpaper.LiveEngine engine = start(W, H);
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 400, 0);

        // The touch adds a 21st particle to the 20 at low density, placed at the end of the list
        // and exactly at the touch point.
        engine.onTouchEvent(down);
        assertEquals(21, engine.floatingItems.size());
        FloatingItem added = engine.floatingItems.get(20);
        assertEquals(300f, added.positionX, 0f);
        assertEquals(400f, added.positionY, 0f);

        // Changed after start, yet it takes effect, so the setting is read at each touch.
        pref("customiseWallpaper", "interactive", "0");
        engine.onTouchEvent(down);
        assertEquals(21, engine.floatingItems.size());
    }

    @Test
    public void hidingStopsTheFrameLoopAndDestroyFreesBitmaps() throws Exception {
        MyWallpaper.LiveEngine engine = start(W, H);
        // Becoming visible queues loop message 0, and becoming hidden removes it.
        engine.onVisibilityChanged(true);
        assertTrue(engine.handler.hasMessages(0));
        engine.onVisibilityChanged(false);
        assertFalse(engine.handler.hasMessages(0));

        // The reference is kept before destroy so the test can check that this bitmap is recycled.
        Bitmap particle = engine.particleItems.get(0);
        engine.onDestroy();
        assertNull(engine.background);
        assertTrue(particle.isRecycled());
    }
}
