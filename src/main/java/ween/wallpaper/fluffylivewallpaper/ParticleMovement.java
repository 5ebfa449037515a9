/*
 * Lets the user pick the particle drift direction, speed and rotation for the wallpaper. Each
 * choice is saved as a string in private shared preferences and shown by swapping the matching
 * view's image or background to its selected variant. onCreate looks up every view, makes this
 * activity their single click listener and applies the asset font, then calls restoreSelection to
 * redraw the screen from stored values. After that, onClick updates the highlight and the stored
 * value together on each tap. Direction lives in the "predefinedWallpaper" file as a code from "1"
 * to "8", while speed and rotation live in "customiseWallpaper"; all view fields must be assigned
 * before restoreSelection or onClick run, since neither checks for null.
 */
package ween.wallpaper.fluffylivewallpaper;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ParticleMovement extends Activity  implements View.OnClickListener
{

    /**
     * Back arrow image; a tap on it goes through onClick to onBackPressed, which finishes the
     * activity.
     */
    ImageView backButton;
    //define global variables for all the objects here for the header
    TextView headerLabel; //title of the screen
    TextView directionLabel; //title of the Direction Selection
    TextView speedLabel; //title of the Speed Selection
    TextView rotationLabel; //title of the Rotation Selection
    ImageView arrowUpImage; //Image for Arrow sign pointing upwards
    ImageView arrowTopRightImage; //Image for Arrow sign pointing upwards towards right
    ImageView arrowRightImage; //Image for Arrow sign pointing towards right
    ImageView arrowDownRightImage; //Image for Arrow sign pointing downwards towards right
    ImageView arrowDownImage; //Image for Arrow sign pointing downwards
    ImageView arrowDownLeftImage; //Image for Arrow sign pointing angled downwards towards left
    ImageView arrowLeftImage; //Image for Arrow sign pointing towards left
    ImageView arrowTopLeftImage; //Image for Arrow sign pointing upwards and angled towards left
    Button speedFastButton; //Button for Fast speed selection
    Button speedMediumButton; //Button for Medium speed selection
    Button speedSlowButton; //Button for Slow speed selection
    ImageView rotationButton; //Button for the rotation toggler
    /**
     * Container found in onCreate; clearBanner and onResume remove its child views.
     */
    RelativeLayout bannerHolder;
    /**
     * When bannerHolder is still null nothing happens; otherwise the view is looked up again by id
     * and all its children are removed.
     */
    private void clearBanner() {
        if (bannerHolder == null)
            return;

        bannerHolder = (RelativeLayout) findViewById(R.id.BannerHolder);
        bannerHolder.removeAllViews();
    }

    /**
     * Puts the unselected drawable back on all eight arrows so the caller can then mark exactly
     * one as selected; restoreSelection and every direction tap call this first.
     */
    private void resetArrowImages() {
        arrowUpImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.arrow_up));
        arrowTopRightImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.arrow_tr));
        arrowRightImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.arrow_right));
        arrowDownRightImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.arrow_dr));
        arrowDownImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.arrow_down));
        arrowDownLeftImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.arrow_dl));
        arrowLeftImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.arrow_left));
        arrowTopLeftImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.arrow_tl));
    }

    /**
     * Gives all three speed buttons the unselected background before one of them is highlighted.
     */
    private void resetSpeedButtons() {
        speedSlowButton.setBackgroundResource(R.drawable.btn_small);
        speedMediumButton.setBackgroundResource(R.drawable.btn_small);
        speedFastButton.setBackgroundResource(R.drawable.btn_small);
    }

    /**
     * Rebuilds the visible selection for direction, speed and rotation from the stored
     * preferences.
     */
    private void restoreSelection() {
        resetArrowImages();

        // Parses the stored direction code, defaulting to "1" (down); each code from 1 to 8 marks
        // one arrow, e.g. "5" selects down-right and "6" top-left, and a number outside that range
        // leaves every arrow unselected.
        switch (Integer.parseInt(getSharedPreferences("predefinedWallpaper", MODE_PRIVATE).getString("direction", "1"))) {
            case 1:
                arrowDownImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.arrow_down_sel));
                break;
            case 2:
                arrowUpImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.arrow_up_sel));
                break;
            case 3:
                arrowRightImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.arrow_right_sel));
                break;
            case 4:
                arrowLeftImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.arrow_left_sel));
                break;
            case 5:
                arrowDownRightImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.arrow_dr_sel));
                break;
            case 6:
                arrowTopLeftImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.arrow_tl_sel));
                break;
            case 7:
                arrowDownLeftImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.arrow_dl_sel));
                break;
            case 8:
                arrowTopRightImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.arrow_tr_sel));
                break;

        }

        // Speed is stored as the text of a string resource, so it is matched against the current
        // slow and medium resources; with nothing stored the default is the slow text, and any
        // text matching neither, including the fast text, selects the fast button.
        Button selectedButton;
        if (getSharedPreferences("customiseWallpaper", MODE_PRIVATE).getString("speed", getString(R.string.slow)).equals(getString(R.string.slow)))
            selectedButton = speedSlowButton;
        else if (getSharedPreferences("customiseWallpaper", MODE_PRIVATE).getString("speed", getString(R.string.slow)).equals(getString(R.string.medium)))
            selectedButton = speedMediumButton;
        else
            selectedButton = speedFastButton;

        // Only the chosen button gets a background here; resetSpeedButtons is not called, so the
        // other two keep whatever background they already have.
        selectedButton.setBackgroundResource(R.drawable.btn_small_sel);

        // Rotation counts as on only when the stored value is exactly "1"; a missing value
        // defaults to "0" and shows the no-rotation image.
        if (getSharedPreferences("customiseWallpaper", MODE_PRIVATE).getString("rotation", "0").equals("1"))
            rotationButton.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.btn_rotation));
        else
            rotationButton.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.btn_no_rotation));
    }

    /**
     * Closes the screen; the back image also reaches this through onClick.
     */
    public void onBackPressed() {
        finish();
    }

    /**
     * Dispatches every tap by view id; each direction and speed case resets its whole group,
     * highlights the tapped view and writes the new value with apply(), which updates the
     * preferences in memory at once and saves to disk in the background.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgArrowTop:
                resetArrowImages();
                // Tapping up stores code "2"; every code written here must match the switch in
                // restoreSelection, e.g. top-right is "8" in both places.
                getSharedPreferences("predefinedWallpaper", MODE_PRIVATE).edit().putString("direction", "2").apply();
                arrowUpImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.arrow_up_sel));
                break;

            case R.id.imgArrowTR:
                resetArrowImages();
                arrowTopRightImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.arrow_tr_sel));
                getSharedPreferences("predefinedWallpaper", MODE_PRIVATE).edit().putString("direction", "8").apply();
                break;

            case R.id.imgArrowRight:
                resetArrowImages();
                arrowRightImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.arrow_right_sel));
                getSharedPreferences("predefinedWallpaper", MODE_PRIVATE).edit().putString("direction", "3").apply();
                break;

            case R.id.imgArrowDR:
                resetArrowImages();
                arrowDownRightImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.arrow_dr_sel));
                getSharedPreferences("predefinedWallpaper", MODE_PRIVATE).edit().putString("direction", "5").apply();
                break;

            case R.id.imgArrowDown:
                resetArrowImages();
                arrowDownImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.arrow_down_sel));
                getSharedPreferences("predefinedWallpaper", MODE_PRIVATE).edit().putString("direction", "1").apply();
                break;

            case R.id.imgArrowLD:
                resetArrowImages();
                arrowDownLeftImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.arrow_dl_sel));
                getSharedPreferences("predefinedWallpaper", MODE_PRIVATE).edit().putString("direction", "7").apply();
                break;

            case R.id.imgArrowLeft:
                resetArrowImages();
                arrowLeftImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.arrow_left_sel));
                getSharedPreferences("predefinedWallpaper", MODE_PRIVATE).edit().putString("direction", "4").apply();
                break;

            case R.id.imgArrowTL:
                resetArrowImages();
                arrowTopLeftImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.arrow_tl_sel));
                getSharedPreferences("predefinedWallpaper", MODE_PRIVATE).edit().putString("direction", "6").apply();
                break;

            case R.id.imgSpeedSlow:
                resetSpeedButtons();
                speedSlowButton.setBackgroundResource(R.drawable.btn_small_sel);
                getSharedPreferences("customiseWallpaper", MODE_PRIVATE).edit().putString("speed", getString(R.string.slow)).apply();
                break;

            case R.id.imgSpeedMedium:
                resetSpeedButtons();
                speedMediumButton.setBackgroundResource(R.drawable.btn_small_sel);
                getSharedPreferences("customiseWallpaper", MODE_PRIVATE).edit().putString("speed", getString(R.string.medium)).apply();
                break;

            case R.id.imgSpeedFast:
                resetSpeedButtons();
                speedFastButton.setBackgroundResource(R.drawable.btn_small_sel);
                getSharedPreferences("customiseWallpaper", MODE_PRIVATE).edit().putString("speed", getString(R.string.fast)).apply();
                break;

            // Toggles by reading the stored value rather than the icon: "1" switches to "0" with
            // the no-rotation image, and anything else, including a missing value, switches to
            // "1".
            case R.id.imgRotation:
                if (getSharedPreferences("customiseWallpaper", MODE_PRIVATE).getString("rotation", "0").equals("1")) {
                    rotationButton.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.btn_no_rotation));
                    getSharedPreferences("customiseWallpaper", MODE_PRIVATE).edit().putString("rotation", "0").apply();
                }
                else {
                    rotationButton.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.btn_rotation));
                    getSharedPreferences("customiseWallpaper", MODE_PRIVATE).edit().putString("rotation", "1").apply();
                }

                break;

            // Same id that onCreate gives to backButton.
            case R.id.imgBackMovement:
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
        // The layout must be inflated before the findViewById calls below, or they find no views.
        setContentView(R.layout.activity_particle_movement);
        bannerHolder = (RelativeLayout) findViewById(R.id.BannerHolder);

        // One typeface, loaded from the asset path named in the font string resource, is shared by
        // the labels and speed buttons.
        Typeface typeface = Typeface.createFromAsset(this.getAssets(), getString(R.string.font));

        headerLabel = (TextView) findViewById(R.id.txtHeader);
        headerLabel.setTypeface(typeface);

        directionLabel = (TextView) findViewById(R.id.txtDirection);
        directionLabel.setTypeface(typeface);

        speedLabel = (TextView) findViewById(R.id.txtSpeed);
        speedLabel.setTypeface(typeface);

        rotationLabel = (TextView) findViewById(R.id.txtRotation);
        rotationLabel.setTypeface(typeface);

        // Every arrow registers this activity as its listener, so the switch in onClick handles
        // all of them by id.
        arrowUpImage = (ImageView) findViewById(R.id.imgArrowTop);
        arrowUpImage.setOnClickListener(this);

        arrowTopRightImage = (ImageView) findViewById(R.id.imgArrowTR);
        arrowTopRightImage.setOnClickListener(this);

        arrowRightImage = (ImageView) findViewById(R.id.imgArrowRight);
        arrowRightImage.setOnClickListener(this);

        arrowDownRightImage = (ImageView) findViewById(R.id.imgArrowDR);
        arrowDownRightImage.setOnClickListener(this);

        arrowDownImage = (ImageView) findViewById(R.id.imgArrowDown);
        arrowDownImage.setOnClickListener(this);

        arrowDownLeftImage = (ImageView) findViewById(R.id.imgArrowLD);
        arrowDownLeftImage.setOnClickListener(this);

        arrowLeftImage = (ImageView) findViewById(R.id.imgArrowLeft);
        arrowLeftImage.setOnClickListener(this);

        arrowTopLeftImage = (ImageView) findViewById(R.id.imgArrowTL);
        arrowTopLeftImage.setOnClickListener(this);

        speedFastButton = (Button) findViewById(R.id.imgSpeedFast);
        speedFastButton.setOnClickListener(this);
        speedFastButton.setTypeface(typeface);

        speedSlowButton = (Button) findViewById(R.id.imgSpeedSlow);
        speedSlowButton.setOnClickListener(this);
        speedSlowButton.setTypeface(typeface);

        speedMediumButton = (Button) findViewById(R.id.imgSpeedMedium);
        speedMediumButton.setOnClickListener(this);
        speedMediumButton.setTypeface(typeface);

        rotationButton = (ImageView) findViewById(R.id.imgRotation);
        rotationButton.setOnClickListener(this);

        backButton = (ImageView) findViewById(R.id.imgBackMovement);
        backButton.setOnClickListener(this);

        // Must come after all lookups, since restoreSelection uses every arrow, speed button and
        // the rotation view.
        restoreSelection();
        // bannerHolder was set above, so this empties the container.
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

        // The container is looked up and emptied only when the field is missing; after a normal
        // onCreate it is already set and this block is skipped.
        if (bannerHolder == null) {
            bannerHolder = (RelativeLayout) findViewById(R.id.BannerHolder);
            bannerHolder.removeAllViews();
        }
    }

}
