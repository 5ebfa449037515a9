/*
 * Lets the user choose particle size, particle density and whether the screen is interactive,
 * storing each as a string in the private "customiseWallpaper" preferences file. onCreate looks up
 * the views, applies the asset font and makes this activity their click listener. It then resets
 * both button groups, calls restoreSelection and sets the check box from the stored values.
 * onClick then keeps the highlight and the stored value in step on each tap, and none of these
 * methods checks the view fields for null.
 */
package ween.wallpaper.fluffylivewallpaper;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ParticleSettings extends Activity  implements View.OnClickListener
{

    ImageView backButton;
    //define global variables for all the objects here for the header
    TextView headerLabel; //title of the screen
    TextView particleSizeLabel;
    TextView densityLabel;
    TextView interactiveLabel;
    /**
     * Size buttons form one group, and exactly one carries the selected background after onCreate
     * or any size tap.
     */
    Button sizeSmallButton;
    Button sizeMediumButton;
    Button sizeBigButton;
    /**
     * Density buttons form a second group with the same one-selected rule.
     */
    Button densityLowButton;
    Button densityMediumButton;
    Button densityHighButton;
    /**
     * Its checked state mirrors the stored "interactive" value, "1" for checked and "0" otherwise.
     */
    CheckBox interactiveCheckBox;
    /**
     * Banner container, emptied by clearBanner and onResume.
     */
    RelativeLayout bannerHolder;

    /**
     * When bannerHolder is still null nothing happens; otherwise the view is looked up again and
     * all its children are removed.
     */
    private void clearBanner() {
        if (bannerHolder == null)
            return;

        bannerHolder = (RelativeLayout) findViewById(R.id.BannerHolder);
        bannerHolder.removeAllViews();
    }

    /**
     * Puts the unselected background on all three size buttons; onCreate and each size tap call it
     * before one is highlighted.
     */
    private void resetSizeButtons() {
        sizeSmallButton.setBackgroundResource(R.drawable.btn_small);
        sizeMediumButton.setBackgroundResource(R.drawable.btn_small);
        sizeBigButton.setBackgroundResource(R.drawable.btn_small);
    }

    /**
     * Same reset for the three density buttons.
     */
    private void resetDensityButtons() {
        densityLowButton.setBackgroundResource(R.drawable.btn_small);
        densityMediumButton.setBackgroundResource(R.drawable.btn_small);
        densityHighButton.setBackgroundResource(R.drawable.btn_small);
    }

    /**
     * Highlights one size and one density button from stored text but never clears the others, so
     * onCreate resets both groups before calling it.
     */
    private void restoreSelection() {
        Button selectedSizeButton;

        // Size defaults to the small text and is compared with the small and medium_size
        // resources; any other text, such as the big text, selects the big button.
        if (getSharedPreferences("customiseWallpaper", MODE_PRIVATE).getString("size", getString(R.string.small)).equals(getString(R.string.small)))
            selectedSizeButton = sizeSmallButton;
        else if(getSharedPreferences("customiseWallpaper", MODE_PRIVATE).getString("size", getString(R.string.small)).equals(getString(R.string.medium_size)))
            selectedSizeButton = sizeMediumButton;
        else
            selectedSizeButton = sizeBigButton;

        selectedSizeButton.setBackgroundResource(R.drawable.btn_small_sel);

        Button selectedDensityButton;

        // Density defaults to the low text; a match with medium_density picks the medium button,
        // and anything else picks high.
        if (getSharedPreferences("customiseWallpaper", MODE_PRIVATE).getString("density", getString(R.string.low)).equals(getString(R.string.low)))
            selectedDensityButton = densityLowButton;
        else if(getSharedPreferences("customiseWallpaper", MODE_PRIVATE).getString("density", getString(R.string.low)).equals(getString(R.string.medium_density)))
            selectedDensityButton = densityMediumButton;
        else
            selectedDensityButton = densityHighButton;

        selectedDensityButton.setBackgroundResource(R.drawable.btn_small_sel);
    }

    public void onBackPressed() {
        finish();
    }

    /**
     * Routes taps by view id; size and density cases reset their group, highlight the tapped
     * button and save the matching string resource with apply().
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgSizeSmall:
                resetSizeButtons();
                sizeSmallButton.setBackgroundResource(R.drawable.btn_small_sel);
                getSharedPreferences("customiseWallpaper", MODE_PRIVATE).edit().putString("size", getString(R.string.small)).apply();
                break;

            case R.id.imgSizeMedium:
                resetSizeButtons();
                sizeMediumButton.setBackgroundResource(R.drawable.btn_small_sel);
                // Medium size is saved as medium_size, a separate resource from medium_density,
                // and restoreSelection compares against these same resources.
                getSharedPreferences("customiseWallpaper", MODE_PRIVATE).edit().putString("size", getString(R.string.medium_size)).apply();
                break;

            case R.id.imgSizeBig:
                resetSizeButtons();
                sizeBigButton.setBackgroundResource(R.drawable.btn_small_sel);
                getSharedPreferences("customiseWallpaper", MODE_PRIVATE).edit().putString("size", getString(R.string.big)).apply();
                break;

            case R.id.imgDensityLow:
                resetDensityButtons();
                densityLowButton.setBackgroundResource(R.drawable.btn_small_sel);
                getSharedPreferences("customiseWallpaper", MODE_PRIVATE).edit().putString("density", getString(R.string.low)).apply();
                break;

            case R.id.imgDensityMedium:
                resetDensityButtons();
                densityMediumButton.setBackgroundResource(R.drawable.btn_small_sel);
                getSharedPreferences("customiseWallpaper", MODE_PRIVATE).edit().putString("density", getString(R.string.medium_density)).apply();
                break;

            case R.id.imgDensityHigh:
                resetDensityButtons();
                densityHighButton.setBackgroundResource(R.drawable.btn_small_sel);
                getSharedPreferences("customiseWallpaper", MODE_PRIVATE).edit().putString("density", getString(R.string.high)).apply();
                break;

            // A CheckBox changes its checked state before the click listener runs, so isChecked
            // already holds the new value; checked saves "1" and unchecked saves "0".
            case R.id.cbxInteractive:
                if (interactiveCheckBox.isChecked())
                    getSharedPreferences("customiseWallpaper", MODE_PRIVATE).edit().putString("interactive", "1").apply();
                else
                    getSharedPreferences("customiseWallpaper", MODE_PRIVATE).edit().putString("interactive", "0").apply();
                break;

            case R.id.imgBackSettings:
                this.onBackPressed();
                break;

            default:
                break;
        }
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the lookups below.
        setContentView(R.layout.activity_particle_settings);
        Typeface typeface = Typeface.createFromAsset(this.getAssets(), getString(R.string.font));

        headerLabel = (TextView) findViewById(R.id.txtHeader);
        headerLabel.setTypeface(typeface);

        particleSizeLabel = (TextView) findViewById(R.id.txtParticleSize);
        particleSizeLabel.setTypeface(typeface);

        densityLabel = (TextView) findViewById(R.id.txtDensity);
        densityLabel.setTypeface(typeface);

        interactiveLabel = (TextView) findViewById(R.id.txtInteractiveScreen);
        interactiveLabel.setTypeface(typeface);

        backButton = (ImageView) findViewById(R.id.imgBackSettings);
        backButton.setOnClickListener(this);

        sizeSmallButton = (Button) findViewById(R.id.imgSizeSmall);
        sizeSmallButton.setOnClickListener(this);
        sizeSmallButton.setTypeface(typeface);

        sizeMediumButton = (Button) findViewById(R.id.imgSizeMedium);
        sizeMediumButton.setOnClickListener(this);
        sizeMediumButton.setTypeface(typeface);

        sizeBigButton = (Button) findViewById(R.id.imgSizeBig);
        sizeBigButton.setOnClickListener(this);
        sizeBigButton.setTypeface(typeface);

        densityLowButton = (Button) findViewById(R.id.imgDensityLow);
        densityLowButton.setOnClickListener(this);
        densityLowButton.setTypeface(typeface);

        densityMediumButton = (Button) findViewById(R.id.imgDensityMedium);
        densityMediumButton.setOnClickListener(this);
        densityMediumButton.setTypeface(typeface);

        densityHighButton = (Button) findViewById(R.id.imgDensityHigh);
        densityHighButton.setOnClickListener(this);
        densityHighButton.setTypeface(typeface);

        interactiveCheckBox = (CheckBox) findViewById(R.id.cbxInteractive);
        interactiveCheckBox.setOnClickListener(this);

        // Found before clearBanner, which empties it only when this field is set.
        bannerHolder = (RelativeLayout) findViewById(R.id.BannerHolder);
        // Both groups are reset before restoreSelection, which only highlights, so exactly one
        // button in each group ends up selected.
        resetSizeButtons();
        resetDensityButtons();
        restoreSelection();

        // The interactive flag defaults to "1", so with nothing stored the box starts checked; the
        // stored text is parsed as an integer and only 1 checks it.
        if (Integer.parseInt(getSharedPreferences("customiseWallpaper", MODE_PRIVATE).getString("interactive", "1")) == 1)
            interactiveCheckBox.setChecked(true);
        else
            interactiveCheckBox.setChecked(false);

        clearBanner();
    }//End onCreate

    @Override
    protected void onDestroy() {
        super.onDestroy();

        bannerHolder.getChildCount();
    }

    /*
	* (non-Javadoc)
	*
	* @see android.app.Activity#onPause()
	*/
    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The container is looked up and emptied only when the field is missing; after onCreate it
        // is already set, so this is skipped.
        if (bannerHolder == null) {
            bannerHolder = (RelativeLayout) findViewById(R.id.BannerHolder);
            bannerHolder.removeAllViews();
        }
    }

}
