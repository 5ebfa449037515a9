/*
 * Lists the predefined wallpaper drawables and checks exactly one row to mark the saved choice.
 * The constructor reads the row count from a string resource, and loadSelection reads the saved
 * choice from the "predefinedWallpaper" preferences. select moves the check mark in memory by
 * redrawing the old and new rows. Images are decoded straight from resources with BitmapFactory.
 */
package ween.wallpaper.fluffylivewallpaper.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import ween.wallpaper.fluffylivewallpaper.R;

public class PredefinedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private int nativePosition = 0;
    private int count = 0, selected = 0;

    public PredefinedAdapter(Context context) {
        this.context = context;
        // A string resource that is not a number throws NumberFormatException here.
        count = Integer.parseInt(this.context.getString(R.string.wallpapers_num));
        nativePosition = Integer.parseInt(this.context.getString(R.string.native_position_predefined));
        loadSelection();
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this.context).build());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PredefinedHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.predefined_item, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        return 1234;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem(position, holder);
    }

    private void bindItem(int position, RecyclerView.ViewHolder holder) {
        PredefinedHolder predefinedHolder = (PredefinedHolder) holder;
        // Both branches set the checkbox so that a reused holder does not keep a stale mark.
        if (position == selected) {
            predefinedHolder.checkBox.setChecked(true);
        } else {
            predefinedHolder.checkBox.setChecked(false);
        }
        if (position == count) {
            predefinedHolder.checkBox.setVisibility(View.GONE);
            predefinedHolder.image.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
                    context.getResources().getIdentifier("more_wallpapers_bg", "drawable", context.getPackageName())));
        } else {
            // The drawable name is "predefined_" plus the 1-based row number, so row 0 loads
            // predefined_1; decoding runs synchronously on the calling thread.
            predefinedHolder.image.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
                    context.getResources().getIdentifier("predefined_" + (position + 1), "drawable", context.getPackageName())));
        }
    }

    @Override
    public int getItemCount() {
        return count;
    }

    public void select(int toSelect) {
        // Both the old and the new position pass through notifyItemChanged, the old one before the
        // field changes.
        notifyItemChanged(selected);
        selected = toSelect;
        notifyItemChanged(selected);
    }

    private class PredefinedHolder extends RecyclerView.ViewHolder {
        ImageView image;
        CheckBox checkBox;

        PredefinedHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.imgListItemPredefined);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkboxSelector);
        }
    }

    private void loadSelection() {
        // "pw" stores a 1-based number and defaults to "1", which marks the first row. The
        // decrement makes it 0-based, so a stored "4" checks row 3.
        selected = Integer.parseInt(context.getSharedPreferences("predefinedWallpaper", Context.MODE_PRIVATE).getString("pw", "1"));
        selected--;
        notifyDataSetChanged();
    }

}
