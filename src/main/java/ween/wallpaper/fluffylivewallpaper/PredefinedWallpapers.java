/*
 * Shows the built-in wallpapers in a two-column grid with a banner ad, and turns a tap into a
 * saved choice plus a request to set the live wallpaper. RecyclerTouchListener passes each tap to
 * WallpaperItemClickHandler. The handler maps the grid position to a wallpaper number, stores it
 * through selectWallpaper, writes type 1 to the activity preferences and opens the system live
 * wallpaper preview or chooser. A native preference decides whether the position must first be
 * shifted around an extra ad slot and a promotion slot.
 */
package ween.wallpaper.fluffylivewallpaper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import ween.wallpaper.fluffylivewallpaper.adapter.PredefinedAdapter;
import ween.wallpaper.fluffylivewallpaper.promotion.PromoWall;

public class PredefinedWallpapers extends Activity {

    RecyclerView recyclerView;
    PredefinedAdapter adapter;
    ImageView backButton;
    TextView header;
    AdManager adManager;
    private boolean adEnabled;
    RelativeLayout bannerHolder;
    /**
     * Both are parsed from string resources in onCreate, which throws NumberFormatException if
     * either resource is not a plain integer; they only matter when the native preference is 1.
     */
    int nativePosition=0;
    int wallpaperCount=0;

    /**
     * Clears the banner container only when it has already been looked up; onCreate assigns
     * bannerHolder before calling this, so the call there empties it.
     */
    private void clearBanner() {
        if (bannerHolder == null)
            return;


        bannerHolder=(RelativeLayout)findViewById(R.id.BannerHolder);
        bannerHolder.removeAllViews();

    }

    /**
     * Stores the wallpaper as a 1-based string, so grid position 0 is saved as "1", and marks that
     * item as selected in the adapter.
     */
    private void selectWallpaper(int position) {
        Log.e("TAG1", "ON ITEM CLICK");

            SharedPreferences sp = this.getSharedPreferences("predefinedWallpaper", Context.MODE_PRIVATE);
            sp.edit().putString("pw", String.valueOf(position + 1)).apply();

        adapter.select(position);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_predefined_wallpapers);

        adManager = new AdManager();
        adManager.loadBanner(((AdView)findViewById(R.id.adView)));

// Resets the native preference to 0 each time the screen is created, so the click handler takes
// the plain path unless the value is changed to 1 afterwards.
getSharedPreferences("native",Context.MODE_PRIVATE)
        .edit().putString("ADP",String.valueOf(0)).apply();
        adEnabled = true;

//intialize native position
    nativePosition=Integer.parseInt(getString(R.string.native_position_predefined));
    //wallpaper count here
    wallpaperCount=Integer.parseInt(getString(R.string.wallpapers_num));
        header = (TextView) findViewById(R.id.txtHeader);
        header.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font)));

        recyclerView = (RecyclerView) findViewById(R.id.recyclerPredefined);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        bannerHolder=(RelativeLayout)findViewById(R.id.BannerHolder);
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recyclerView, new WallpaperItemClickHandler()));

        backButton = (ImageView) findViewById(R.id.imgBackPredefined);
        backButton.setOnClickListener(new BackClickListener());
        adapter=new PredefinedAdapter(this);
        recyclerView.setAdapter(adapter);
        clearBanner();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        bannerHolder.getChildCount();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();


        // Looks up and empties the banner container only if bannerHolder was not already set.
        if (bannerHolder == null) {

            bannerHolder=(RelativeLayout)findViewById(R.id.BannerHolder);
            bannerHolder.removeAllViews();
        }


    }

    /**
     * Turns raw touch events over the grid into item clicks and long presses with a
     * GestureDetector.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private PredefinedWallpapers.OnItemClickListener listener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final PredefinedWallpapers.OnItemClickListener listener) {
            this.listener = listener;
            // onSingleTapUp returns true, and that is what makes gestureDetector.onTouchEvent
            // report a tap; a long press calls the listener with the item under the finger.
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && listener != null) {
                        listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // The child and listener checks run first, so the detector only sees events that land
            // on an item; a touch on an empty part of the grid never reaches it.
            if (child != null && listener != null && gestureDetector.onTouchEvent(e)) {
                listener.onItemClick(child, rv.getChildAdapterPosition(child));
            }
            // Returning false leaves every event to the RecyclerView, so scrolling keeps working
            // while taps are observed.
            return false;
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean b) {

        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }
    }

    public interface OnItemClickListener {

        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }

    class WallpaperItemClickHandler implements OnItemClickListener {

        @Override
        public void onItemClick(View view, int position) {
            // When the native preference is 1, the grid has an ad slot at nativePosition and a
            // promotion slot at wallpaperCount + 1. Positions before the ad slot map directly and
            // later ones shift down by one. With nativePosition 4 and wallpaperCount 10, position
            // 2 saves "3", position 6 saves "6", position 11 opens PromoWall and position 4 does
            // nothing.
            int nativePref=Integer.parseInt(getSharedPreferences("native",Context.MODE_PRIVATE).
                    getString("ADP",String.valueOf(0)));
            if(nativePref==1) {
                Log.e("POSITION",String.valueOf(position));


                if (position != nativePosition) {

                    if (position < nativePosition)
                        selectWallpaper(position);
                    else if (position == wallpaperCount + 1) {
                        //show promowall
                        Intent i =new Intent(PredefinedWallpapers.this,PromoWall.class);
                        startActivity(i);
                    } else {
                        selectWallpaper(position - 1);
                    }
                }
                // The live wallpaper screen opens for every wallpaper position but skips the ad
                // and promotion slots.
                if (position != wallpaperCount + 1 && position != nativePosition) {
                    Intent intent = null;
                    // From Jelly Bean on, the preview opens directly for MyWallpaper; earlier
                    // versions get only the general live wallpaper chooser.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        intent = new Intent("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
                        intent.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT",
                                new ComponentName(PredefinedWallpapers.this, MyWallpaper.class));
                        getSharedPreferences("activity", MODE_PRIVATE).edit().putString("type", "1").apply();
                        PredefinedWallpapers.this.startActivity(intent);
                    } else {
                        intent = new Intent("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
                        getSharedPreferences("activity", MODE_PRIVATE).edit().putString("type", "1").apply();
                        PredefinedWallpapers.this.startActivity(intent);
                    }

                }
            }

            else{

                // Without the extra slots, the grid position is the wallpaper index itself.
                selectWallpaper(position);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    try {
                        Intent intent =
                                new Intent("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
                        // If no activity can show the preview, the catch below shows an error
                        // toast instead of letting the exception escape.
                        try {
                            intent.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT",
                                    new ComponentName(PredefinedWallpapers.this, MyWallpaper.class));
                            getSharedPreferences("activity", MODE_PRIVATE).edit().putString("type", "1").apply();

                            PredefinedWallpapers.this.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                            Toast.makeText(PredefinedWallpapers.this, "Error occurred while trying to show preview", Toast.LENGTH_LONG).show();
                        }
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(PredefinedWallpapers.this, "Error occurred while trying to show preview", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Intent intent = new Intent("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
                    getSharedPreferences("activity", MODE_PRIVATE).edit().putString("type", "1").apply();

                    PredefinedWallpapers.this.startActivity(intent);

                }

            }



        }

        @Override
        public void onItemLongClick(View view, int position) {

        }
    }




    /**
     * The back arrow behaves like the back key: both just finish the activity.
     */
    class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    }
}
