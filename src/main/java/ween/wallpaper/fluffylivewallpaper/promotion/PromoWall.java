/*
 * Activity that lists promoted apps. setupViews hides the list, the empty text and the featured
 * panel, and onCreate then starts PromoTask. The task parses the feeds on a background thread and,
 * back on the UI thread, fills the RecyclerView with a PromoAdapter and may show one featured app.
 * Row clicks and the featured button open the app's Play link with ACTION_VIEW, and a toast
 * appears if no activity can handle it. The parser field is written by the task and read later by
 * the UI callbacks and click handlers, so clicks use the lists from the most recent task.
 */
package ween.wallpaper.fluffylivewallpaper.promotion;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import ween.wallpaper.fluffylivewallpaper.R;

public class PromoWall extends Activity implements View.OnClickListener, PromoAdapter.ItemClickListener {

    ImageView backButton, oneAppFeature;

    TextView emptyText, oneAppTitle;
    RecyclerView recycler;
    RelativeLayout bannerHolder, promoApp;
    LinearLayout oneAppButton;

    PromoAdapter adapter;
    PromoConfigParser parser;
    /**
     * Stays true while the task runs and is cleared once showResult has updated the views.
     */
    boolean loading = true;

    View oneAppLayer;

    DisplayImageOptions oneAppOptions;

    /**
     * Does nothing until setupViews has found bannerHolder; after that it looks the view up again
     * and removes all its children.
     */
    private void restoreBanner() {
        if (bannerHolder == null) {
            return;
        }

        bannerHolder = (RelativeLayout) findViewById(R.id.BannerHolder);
        bannerHolder.removeAllViews();
    }

    void setupViews() {

        bannerHolder = (RelativeLayout) findViewById(R.id.BannerHolder);

        backButton = (ImageView) findViewById(R.id.promo_back_button);
        backButton.setOnClickListener(this);

        emptyText = (TextView) findViewById(R.id.emptyListText);

        recycler = (RecyclerView) findViewById(R.id.promo_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Declares that the recycler's own size does not depend on adapter contents, so adapter
        // changes do not trigger a re-measure.
        recycler.setHasFixedSize(true);
        recycler.setLayoutManager(layoutManager);
        recycler.setItemAnimator(new DefaultItemAnimator());

        // Both start hidden, and onPreExecute makes the recycler visible again as soon as the task
        // starts.
        recycler.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);


        promoApp = (RelativeLayout) findViewById(R.id.promo_app);
        promoApp.setVisibility(View.GONE);

        oneAppLayer = findViewById(R.id.one_app_promo_layer);
        oneAppFeature = (ImageView) oneAppLayer.findViewById(R.id.one_app_promo_feature);
        oneAppTitle = (TextView) oneAppLayer.findViewById(R.id.one_app_title);
        oneAppButton = (LinearLayout) oneAppLayer.findViewById(R.id.one_app_button);
    }

