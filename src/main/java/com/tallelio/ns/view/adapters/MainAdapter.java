/*
 * Feeds a RecyclerView with wallpaper rows, where a null list entry is drawn as a loading row
 * instead of a wallpaper. The constructor adds a scroll listener to the given RecyclerView that
 * calls the load-more listener near the end of the list and then sets the loading flag. The flag
 * stays set until setLoading(false), so each approach to the end asks once. Each wallpaper row
 * loads its image through Glide, hides its progress bar when that load ends, and reports clicks to
 * the ItemClickListener.
 */
package com.tallelio.ns.view.adapters;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.tallelio.ns.R;
import com.tallelio.ns.data.model.Wallpaper;
import com.tallelio.ns.interfaces.LoadMoreListener;

import java.util.List;

public class MainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Shared with the caller; get and size read it live, so changes show after the caller notifies
     * the adapter.
     */
    private final List<Wallpaper> items;

    private final ItemClickListener itemClickListener;

    private final int itemViewType = 0;
    private final int loadingViewType = 1;
    private boolean loading = false;
    private int lastVisiblePosition;
    private int firstVisiblePosition;

    /**
     * Same value as loadingViewType, so the null-entry result of getItemViewType makes
     * onCreateViewHolder build a LoadingViewHolder.
     */
    private final int loadMoreViewType = 1;
    private LoadMoreListener loadMoreListener;

    public MainAdapter(List<Wallpaper> items, ItemClickListener itemClickListener, RecyclerView recyclerView) {
        this.items = items;
        this.itemClickListener = itemClickListener;
        // The RecyclerView must already hold a LinearLayoutManager: another kind fails this cast,
        // and none leaves null here, which the scroll listener then dereferences on the first
        // scroll.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The first field gets the total row count and the second the last visible index;
                // with 20 rows and index 18 last on screen, 20 <= 19 fails, but once index 19
                // shows, 20 <= 20 triggers the request.
                lastVisiblePosition = layoutManager.getItemCount();
                firstVisiblePosition = layoutManager.findLastVisibleItemPosition();

                // Ask for the next page once when the end of the list comes near
                if (!loading && lastVisiblePosition <= firstVisiblePosition + 1) {
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }
                    // Set even with no listener registered, so scrolling before
                    // setLoadMoreListener still blocks later requests until setLoading(false).
                    loading = true;
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so a row's id changes when rows are inserted or removed before
        // it.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        if (viewType == itemViewType) {
            viewHolder = new MainViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main, parent, false));
        } else if (viewType == loadingViewType) {
            viewHolder = new LoadingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false));
        }
        // Null for any view type other than 0 or 1, which getItemViewType never returns.
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Loading rows show a fixed layout and get no data; the position goes through so the click
        // callback can report it.
        if (holder instanceof MainViewHolder) {
            ((MainViewHolder) holder).bind(items.get(position), itemClickListener, position);
        }
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;

    }

    /**
     * Passing false lets the next scroll near the end ask for another page; passing true blocks
     * the check.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry stands for the loading row
        if (items.get(position) == null)
            return loadMoreViewType;
        return itemViewType;
    }

    class LoadingViewHolder extends RecyclerView.ViewHolder {
        LoadingViewHolder(View itemView) {
            super(itemView);

        }
    }

    class MainViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.img_wallpaper)
        ImageView mWallpaperImage;

        @BindView(R.id.iv_premium)
        ImageView mPremiumImage;

        @BindView(R.id.progress_bar)
        ProgressBar progressBar;


        /**
         * Binding requires the inflated row to contain all three ids, else it throws.
         */
        MainViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }


        void bind(final Wallpaper wallpaper, final ItemClickListener itemClickListener, final int position) {
            Glide
                    .with(itemView.getContext())
                    .load(wallpaper.getImageUrl()).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    progressBar.setVisibility(View.GONE);

                    // Returning false leaves Glide to update mWallpaperImage itself on both
                    // failure and success.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    progressBar.setVisibility(View.GONE);
                    return false;
                }
            }).into(mWallpaperImage);

            // Both branches set visibility because holders are reused; without the else a recycled
            // row would keep a previous premium badge.
            if (wallpaper.isPremium())
                mPremiumImage.setVisibility(View.VISIBLE);
            else {
                mPremiumImage.setVisibility(View.GONE);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the wallpaper and position captured when this row was last bound.
                    itemClickListener.onItemClick(wallpaper, position);
                }
            });

        }
    }

    public interface ItemClickListener {
        void onItemClick(Object item, int position);
    }
}
