/*
 * Feeds a RecyclerView with three kinds of rows from one wallpaper list: wallpaper cards, ad slots
 * for entries of type "1", and a loading row for null entries. As in the main list adapter, a
 * scroll listener calls the load-more listener near the end and sets a loading flag that only
 * setLoading(false) clears. Wallpaper cards show a Glide thumbnail, a premium badge and the size
 * in megabytes, and hand each action button's wallpaper and progress circle to the
 * WallpaperActionListener. Ad rows request a fresh banner ad each time they are bound.
 */
package com.tallelio.ns.view.adapters;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.tallelio.ns.R;
import com.tallelio.ns.data.model.Wallpaper;
import com.tallelio.ns.interfaces.LoadMoreListener;
import com.tallelio.ns.interfaces.WallpaperActionListener;
import com.github.jorgecastilloprz.FABProgressCircle;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.List;
import java.util.Locale;

public class WallpaperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final WallpaperActionListener actionListener;
    private final List<Wallpaper> wallpapers;

    private final int itemViewType = 0;
    private final int loadingViewType = 1;
    private final int nativeAdViewType = 2;

    private boolean loading = false;
    private int lastVisiblePosition;
    private int firstVisiblePosition;

    /**
     * Same value as loadingViewType, so a null entry gets a LoadingViewHolder.
     */
    private final int loadMoreViewType = 1;
    private LoadMoreListener loadMoreListener;

    public WallpaperAdapter(List<Wallpaper> wallpapers, WallpaperActionListener wallpaperActionListener, RecyclerView recyclerView) {
        this.wallpapers = wallpapers;
        this.actionListener = wallpaperActionListener;
        // The RecyclerView must already use a LinearLayoutManager; another kind fails this cast,
        // and none leaves null here for the scroll listener to dereference.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The first field holds the total row count, the second the last visible index;
                // with 30 rows the request fires once index 29 is on screen, since 30 <= 29 + 1.
                lastVisiblePosition = layoutManager.getItemCount();
                firstVisiblePosition = layoutManager.findLastVisibleItemPosition();

                // Ask for the next page once when the end of the list comes near
                if (!loading && lastVisiblePosition <= firstVisiblePosition + 1) {
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }
                    // Set even without a listener, so early scrolling blocks later requests until
                    // setLoading(false).
                    loading = true;
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return wallpapers == null ? 0 : wallpapers.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when rows are added or removed before a row.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        if (viewType == itemViewType) {
            viewHolder = new WallpaperViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wallpaper, parent, false));
        } else if (viewType == nativeAdViewType) {
            viewHolder = new NativeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_native_ad, parent, false));
        } else if (viewType == loadingViewType) {
            viewHolder = new LoadingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false));
        }
        // Null only for an unknown type, which getItemViewType never returns.
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Loading rows carry no data, so they fall through both branches.
        if (holder instanceof WallpaperViewHolder) {
            ((WallpaperViewHolder) holder).bind(wallpapers.get(position), actionListener);
        } else if (holder instanceof NativeViewHolder) {
            ((NativeViewHolder) holder).bindAd();
        }
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;

    }

    /**
     * False re-arms the scroll check for the next page; true blocks it.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public int getItemViewType(int position) {
        // Entries of type "1" are ad slots, a null entry stands for the loading row
        if (wallpapers.get(position) != null && wallpapers.get(position).getType().equals("1"))
            return nativeAdViewType;

        // The null check above runs first, so getType is never called on the loading entry;
        // non-null entries must return a non-null type or equals throws.
        if (wallpapers.get(position) == null)
            return loadMoreViewType;
        return itemViewType;
    }

    class LoadingViewHolder extends RecyclerView.ViewHolder {
        LoadingViewHolder(View itemView) {
            super(itemView);

        }
    }

    class NativeViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.adView)
        AdView addView;

        NativeViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Each bind, including after recycling, builds and loads a new ad request.
         */
        void bindAd() {
            AdRequest ad_request = new AdRequest.Builder().build();
            addView.loadAd(ad_request);
        }
    }

    class WallpaperViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.img_wallpaper)
        ImageView mWallpaperImage;
        @BindView(R.id.iv_premium)
        ImageView mPremiumImage;
        @BindView(R.id.fabProgressDownload)
        FABProgressCircle mProgressDownload;
        @BindView(R.id.fabProgressShared)
        FABProgressCircle mProgressShared;
        @BindView(R.id.fabProgressChange)
        FABProgressCircle mProgressChange;

        @BindView(R.id.fab_change_wallpaper)
        FloatingActionButton mFabChange;
        @BindView(R.id.fab_download)
        FloatingActionButton mFabDownload;
        @BindView(R.id.fab_shared)
        FloatingActionButton mFabShared;
        @BindView(R.id.tv_weight)
        TextView mWeightText;


        WallpaperViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }

        void bind(final Wallpaper wallpaper, final WallpaperActionListener actionListener) {
            // Cards load the thumbnail URL, while the main list rows load the full image URL.
            Glide
                    .with(itemView.getContext())
                    .load(wallpaper.getThumbnailUrl())
                    .into(mWallpaperImage);

            // Both branches are needed because recycled holders keep the previous row's
            // visibility.
            if (wallpaper.isPremium()) {
                mPremiumImage.setVisibility(View.VISIBLE);
            } else {
                mPremiumImage.setVisibility(View.GONE);
            }
            // Size is divided by 1,000,000, so 2,500,000 prints as "2.50 MB"; the default locale
            // may use a comma as the decimal mark.
            mWeightText.setText(String.format(Locale.getDefault(), "%.2f MB", (float) wallpaper.getSize() / 1000000F));

            // Listeners are replaced on every bind so that each click acts on the wallpaper
            // currently shown.
            mPremiumImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionListener.onPremiumClicked();
                }
            });

            mFabChange.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each button shows its own progress circle before the call and passes it on,
                    // so the listener can stop it when the action ends.
                    mProgressChange.show();
                    actionListener.onSetWallpaper(wallpaper, mProgressChange);
                }
            });

            mFabShared.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mProgressShared.show();
                    actionListener.onShareClicked(wallpaper, mProgressShared);
                }
            });

            mFabDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mProgressDownload.show();
                    actionListener.onDownloadClicked(wallpaper, mProgressDownload);
                }
            });
        }
    }
}
