/*
 * Shows the numbered background drawables as RecyclerView rows and checks exactly one of them to
 * mark the saved background. The constructor reads the row count from a string resource and the
 * saved choice from the "customiseWallpaper" preferences. It also prepares the process-wide
 * ImageLoader that bindItem uses to draw every row. select only moves the check mark in memory by
 * redrawing the old and new rows; nothing here writes the choice back to preferences.
 */
package ween.wallpaper.fluffylivewallpaper.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import ween.wallpaper.fluffylivewallpaper.R;

public class BackgroundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private int nativeMoreIndex = 0;
    private int count = 0, selected = 0;

    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    public BackgroundAdapter(Context context) {
        this.context = context;
        // The count comes from a string resource, so a value that is not a number throws
        // NumberFormatException while the adapter is being built.
        count = Integer.parseInt(this.context.getString(R.string.background_num));
        // Preference "BG" holds a 1-based number and defaults to "1". The next line turns it into
        // a 0-based row index, so a stored "3" checks row 2.
        selected = Integer.parseInt(this.context.getSharedPreferences("customiseWallpaper", Context.MODE_PRIVATE).getString("BG", "1"));
        selected -= 1;
        nativeMoreIndex = Integer.parseInt(this.context.getString(R.string.native_position_background));

        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(this.context)
                .build();

        // Neither memory nor disk caching is used, so each bind loads the drawable again; EXIF
        // orientation is applied when the image is decoded.
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .considerExifParams(true)
                .build();

        // The singleton must be initialised before bindItem calls displayImage on it.
        ImageLoader.getInstance().init(configuration);
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BackgroundHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.predefined_item, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports the same view type, so all rows share one layout and any recycled
        // holder can be cast to BackgroundHolder.
        return 1234;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem(position, holder);
    }

    private void bindItem(int position, RecyclerView.ViewHolder holder) {
        BackgroundHolder bgHolder = (BackgroundHolder) holder;
        // The checkbox is set in both branches because holders are reused; otherwise a recycled
        // row would keep the previous row's check mark.
        if (position == selected) {
            bgHolder.checkBox.setChecked(true);
        } else {
            bgHolder.checkBox.setChecked(false);
        }
        if (position == count) {
            bgHolder.checkBox.setVisibility(View.GONE);
            imageLoader.displayImage("drawable://" +
                            context.getResources().getIdentifier("more_wallpapers_bg", "drawable", context.getPackageName()),
                    bgHolder.image, displayOptions);
        } else {
            imageLoader.displayImage("drawable://" +
                            context.getResources().getIdentifier("bg_" + (position + 1), "drawable", context.getPackageName()),
                    bgHolder.image, displayOptions);
        }
    }

    @Override
    public int getItemCount() {
        return count;
    }

    public void select(int toSelect) {
        // The old position goes to notifyItemChanged before the field changes and the new one
        // after, so both rows are covered.
        notifyItemChanged(selected);
        selected = toSelect;
        notifyItemChanged(selected);
    }

    /**
     * Looks up the image and checkbox once per inflated row, so later binds skip findViewById.
     */
    private class BackgroundHolder extends RecyclerView.ViewHolder {
        ImageView image;
        CheckBox checkBox;

        BackgroundHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.imgListItemPredefined);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkboxSelector);
        }
    }

}
