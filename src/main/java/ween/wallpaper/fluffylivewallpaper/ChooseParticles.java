/*
 * Lets the user switch particle types on and off in a two-column grid and saves the choices when
 * the screen is left through back. Taps go through ParticleItemTouchListener to
 * ParticleItemClickHandler, which toggles the adapter entry at that position. The handler opens
 * PromoWall at position particleNum + 1 instead, but only while the "native" preference ADPT reads
 * "1", and onCreate resets ADPT to "0". The choices are held in the adapter's checked array until
 * onBackPressed, reached by the hardware key or the back image, writes them to the "particleNum"
 * preferences. Leaving by another route does not save them, because onPause writes nothing.
 */
package ween.wallpaper.fluffylivewallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.Preference;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ween.wallpaper.fluffylivewallpaper.adapter.ParticleAdapter;
import ween.wallpaper.fluffylivewallpaper.promotion.PromoWall;

public class ChooseParticles extends Activity implements Preference.OnPreferenceChangeListener{

    boolean particlesReady;
    ParticleAdapter adapter;
    RecyclerView recycler;
    RelativeLayout bannerHolder;
    int nativePosition;
    /**
     * Particle count from resources; while ADPT is 1, position particleNum + 1 opens PromoWall
     * instead of toggling.
     */
    int particleNum;
    ImageView backButton;
    TextView header;

    private void reloadBanner() {
        if (bannerHolder == null)
            return;

        bannerHolder = (RelativeLayout) findViewById(R.id.BannerHolder);
        bannerHolder.removeAllViews();

    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {

        return false;
    }

    @Override
    public void onBackPressed() {
        // PN is the length of the checked array, not how many entries are checked. For example,
        // [true, false, true] saves PN "3", PNN_0 "1", PNN_1 "0" and PNN_2 "1".
        getSharedPreferences("particleNum", MODE_PRIVATE).edit().putString("PN", String.valueOf(adapter.checked.length)).apply();

        for(int i =0; i<adapter.checked.length;i++) {
            SharedPreferences.Editor editor;
            String key;
            String value;
            if(adapter.checked[i] == true) {
                // Each entry opens its own editor and applies it once, so N entries queue N
                // background writes to the same file. PNN keys at or above the current length are
                // left as they were.
                editor = getSharedPreferences("particleNum", MODE_PRIVATE).edit();
                key = "PNN_" + i;
                value = String.valueOf(1);
            }
            else{
                editor = getSharedPreferences("particleNum", MODE_PRIVATE).edit();
                key = "PNN_" + i;
                value = String.valueOf(0);
            }
            editor.putString(key, value).apply();
        }


        // Both calls only ask the runtime to collect; neither call guarantees that memory is freed
        // before finish.
        System.gc();
        Runtime.getRuntime().gc();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_particles);
        particlesReady = true;
        header = (TextView) findViewById(R.id.txtHeader);
        header.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font)));
        nativePosition = Integer.parseInt(getString(R.string.native_position_particles));
        particleNum = Integer.parseInt(getString(R.string.particle_num));
        // Resetting ADPT turns the PromoWall redirect off whenever this screen is created.
        getSharedPreferences("native", MODE_PRIVATE).edit().putString("ADPT", "0").apply();
        adapter = new ParticleAdapter(this);
        recycler = (RecyclerView) findViewById(R.id.recyclerChooseParticles);
        recycler.setLayoutManager(new GridLayoutManager(this, 2));
        recycler.setAdapter(adapter);

        bannerHolder = (RelativeLayout) findViewById(R.id.BannerHolder);
        recycler.addOnItemTouchListener(new ParticleItemTouchListener(getApplicationContext(), recycler,
                new ParticleItemClickHandler()));

        backButton = (ImageView)findViewById(R.id.imgBackPredefined);
        backButton.setOnClickListener(new ParticleBackClickListener());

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

        if (bannerHolder == null) {
            bannerHolder = (RelativeLayout) findViewById(R.id.BannerHolder);
            bannerHolder.removeAllViews();

        }

    }

    class ParticleBackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            onBackPressed();
        }

    }

    public static class ParticleItemTouchListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private ParticleItemClickListener listener;

        @SuppressWarnings("deprecation")
        public ParticleItemTouchListener(Context context, final RecyclerView
                                             recyclerView, final ParticleItemClickListener listener) {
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
            // Because of short-circuiting, the detector only sees events over a child while a
            // listener is set, and onItemClick fires on the finger-up that onSingleTapUp reports
            // as true.
            if (childView != null && listener != null && gestureDetector.onTouchEvent(motionEvent)) {
                listener.onItemClick(childView, view.getChildAdapterPosition(childView));
            }
            // Returning false leaves scrolling to the RecyclerView, so the empty onTouchEvent
            // below is never called.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }

    class ParticleItemClickHandler implements ParticleItemClickListener {

        @Override
        public void onItemClick(View view, int position) {


            // With ADPT at 1 and particleNum 8, position 9 opens PromoWall; every other position,
            // and every position while ADPT is 0, falls through to toggle.
            if(Integer.parseInt(getSharedPreferences("native", MODE_PRIVATE).getString("ADPT","0")) == 1){
                if(position == particleNum +1){
                    Intent intent = new Intent(ChooseParticles.this,PromoWall.class);
                    startActivity(intent);
                    return;
                }
            }

            // Unlike the background screen, no slot is skipped or shifted, so the grid position is
            // used as the adapter index directly.
            adapter.toggle(position);
        }

        @Override
        public void onItemLongClick(View view, int position) {

        }

    }

    public interface ParticleItemClickListener{
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }

}
