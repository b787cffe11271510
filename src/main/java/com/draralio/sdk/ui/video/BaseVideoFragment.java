/*
 * The contract VideoPresenter drives: it calls setPraised after a like, updateCpViews and
 * notifyDataSetChanged when details arrive, showError while loading and on failure, and
 * getBannerView for the banner ad. VideoActivity sets mUserCallback and asks canBack before it
 * leaves.
 */
package com.draralio.sdk.ui.video;

import android.view.ViewGroup;

import com.draralio.sdk.entity.MediaInfo;
import com.draralio.sdk.entity.comment.VideoCommentEntity;
import com.draralio.sdk.player.UserCallback;
import com.draralio.sdk.uibase.ui.BaseFragment;
import com.draralio.sdk.uibase.ui.widget.LoadingView;

/**
 * A detail page: its player's events go to mUserCallback; the presenter calls back the rest.
 */
public abstract class BaseVideoFragment extends BaseFragment {

    public UserCallback mUserCallback;

    public abstract void setPraised(MediaInfo mediaInfo);

    public abstract void onNewIntent(MediaInfo info);

    public abstract boolean canBack();

    public abstract void updateCpViews(MediaInfo mediaInfo);

    public abstract ViewGroup getBannerView();

    public abstract void showError(LoadingView.Type type);

    public abstract void notifyDataSetChanged();

    public abstract void notifyItemInsert(int oldSize, int addCount);

    public abstract void notifyItemInsert(int position);

    public abstract void notifyDataDel(int position, VideoCommentEntity entity);
}