    @Override
    public void onItemClick(View v, int position) {
        // position indexes parser.playLinks, the same list object the adapter was built with, so
        // each row and its link stay in step.
        final Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(parser.playLinks.get(position)));
        Log.v("LINK_TEST", parser.playLinks.get(position));
        // ActivityNotFoundException is thrown when no installed app can handle the link.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), "Error while starting Google Play Store, please try again later!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.promo_back_button:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promo_wall);
        setupViews();
        // execute runs doInBackground on AsyncTask's background executor and then delivers the
        // result to onPostExecute on the UI thread.
        new PromoTask().execute();
        restoreBanner();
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
        // Looks up and clears the banner holder only when no earlier step has set it.
        if (bannerHolder == null) {
            bannerHolder = (RelativeLayout) findViewById(R.id.BannerHolder);
            bannerHolder.removeAllViews();
        }
    }

    class PromoTask extends AsyncTask<Integer, Integer, Integer> {
        View loadingView;

        String errorMessage = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            emptyText.setVisibility(View.GONE);
            recycler.setVisibility(View.VISIBLE);
            loadingView = findViewById(R.id.loadingPromo);
            loading = true;
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            // A new parser is created on every run, so results from an earlier run never mix into
            // the lists.
            parser = new PromoConfigParser(PromoWall.this);
            try {
                // Returns 1 on success and -1 for any exception. Because loadConfigs throws a bare
                // Exception with no message, errorMessage becomes "Exception" in that case.
                parser.loadConfigs();
                return 1;
            } catch (Exception exc) {
                if (exc.getMessage() != null) {
                    errorMessage = exc.getMessage();
                } else if (exc instanceof java.lang.NullPointerException) {
                    errorMessage = "NullPointerException";
                } else if (exc instanceof java.io.IOException) {
                    errorMessage = "IOException";
                } else if (exc instanceof java.net.MalformedURLException) {
                    errorMessage = "MalformedURLException";
                } else {
                    errorMessage = "Exception";
                }
            }

            return -1;
        }


        @Override
        protected void onPostExecute(Integer result) {
            showResult(result);
        }

        protected void showResult(Integer result) {
            // The Integer is unboxed for the comparison; doInBackground only ever returns 1 or -1.
            if (result == 1) {

                // The panel is shown only when the last oneApp element did not point to this app
                // and the second feed parsed without error.
                if (parser != null && parser.oneAppVisible == 1) {
                    try {
                        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(PromoWall.this)
                                .memoryCache(new LruMemoryCache(1048576))
                                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                                .build());

                        oneAppOptions = new DisplayImageOptions.Builder()
                                .showImageOnLoading(R.drawable.loading).showImageForEmptyUri(R.drawable.loading)
                                .showImageOnFail(R.drawable.loading).cacheInMemory(true).build();

                        // An absent promoGraphic attribute leaves the URL as "", so
                        // showImageForEmptyUri puts the loading drawable in its place.
                        ImageLoader.getInstance().displayImage(parser.oneAppGraphic, oneAppFeature, oneAppOptions);

                        oneAppTitle.setText(parser.oneAppTitle);

                        oneAppButton.setOnClickListener(new LinkClickListener());

                        promoApp.setVisibility(View.VISIBLE);

                        Log.v("ONE_APP_TEST", "view visible");
                    } catch (Exception exc) {
                        Log.v("ONE_APP_TEST", "view gone 1");
                        promoApp.setVisibility(View.GONE);
                    }
                } else {
                    Log.v("ONE_APP_TEST", "view gone 2");
                    promoApp.setVisibility(View.GONE);
                }

                // The constructor creates these lists, so they are not null here, and the adapter
                // is handed the parser's own list objects.
                if (parser != null && parser.templates != null && parser.titles != null) {
                    try {
                        adapter = new PromoAdapter(getApplicationContext(), PromoWall.this, parser.titles, parser.iconLinks, parser.playLinks, parser.templates);
                        recycler.setAdapter(adapter);
                        emptyText.setVisibility(View.GONE);
                        recycler.setVisibility(View.VISIBLE);
                    } catch (Exception exc) {
                        if (exc.getMessage() != null) {
                            errorMessage = exc.getMessage();
                        } else if (exc instanceof java.lang.NullPointerException) {
                            errorMessage = "NullPointerException";
                        } else if (exc instanceof java.io.IOException) {
                            errorMessage = "IOException";
                        } else if (exc instanceof java.net.MalformedURLException) {
                            errorMessage = "MalformedURLException";
                        } else {
                            errorMessage = "Exception";
                        }
                    }
                }
            } else {
                Log.v("VISIBILITY_TEST", "don't show!");
                // On failure the empty text replaces the list.
                emptyText.setVisibility(View.VISIBLE);
                recycler.setVisibility(View.GONE);
            }
            // Runs in both branches, so the loading view is hidden whatever the result.
            loadingView.setVisibility(View.GONE);
            loading = false;
        }

        class LinkClickListener implements android.view.View.OnClickListener {
            @Override
            public void onClick(View v) {
                // The link is read from the parser when the button is clicked, not when the
                // listener is created.
                final Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(parser.oneAppLink));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), "Error while starting Google Play Store, please try again later!", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
