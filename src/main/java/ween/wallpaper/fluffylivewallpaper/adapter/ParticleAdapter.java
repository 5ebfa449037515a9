/*
 * Lists particle drawables with one checkbox each, and any number of rows may be checked at the
 * same time. During construction, loadSelection fills the public checked array from the
 * "particleNum" preferences. bindItem copies that array into the checkboxes, and toggle flips one
 * entry and redraws its row. Because checked is public, other code can read it; changes made to it
 * directly show only after a notify call.
 */
package ween.wallpaper.fluffylivewallpaper.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import ween.wallpaper.fluffylivewallpaper.R;

public class ParticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private int nativePosition = 0;
    private int particleCount = 0;

    /**
     * Holds one flag per row, indexed by 0-based position, and its length equals particleCount.
     */
    public boolean[] checked;

    public ParticleAdapter(Context context) {
        this.context = context;
        particleCount = Integer.parseInt(this.context.getString(R.string.particle_num));
        nativePosition = Integer.parseInt(this.context.getString(R.string.native_position_particles));
        // Runs before any holder can be bound, so checked already exists when bindItem first reads
        // it.
        loadSelection();
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this.context).build());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ParticleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.predefined_item_particle, parent, false));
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
        ParticleHolder particleHolder = (ParticleHolder) holder;
        if (position == particleCount) {
            particleHolder.checkBox.setVisibility(View.GONE);
            // The bitmap is decoded at full resource size on the calling thread, without using the
            // ImageLoader.
            particleHolder.image.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
                    context.getResources().getIdentifier("more_wallpapers_particle", "drawable", context.getPackageName())));
        } else {
            // The checkbox is set from the array on every bind, so a recycled view shows this
            // row's state and not the previous one's.
            particleHolder.checkBox.setChecked(checked[position]);
            // Row 0 loads particle_g_1.
            particleHolder.image.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
                    context.getResources().getIdentifier("particle_g_" + (position + 1), "drawable", context.getPackageName())));
        }
    }

    @Override
    public int getItemCount() {
        return particleCount;
    }

    public void toggle(int toSelect) {
        Log.e("TEST", String.valueOf(toSelect));
        // toSelect must lie in 0..particleCount-1, or the array access throws
        // ArrayIndexOutOfBoundsException; only the changed row is rebound.
        checked[toSelect] = !checked[toSelect];
        notifyItemChanged(toSelect);
    }

    class ParticleHolder extends RecyclerView.ViewHolder {
        ImageView image;
        CheckBox checkBox;

        ParticleHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.imgListItemPredefined);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkboxSelector);
        }
    }

    private void loadSelection() {
        int number = Integer.parseInt(context.getString(R.string.particle_num));
        checked = new boolean[particleCount];
        // The loop bound is read from the same resource as particleCount, so it matches the array
        // length.
        for (int i = 0; i < number; ++i) {
            // Each "PNN_i" key stores "1" for on, and missing keys default to "1", so on a first
            // run every particle is checked. Any other number means off, and a value that is not a
            // number throws.
            checked[i] = Integer.parseInt(context.getSharedPreferences("particleNum", Context.MODE_PRIVATE).getString("PNN_" + i, "1")) == 1;
        }
        // Stores the total particle count under "type"; apply writes it to disk asynchronously.
        context.getSharedPreferences("particleNum", Context.MODE_PRIVATE).edit().putString("type", String.valueOf(number)).apply();
        notifyDataSetChanged();
    }

}
