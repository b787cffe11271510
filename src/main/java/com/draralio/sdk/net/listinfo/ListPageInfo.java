package com.draralio.sdk.net.listinfo;

import java.util.List;

/**
 * The page just loaded and whether more follow.
 */
public class ListPageInfo<T> {

    /**
     * Fixed at construction; none of these methods read it.
     */
    public final int mPageSize;
    public List<T> mDataPageList;
    /**
     * Starts true, so a first load is allowed before any result has arrived.
     */
    public boolean mHasMore = true;

    public ListPageInfo(int pageSize) {
        mPageSize = pageSize;
    }

    public void updateListInfo(List<T> page, boolean hasMore) {
        // Replaces the previous page rather than appending to it, so only the latest page is held.
        mDataPageList = page;
        mHasMore = hasMore;
    }

    public List<T> getDataPageList() {
        return mDataPageList;
    }

    public boolean hasMore() {
        return mHasMore;
    }
}
