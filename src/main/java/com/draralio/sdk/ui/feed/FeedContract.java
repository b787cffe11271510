/*
 * The view and presenter pair for one channel's feed. FeedPresenter implements Presenter, calls
 * the view's setPresenter in its constructor and owns the list that getList hands to the adapter.
 * The view receives loading and error states, full or single-row redraws, and a scroll to the top
 * after a refresh or clear.
 */
package com.draralio.sdk.ui.feed;

import com.draralio.sdk.ui.ad.entity.AdEntity;
import com.draralio.sdk.uibase.ui.widget.LoadingView;

import java.util.List;

public interface FeedContract {

    interface View {
        void setPresenter(Presenter presenter);

        void showError(LoadingView.Type type);

        void scrollToTop();

        void notifyDataChanged();

        void notifyItemChange(int position);
    }

    interface Presenter {
        List getList();

        void onCreate();

        /**
         * clearData: start over and drop the list (2); refresh: start over (1); else the next page.
         */
        void loadData(boolean clearData, boolean refresh);

        boolean hasMoreData();

        void requestFeedAd(AdEntity ad);

        void requestFeedAd(boolean isInsert);
    }
}
