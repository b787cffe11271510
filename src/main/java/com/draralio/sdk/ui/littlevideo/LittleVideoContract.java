/*
 * The pager page's view and presenter pair. The presenter keeps the list shown (getList), loads
 * and preloads pages, requests feed and text ads, and follows the fragment's lifecycle. The view
 * redraws the whole list, a single row or an inserted range, plays a position, drops an ad that
 * got no fill, and reports the page on screen.
 */
package com.draralio.sdk.ui.littlevideo;

import com.draralio.sdk.ui.ad.entity.AdEntity;
import com.draralio.sdk.uibase.ui.widget.LoadingView;

import java.util.ArrayList;
import java.util.List;

public interface LittleVideoContract {

    interface View {
        void setPresenter(Presenter presenter);

        void showError(LoadingView.Type type);

        void notifyDataChanged();

        void notifyItemChange(int position);

        void notifyItemInsert(int position);

        void notifyItemRangeInsert(int start, int count);

        void play(int position, boolean isManual);

        void onNoAD(AdEntity adEntity);

        int getCurrentPosition();
    }

    interface Presenter {
        /**
         * Items shown ahead of the loaded pages.
         */
        void setList(ArrayList list);

        List getList();

        void loadData(boolean isRefresh, boolean isPreloading);

        boolean hasMoreData();

        void requestFeedAd(boolean isInsert);

        void requestFeedAd(AdEntity ad);

        void requestTextAd(AdEntity ad);

        void preload(int position);

        void onCreate();

        void onResume();

        void onDestroy();

        void playVideo(int position);

        void onStop();
    }
}
