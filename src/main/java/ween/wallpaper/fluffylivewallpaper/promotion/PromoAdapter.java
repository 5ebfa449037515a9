/*
 * Binds parallel lists of promoted app titles and icon URLs into rows and downloads each icon
 * through ImageLoader. Position i in every list describes the same app. A row click passes only
 * the view and its position to the listener, which must look up the app in a list with the same
 * order; PromoWall reads parser.playLinks.
 */
package ween.wallpaper.fluffylivewallpaper.promotion;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

import ween.wallpaper.fluffylivewallpaper.R;

public class PromoAdapter extends RecyclerView.Adapter {

    DisplayImageOptions options;

    Context context;

    /**
     * Because the field is static, every PromoAdapter instance shares it, and the listener from
     * the most recently built adapter receives clicks from all rows.
     */
    private static ItemClickListener listener;

    ArrayList<String> titles, iconUrls, playLinks, templates;

    public PromoAdapter(Context context, ItemClickListener listener, ArrayList<String> titles, ArrayList<String> iconUrls, ArrayList<String> playLinks, ArrayList<String> templates) {
        this.context = context;

        // The loading drawable is shown while an icon downloads, when its URL is empty and when
        // the download fails. Finished icons are kept in the memory cache.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading).showImageForEmptyUri(R.drawable.loading)
                .showImageOnFail(R.drawable.loading).cacheInMemory(true).build();

        // Sets up a 1 MiB (1048576-byte) LRU memory cache and names disk-cache files by the hash
        // code of each URL.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this.context)
                .memoryCache(new LruMemoryCache(1048576))
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .build());
        PromoAdapter.listener = listener;

        this.titles = titles;
        this.iconUrls = iconUrls;
        this.playLinks = playLinks;
        this.templates = templates;
        itemCount = playLinks.size();
    }

    public interface ItemClickListener {
        void onItemClick(View v, int pos);
    }

    int itemCount;

    @Override
    public int getItemCount() {
        // The count follows playLinks, so titles and iconUrls must be at least as long, or
        // bindHolder throws IndexOutOfBoundsException.
        return playLinks.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder itemHolder, int position) {
        // The cast holds because onCreateViewHolder creates only AppHolder instances.
        bindHolder((AppHolder) itemHolder, position);
    }

    public void bindHolder(AppHolder holder, int position) {
        holder.titleView.setText(titles.get(position));
        ImageLoader.getInstance().displayImage(iconUrls.get(position), holder.iconView, options);
    }

    public AppHolder createItemView(ViewGroup parent, int viewType) {
        return new AppHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.promo_wall_item, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }

    public class AppHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleView;
        ImageView iconView;

        public AppHolder(View v) {
            super(v);
            // The whole row is clickable, and its adapter position is passed on.
            v.setOnClickListener(this);
            titleView = (TextView) v.findViewById(R.id.latestAppTitle);
            iconView = (ImageView) v.findViewById(R.id.latestAppIcon);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives RecyclerView.NO_POSITION (-1) while a row is being removed
            // or while a data change is waiting for layout.
            listener.onItemClick(v, getAdapterPosition());
        }
    }

}
