/*
 * Robolectric tests that click the settings and movement screens, check the stored preferences,
 * then open a new screen to see the same choices shown again. A button counts as selected when the
 * centre pixel of its image matches the centre of a selected-look drawable. An ImageView's image
 * is its drawable, and any other view's image is its background. selected also asserts that
 * exactly one button in a group is selected, so a screen showing none or two fails.
 */
package ween.wallpaper.fluffylivewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Particle settings and particle movement, stored and shown again. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsScreensTest {

    /**
     * Index i holds the arrow for direction i + 1.
     */
    private static final int[] ARROWS = {R.id.imgArrowDown, R.id.imgArrowTop, R.id.imgArrowRight, R.id.imgArrowLeft,
            R.id.imgArrowDR, R.id.imgArrowTL, R.id.imgArrowLD, R.id.imgArrowTR}; // directions 1 to 8

    private final Context context = RuntimeEnvironment.getApplication();

    private String pref(String file, String key) {
        return context.getSharedPreferences(file, 0).getString(key, null);
    }

    /**
     * Decodes the resource and takes its centre pixel as the drawable's identity.
     */
    private int colour(int drawable) {
        return centre(BitmapFactory.decodeResource(context.getResources(), drawable));
    }

    private static int centre(Bitmap b) {
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /**
     * Only bitmap drawables can be sampled this way; any other drawable type fails the cast.
     */
    private static int shown(Drawable drawable) {
        return centre(((BitmapDrawable) drawable).getBitmap());
    }

    /** The views of the group that show the selected look. */
    private int selected(Activity screen, int... buttons) {
        int count = 0, found = -1;
        for (int id : buttons) {
            View view = screen.findViewById(id);
            int look = view instanceof ImageView ? shown(((ImageView) view).getDrawable()) : shown(view.getBackground());
            // One look serves the size, density and speed buttons and the other the arrows. The
            // test relies on these centre colours differing from the unselected looks.
            if (look == colour(R.drawable.btn_small_sel) || look == colour(R.drawable.arrow_down_sel)) {
                count++;
                found = id;
            }
        }
        assertEquals(1, count);
        return found;
    }

    @Test
    public void particleSettingsStoreTheChoicesAndShowThemAgain() {
        ParticleSettings screen = Robolectric.setupActivity(ParticleSettings.class);
        screen.findViewById(R.id.imgSizeMedium).performClick();
        screen.findViewById(R.id.imgDensityHigh).performClick();
        // Interactive starts checked, so this click turns it off and stores "0".
        screen.findViewById(R.id.cbxInteractive).performClick();

        // Size and density are stored as the app's string resources.
        assertEquals(context.getString(R.string.medium_size), pref("customiseWallpaper", "size"));
        assertEquals(context.getString(R.string.high), pref("customiseWallpaper", "density"));
        assertEquals("0", pref("customiseWallpaper", "interactive"));
        assertEquals(R.id.imgSizeMedium, selected(screen, R.id.imgSizeSmall, R.id.imgSizeMedium, R.id.imgSizeBig));

        // A new activity shows only what it reads back from the preferences.
        ParticleSettings again = Robolectric.setupActivity(ParticleSettings.class);
        assertEquals(R.id.imgSizeMedium, selected(again, R.id.imgSizeSmall, R.id.imgSizeMedium, R.id.imgSizeBig));
        assertEquals(R.id.imgDensityHigh, selected(again, R.id.imgDensityLow, R.id.imgDensityMedium, R.id.imgDensityHigh));
        assertFalse(((CheckBox) again.findViewById(R.id.cbxInteractive)).isChecked());

        again.findViewById(R.id.imgBackSettings).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void particleSettingsDefaultToSmallLowAndInteractive() {
        ParticleSettings screen = Robolectric.setupActivity(ParticleSettings.class);

        assertEquals(R.id.imgSizeSmall, selected(screen, R.id.imgSizeSmall, R.id.imgSizeMedium, R.id.imgSizeBig));
        assertEquals(R.id.imgDensityLow, selected(screen, R.id.imgDensityLow, R.id.imgDensityMedium, R.id.imgDensityHigh));
        assertTrue(((CheckBox) screen.findViewById(R.id.cbxInteractive)).isChecked());
    }

    @Test
    public void movementStoresDirectionSpeedAndRotationAndShowsThemAgain() {
        ParticleMovement screen = Robolectric.setupActivity(ParticleMovement.class);
        // Each arrow stores its 1-based direction. The last click, direction 8, is imgArrowTR,
        // which the reopened screen must show.
        for (int direction = 1; direction <= 8; direction++) {
            screen.findViewById(ARROWS[direction - 1]).performClick();
            assertEquals(String.valueOf(direction), pref("predefinedWallpaper", "direction"));
        }
        screen.findViewById(R.id.imgSpeedFast).performClick();
        // Rotation starts off, so one click stores "1".
        screen.findViewById(R.id.imgRotation).performClick();
        assertEquals(context.getString(R.string.fast), pref("customiseWallpaper", "speed"));
        assertEquals("1", pref("customiseWallpaper", "rotation"));

        ParticleMovement again = Robolectric.setupActivity(ParticleMovement.class);
        assertEquals(R.id.imgArrowTR, selected(again, ARROWS));
        assertEquals(R.id.imgSpeedFast, selected(again, R.id.imgSpeedSlow, R.id.imgSpeedMedium, R.id.imgSpeedFast));
        ImageView rotation = again.findViewById(R.id.imgRotation);
        // With rotation on, the button shows btn_rotation.
        assertEquals(colour(R.drawable.btn_rotation), shown(rotation.getDrawable()));

        // A second click switches rotation off and brings back the other image.
        rotation.performClick();
        assertEquals("0", pref("customiseWallpaper", "rotation"));
        assertEquals(colour(R.drawable.btn_no_rotation), shown(rotation.getDrawable()));
        again.findViewById(R.id.imgBackMovement).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void movementDefaultsToDownSlowAndNoRotation() {
        // Nothing is stored yet, so every control shows its default.
        ParticleMovement screen = Robolectric.setupActivity(ParticleMovement.class);

        assertEquals(R.id.imgArrowDown, selected(screen, ARROWS));
        assertEquals(R.id.imgSpeedSlow, selected(screen, R.id.imgSpeedSlow, R.id.imgSpeedMedium, R.id.imgSpeedFast));
        assertEquals(colour(R.drawable.btn_no_rotation), shown(((ImageView) screen.findViewById(R.id.imgRotation)).getDrawable()));
    }
}
