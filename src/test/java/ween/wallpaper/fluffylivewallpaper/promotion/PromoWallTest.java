package ween.wallpaper.fluffylivewallpaper.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.xml.sax.helpers.AttributesImpl;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import ween.wallpaper.fluffylivewallpaper.DotsProgressBar;
import ween.wallpaper.fluffylivewallpaper.GridScreensTest;
import ween.wallpaper.fluffylivewallpaper.R;

/** The promo wall, its feeds served from this machine by the stand-in in stubs/promo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PromoWallTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private Process server;

    @After
    public void stop() {
        // Each test that serves starts its own process, and killing it frees port 8765 for the
        // next test.
        if (server != null) server.destroy();
        // ImageLoader is a process-wide singleton, so it is reset here to let the next test's wall
        // initialise it again.
        if (ImageLoader.getInstance().isInited()) ImageLoader.getInstance().destroy();
    }

    /** Serves a folder at cross_promotion_link, as the feed server would. */
    private void serve(File folder) throws Exception {
        // Both output streams are merged and discarded, so a full pipe cannot block the server;
        // python3 must be on the PATH.
        server = new ProcessBuilder("python3", "-m", "http.server", "8765", "--bind", "127.0.0.1",
                "--directory", folder.getAbsolutePath()).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // Polls until the port accepts a connection. After 102 failed tries, about 5 seconds at 50
        // ms apart, the last connection error is rethrown.
        for (int i = 0; ; i++) {
            try (Socket ignored = new Socket("127.0.0.1", 8765)) {
                return;
            } catch (Exception notYet) {
                if (i > 100) throw notYet;
                Thread.sleep(50);
            }
        }
    }

    private static void waitUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Gives up after at most 250 rounds of 20 ms, about 5 seconds, without failing, so callers
        // assert the condition again afterwards.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            // Runs the results that background loads have posted to the main thread; the sleep
            // then lets those threads make progress in real time.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private PromoWall open() throws Exception {
        PromoWall wall = Robolectric.buildActivity(PromoWall.class, new Intent(context, PromoWall.class)).setup().get();
        waitUntil(() -> !wall.loading);
        assertFalse(wall.loading);
        assertEquals(View.GONE, wall.findViewById(R.id.loadingPromo).getVisibility());
        return wall;
    }

    private static int iconColour(View row) {
        ImageView icon = row.findViewById(R.id.latestAppIcon);
        // Gives 0 when there is no bitmap yet, which never matches the opaque green expected
        // below, so polling goes on until the icon has loaded.
        Bitmap b = icon.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) icon.getDrawable()).getBitmap() : null;
        return b == null ? 0 : b.getPixel(0, 0);
    }

    private String opened(PromoWall wall) {
        // getNextStartedActivity removes the intent it returns, so each call reads the link from
        // one click only.
        return shadowOf(wall).getNextStartedActivity().getData().toString();
    }

    @Test
    public void listsTheOtherAppsAndTheFeaturedOneAndOpensTheirLinks() throws Exception {
        // The path is resolved against the working directory.
        serve(new File("stubs/promo"));
        PromoWall wall = open();
        RecyclerView list = wall.findViewById(R.id.promo_recycler);

        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, wall.findViewById(R.id.emptyListText).getVisibility());
        // getChildCount counts only rows that have been laid out, which equals the item count
        // while both rows fit on screen.
        assertEquals(2, list.getChildCount());
        assertEquals("Sky Puzzle", ((TextView) list.getChildAt(0).findViewById(R.id.latestAppTitle)).getText().toString());
        assertEquals("Garden Run", ((TextView) list.getChildAt(1).findViewById(R.id.latestAppTitle)).getText().toString());
        // Icons arrive asynchronously, so the test waits until the top-left pixel of the second
        // row's icon turns green.
        waitUntil(() -> iconColour(list.getChildAt(1)) == Color.rgb(0x43, 0xa0, 0x47));
        assertEquals(Color.rgb(0x43, 0xa0, 0x47), iconColour(list.getChildAt(1)));

        assertEquals(View.VISIBLE, wall.findViewById(R.id.promo_app).getVisibility());
        assertEquals("Ocean Drift", ((TextView) wall.findViewById(R.id.one_app_title)).getText().toString());

        GridScreensTest.tap(list, 1); // a finger on the row
        assertEquals("market://details?id=example.garden.run", opened(wall));
        wall.findViewById(R.id.one_app_button).performClick();
        assertEquals("market://details?id=example.ocean.drift", opened(wall));

        // checkActivities(true) makes startActivity throw when nothing resolves the intent, as
        // with no store installed; the wall must catch that and show the toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        list.getChildAt(0).performClick();
        assertEquals("Error while starting Google Play Store, please try again later!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreadableFeedShowsTheEmptyListText() throws Exception {
        // No server is started, so the connection fails and the empty text is shown.
        PromoWall wall = open();

        assertEquals(View.VISIBLE, wall.findViewById(R.id.emptyListText).getVisibility());
        assertEquals(View.GONE, wall.findViewById(R.id.promo_recycler).getVisibility());
        assertEquals(View.GONE, wall.findViewById(R.id.promo_app).getVisibility());
    }

    @Test
    public void feedWithNoAppsShowsTheEmptyListText() throws Exception {
        File folder = Files.createTempDirectory("feed").toFile();
        new File(folder, "promo").mkdir();
        // A root element with no children parses to zero apps.
        Files.write(new File(folder, "promo/apps.xml").toPath(), "<apps></apps>".getBytes());
        serve(folder);
        PromoWall wall = open();

        assertEquals(View.VISIBLE, wall.findViewById(R.id.emptyListText).getVisibility());
        assertEquals(View.GONE, wall.findViewById(R.id.promo_recycler).getVisibility());
    }

    @Test
    public void parserLeavesOutThisAppAndFillsMissingAttributes() throws Exception {
        // The parser is driven with SAX events and no network; the element names used are APP and
        // oneApp.
        PromoConfigParser parser = new PromoConfigParser(context);
        AttributesImpl own = new AttributesImpl();
        own.addAttribute("", "", "title", "CDATA", "This app");
        // The package part is in another case than the app's own id, yet appCount ends at 1 below,
        // so the parser's own-app match ignores case.
        own.addAttribute("", "", "googlePlayLink", "CDATA", "market://details?id=WEEN.wallpaper.fluffylivewallpaper");
        AttributesImpl bare = new AttributesImpl();
        bare.addAttribute("", "", "googlePlayLink", "CDATA", "market://details?id=example.other");
        for (AttributesImpl app : Arrays.asList(own, bare)) {
            parser.startElement("", "", "APP", app);
            parser.endElement("", "", "APP");
        }

        assertEquals(1, parser.appCount);
        assertEquals(Arrays.asList("market://details?id=example.other"), parser.playLinks);
        // Absent attributes come out as empty strings, not null.
        assertEquals(Arrays.asList(""), parser.titles);
        assertEquals(Arrays.asList(""), parser.iconLinks);
        assertEquals(Arrays.asList(""), parser.templates);

        parser.startElement("", "", "oneApp", own);
        parser.endElement("", "", "oneApp");
        // oneAppVisible is 0 when the featured entry is this app and 1 for any other app; a
        // missing graphic becomes "".
        assertEquals(0, parser.oneAppVisible);
        parser.startElement("", "", "oneApp", bare);
        parser.endElement("", "", "oneApp");
        assertEquals(1, parser.oneAppVisible);
        assertEquals("", parser.oneAppGraphic);
    }

    @Test
    public void loadingDotsBounceEvery300Milliseconds() {
        DotsProgressBar dots = new DotsProgressBar(context);
        // The width is exactly 300, and a height spec of 0 means UNSPECIFIED with size 0, so the
        // view picks its own height.
        dots.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), 0);
        dots.layout(0, 0, 300, dots.getMeasuredHeight());
        // Index of the single black dot in each frame, one step per 300 ms, bouncing 0 to 5 and
        // back.
        int[] expected = {0, 1, 2, 3, 4, 5, 4, 3, 2, 1, 0, 1};
        // Runs whatever the view posted before the first frame is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        for (int step : expected) {
            Bitmap frame = Bitmap.createBitmap(300, dots.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            dots.draw(new Canvas(frame));
            for (int i = 0; i < 6; i++) {
                // Dot centres are 23 px apart from 84.5 on a 300 px row.
                int pixel = frame.getPixel((int) (84.5f + 23 * i), 8);
                // Exactly the active dot must be black, and every other dot any other colour.
                assertEquals("dot " + i + " at step " + step, i == step, pixel == Color.BLACK);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
    }

    private static boolean nothingPending() {
        // A repeating animation always has a next task after 2 seconds; a zero next-task time
        // means the queue is empty.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero();
    }

    @Test
    public void loadingDotsStopOffTheWindowAndGoOnWhenPutBack() throws Exception {
        // No server is started here, so loading ends on a failed feed.
        ActivityController<PromoWall> controller = Robolectric.buildActivity(PromoWall.class).setup();
        waitUntil(() -> !controller.get().loading);
        View dots = controller.get().findViewById(R.id.loadingPromo);
        ViewGroup parent = (ViewGroup) dots.getParent();
        // Taking the dots off the window must cancel their repeating callback, and putting them
        // back must restart it.
        parent.removeView(dots);
        assertTrue(nothingPending());
        parent.addView(dots);
        assertFalse(nothingPending());

        // After the activity is destroyed no main-looper work may remain scheduled.
        controller.pause().stop().destroy();
        assertTrue(nothingPending());
    }
}
