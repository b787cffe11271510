package com.draralio.sdk.net.listinfo;

import java.util.List;

/**
 * A paged data source: a subclass stores each result (setRequestResult) and then hands it to the
 * handler (sendPageData); a null ExtraInfo means the load failed.
 */
public abstract class PagedListDataModel<T> {

    protected ListPageInfo<T> mListPageInfo;
    public PagedListDataHandler<T> mPageListDataHandler;

    public interface PagedListDataHandler<T> {
        void onPageDataLoaded(ListPageInfo<T> response, ExtraInfo extraInfo);
    }

    public void setPageListDataHandler(PagedListDataHandler<T> handler) {
        mPageListDataHandler = handler;
    }

    public ListPageInfo<T> getListPageInfo() {
        return mListPageInfo;
    }

    protected void setRequestResult(List<T> page, boolean hasMore) {
        // The subclass must set mListPageInfo first, or this throws.
        mListPageInfo.updateListInfo(page, hasMore);
    }

    protected void sendPageData() {
        // Sends a null ExtraInfo, which the handler takes as a failure.
        sendPageData(null);
    }

    protected void sendPageData(ExtraInfo extraInfo) {
        // With no handler, the result is dropped.
        if (mPageListDataHandler != null) {
            mPageListDataHandler.onPageDataLoaded(mListPageInfo, extraInfo);
        }
    }

    protected abstract void doQueryData();

    public void queryFirstPage() {
        // Both queries run doQueryData; which page to ask for comes from the subclass's own state.
        doQueryData();
    }

    public void queryNextPage() {
        doQueryData();
    }
}
