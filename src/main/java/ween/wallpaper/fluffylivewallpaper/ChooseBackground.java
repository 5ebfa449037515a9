/*
 * Shows the backgrounds in a two-column grid and saves the one the user taps.
 * BackgroundItemTouchListener turns a tap on a grid child into its adapter position and passes it
 * to BackgroundItemClickHandler. The handler maps that position to a background index, and
 * selectBackground stores the index and tells the adapter. Remapping for an extra slot and a
 * PromoWall entry applies only while the "native" preference ADB reads "1", and onCreate sets ADB
 * to "0" each time the screen is created.
 */
package ween.wallpaper.fluffylivewallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ween.wallpaper.fluffylivewallpaper.adapter.BackgroundAdapter;
import ween.wallpaper.fluffylivewallpaper.promotion.PromoWall;

public class ChooseBackground extends Activity {

    BackgroundAdapter adapter;
    RelativeLayout bannerHolder;
    RecyclerView recycler;
    GridLayoutManager layoutManager;
    TextView header;
    ImageView backButton;
    /**
     * Grid position read from a string resource; while ADB is 1, a tap here is ignored and later
     * positions shift down by one.
     */
    int nativePosition;
    /**
     * Background count from resources; while ADB is 1, position backgroundNum + 1 can open
     * PromoWall instead of selecting.
     */
    int backgroundNum;
    private boolean bannerShown;
    private boolean bannerLoaded;

    /**
     * Does nothing when bannerHolder is null; otherwise it looks the holder up again and removes
     * every child view from it.
     */
    private void reloadBanner() {
        if (bannerHolder == null)
            return;

        bannerHolder = (RelativeLayout) findViewById(R.id.BannerHolder);
        bannerHolder.removeAllViews();

    }

    private void selectBackground(int index){
        // Stores a one-based string, so index 0 is saved as "1"; apply writes in the background,
        // and the adapter is updated without waiting for the write.
        getSharedPreferences("customiseWallpaper", MODE_PRIVATE).edit().putString("BG", String.valueOf(index+1)).apply();
        adapter.select(index);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_background);
        // Resetting ADB here turns the click remapping off whenever this screen is created.
        getSharedPreferences("native", MODE_PRIVATE).edit().putString("ADB", "0").apply();
        bannerShown=false;
        bannerLoaded = true;

        adapter = new BackgroundAdapter(this);
        recycler = (RecyclerView) findViewById(R.id.recyclerChooseBackgrounds);
        layoutManager = new GridLayoutManager(this, 2);
        recycler.setLayoutManager(layoutManager);
        recycler.setAdapter(adapter);
        nativePosition = Integer.parseInt(getString(R.string.native_position_background));
        backgroundNum = Integer.parseInt(getString(R.string.background_num));

        header = (TextView) findViewById(R.id.txtHeader);
        header.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font)));

        recycler.setItemAnimator(new DefaultItemAnimator());

        bannerHolder = (RelativeLayout) findViewById(R.id.BannerHolder);

        recycler.addOnItemTouchListener(new BackgroundItemTouchListener(getApplicationContext(), recycler, new BackgroundItemClickHandler()));

        backButton = (ImageView)findViewById(R.id.imgBackPredefined);
        backButton.setOnClickListener(new BackButtonClickListener());

        reloadBanner();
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

        // Both checks are false after a normal onCreate, because bannerHolder is assigned there,
        // so resuming usually leaves the holder untouched.
        if (bannerHolder == null) {
            bannerHolder = (RelativeLayout) findViewById(R.id.BannerHolder);
            bannerHolder.removeAllViews();

        }
        if (bannerHolder == null) {
            bannerHolder = (RelativeLayout) findViewById(R.id.BannerHolder);

            bannerHolder.removeAllViews();

        }
    }

    class BackButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            onBackPressed();
        }

    }

    public static class BackgroundItemTouchListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private OnItemClickListener listener;

        @SuppressWarnings("deprecation")
        public BackgroundItemTouchListener(Context context, final RecyclerView
                recyclerView, final OnItemClickListener listener) {
            this.listener = listener;
            gestureDetector = new GestureDetector(context, new GestureDetector
                    .SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (childView != null && listener != null) {
                        listener.onItemLongClick(childView, recyclerView.getChildAdapterPosition(childView));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent motionEvent) {
            View childView = view.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
            // The && chain short-circuits, so the detector only receives events that land on a
            // child while a listener exists; a gesture starting in a gap between items never
            // reaches it.
            if (childView != null && listener != null && gestureDetector.onTouchEvent(motionEvent)) {
                listener.onItemClick(childView, view.getChildAdapterPosition(childView));
            }
            // Returning false never claims the touch stream, so the RecyclerView keeps scrolling
            // and onTouchEvent below is not called.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }

    class BackgroundItemClickHandler implements OnItemClickListener {

        @Override
        public void onItemClick(View view, int position) {

            // Example with ADB at 1, nativePosition 4 and backgroundNum 10: position 3 saves "4",
            // position 4 returns early, position 7 becomes index 6 and saves "7", and position 11
            // opens PromoWall. The PromoWall test sits inside the position >= nativePosition
            // branch, so it is reached only when backgroundNum + 1 is at least nativePosition.
            int shift = 0;

                // A missing ADB key falls back to "0", which skips all remapping.
                if(Integer.parseInt(getSharedPreferences("native", MODE_PRIVATE).getString("ADB","0")) == 1){
                    if(position == nativePosition){
                        return;
                    }
                    if(position>=nativePosition){
                        if(position == backgroundNum +1){
                            Intent intent = new Intent(ChooseBackground.this,PromoWall.class);
                            startActivity(intent);
                            return;
                        }
                        shift=-1;
                    }
                }

                selectBackground(position+shift);

        }

        @Override
        public void onItemLongClick(View view, int position) {

        }

    }

    public interface OnItemClickListener{
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }

}
