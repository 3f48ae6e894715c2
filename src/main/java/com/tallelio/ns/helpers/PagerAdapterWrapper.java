/*
 * Wraps another RecyclerView adapter so that each overridden method forwards to it, and after each
 * bind stretches the item view to fill the pager along its scroll axis. Observer registration goes
 * to both the wrapper and the wrapped adapter, so change notifications raised by the inner adapter
 * reach the RecyclerView. The pager is consulted only at bind time, for its layout manager's
 * scroll direction.
 */
package com.tallelio.ns.helpers;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class PagerAdapterWrapper<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH>
{
    RecyclerView.Adapter<VH> adapter;
    private final RecyclerViewPager pager;

    /**
     * setHasStableIds here routes through the override below, so the wrapped adapter is set to the
     * value it already reports; with a null adapter the flag stays at its default.
     */
    public PagerAdapterWrapper(RecyclerViewPager recyclerViewPager, RecyclerView.Adapter<VH> adapter)
    {
        this.adapter = adapter;
        this.pager = recyclerViewPager;

        if (adapter != null)
        {
            setHasStableIds(adapter.hasStableIds());
        }
    }

    @Override
    public int getItemCount()
    {
        return adapter.getItemCount();
    }

    @Override
    public long getItemId(int position)
    {
        return adapter.getItemId(position);
    }

    /**
     * Registering the same observer on the inner adapter means that adapter's own notify calls
     * reach the RecyclerView without passing through the wrapper.
     */
    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer)
    {
        super.registerAdapterDataObserver(observer);
        adapter.registerAdapterDataObserver(observer);
    }

    @Override
    public void onViewRecycled(VH viewHolder)
    {
        super.onViewRecycled(viewHolder);
        adapter.onViewRecycled(viewHolder);
    }

    @Override
    public void onBindViewHolder(VH viewHolder, int position)
    {
        // The wrapped adapter binds first, so whatever layout params it sets are the ones adjusted
        // below.
        adapter.onBindViewHolder(viewHolder, position);
        View itemView = viewHolder.itemView;
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        if (layoutParams == null)
        {
            // -1 is ViewGroup.LayoutParams.MATCH_PARENT; an item with no params at all gets it on
            // both axes.
            layoutParams = new ViewGroup.LayoutParams(-1, -1);
        }
        else
        {
            // Existing params keep one dimension from the wrapped adapter; the result of the
            // layout manager's canScrollHorizontally() decides which one is forced to MATCH_PARENT.
            if (pager.getLayoutManager().canScrollHorizontally())
            {
                layoutParams.width =-1;
            }
            else
            {
                layoutParams.height = -1;
            }
        }
        // The params are reassigned even when the same object was edited, because setLayoutParams
        // also requests a new layout for the item.
        itemView.setLayoutParams(layoutParams);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView)
    {
        super.onAttachedToRecyclerView(recyclerView);
        adapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemViewType(int position)
    {
        return adapter.getItemViewType(position);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup viewGroup, int position)
    {
        return adapter.onCreateViewHolder(viewGroup, position);
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer)
    {
        super.unregisterAdapterDataObserver(observer);
        adapter.unregisterAdapterDataObserver(observer);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView)
    {
        super.onDetachedFromRecyclerView(recyclerView);
        adapter.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public void setHasStableIds(boolean paramBoolean)
    {
        super.setHasStableIds(paramBoolean);
        adapter.setHasStableIds(paramBoolean);
    }

    @Override
    public boolean onFailedToRecycleView(VH viewHolder)
    {
        return adapter.onFailedToRecycleView(viewHolder);
    }

    @Override
    public void onViewAttachedToWindow(VH viewHolder)
    {
        super.onViewAttachedToWindow(viewHolder);
        adapter.onViewAttachedToWindow(viewHolder);
    }

    @Override
    public void onViewDetachedFromWindow(VH viewHolder)
    {
        super.onViewDetachedFromWindow(viewHolder);
        adapter.onViewDetachedFromWindow(viewHolder);
    }
}
