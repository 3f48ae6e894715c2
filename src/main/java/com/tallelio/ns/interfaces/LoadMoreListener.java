/*
 * Takes no page number; the implementer tracks which page to load next.
 */
package com.tallelio.ns.interfaces;

/**
 * Called by the adapters when the end of the list is reached.
 */
public interface LoadMoreListener {
    void onLoadMore();
}
