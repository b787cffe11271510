/*
 * Builds its overlay as plain TextViews in init and keeps two flows: taps go through onClick,
 * which turns them into action codes for the IMessageController, and player events come in through
 * onEvent, which updates texts and visibility. mPlaying, set by onEvent, decides whether the play
 * button pauses or resumes, and mNextData, set at the end of a session, is the data sent with 403.
 * init must run before onEvent, since onEvent writes to the views init creates.
 */
package com.draralio.sdk.player.views;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.draralio.sdk.player.PlayerView;
import com.draralio.sdk.player.controller.IBusiness;
import com.draralio.sdk.player.entity.PlayData;
import com.draralio.sdk.player.message.IMessageController;

import java.util.List;

/**
 * Title, back, play/pause and fullscreen; at the end the next related video; after an error a
 * retry; the question before playing over mobile data.
 */
public class NormalViewController implements IViewController {

    /**
     * Read in init, onEvent and showNext; subclasses set them in their constructors so they hold
     * before init runs.
     */
    protected boolean mShowControls = true;
    protected boolean mShowFull = true;
    protected boolean mShowTitle = true;
    protected boolean mShowRetry = true;

    public IMessageController mMessage;
    public IBusiness.RelateListener mRelate;
    public PlayerView.OnMobileListener mMobileListener;
    public TextView mTitle, mBack, mPlay, mFull, mNext, mRetry, mMobile;
    public PlayData mNextData;
    public boolean mPlaying;

    @Override
    public void init(ViewGroup container) {
        // Clearing first lets init run again on the same container without stacking a second set
        // of views.
        container.removeAllViews();
        mTitle = add(container, Gravity.TOP | Gravity.START, "", 0, mShowTitle);
        mBack = add(container, Gravity.TOP | Gravity.END, "返回", 401, mShowControls);
        mPlay = add(container, Gravity.BOTTOM | Gravity.START, "播放", 3, mShowControls);
        mFull = add(container, Gravity.BOTTOM | Gravity.END, "全屏", 100, mShowControls && mShowFull);
        mNext = add(container, Gravity.CENTER, "", 403, false);
        mRetry = add(container, Gravity.CENTER, "播放失败，点击重试", 402, false);
        // SHOW_MOBILE is -2, not 0, so this prompt gets a click listener; only the title, with
        // action 0, has none.
        mMobile = add(container, Gravity.CENTER, "正在使用流量，继续播放", SHOW_MOBILE, false);
    }

    private TextView add(ViewGroup container, int gravity, String text, final int action, boolean show) {
        TextView v = new TextView(container.getContext());
        v.setText(text);
        v.setTextColor(Color.WHITE);
        v.setPadding(24, 16, 24, 16);
        v.setVisibility(show ? View.VISIBLE : View.GONE);
        if (action != 0) {
            v.setOnClickListener(x -> onClick(action));
        }
        container.addView(v, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        return v;
    }

    protected void onClick(int action) {
        // One button serves both ways: 3 while not playing becomes 12, so a paused player resumes.
        if (action == 3 && !mPlaying) {
            action = 12;
        }
        if (action == SHOW_MOBILE) {
            mMobile.setVisibility(View.GONE);
            if (mMobileListener != null) mMobileListener.isMobileShow(false);
        }
        if (mMessage != null) {
            // Only 403 carries data: mNextData, which stays null if no related video was found at
            // the end of a session.
            mMessage.onAction(action, action == 403 ? mNextData : null);
        }
    }

    @Override
    public void onEvent(int code, PlayData data) {
        switch (code) {
            case 2:
            case 12:
                mPlaying = true;
                mPlay.setText("暂停");
                mTitle.setText(data.getTitle());
                mRetry.setVisibility(View.GONE);
                mNext.setVisibility(View.GONE);
                break;
            case 3:
            case 6:
                mPlaying = false;
                mPlay.setText("播放");
                // The end of a session (6) also offers the next video; a pause (3) does not.
                if (code == 6) showNext();
                break;
            case 100:
                mFull.setText("退出全屏");
                break;
            case 101:
                mFull.setText("全屏");
                break;
            case SHOW_ERROR:
                if (mShowRetry) mRetry.setVisibility(View.VISIBLE);
                break;
            case SHOW_MOBILE:
                mMobile.setVisibility(View.VISIBLE);
                if (mMobileListener != null) mMobileListener.isMobileShow(true);
                break;
        }
    }

    private void showNext() {
        // With controls hidden, as in the ad and small variants, no next video is offered; only
        // the first related entry is used.
        List<PlayData> list = mShowControls && mRelate != null ? mRelate.getRelate() : null;
        if (list != null && !list.isEmpty()) {
            mNextData = list.get(0);
            mNext.setText("下一个：" + mNextData.getTitle());
            mNext.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setRelateListener(IBusiness.RelateListener listener) {
        mRelate = listener;
    }

    @Override
    public void setMessageController(IMessageController messageController) {
        mMessage = messageController;
    }

    @Override
    public void setOnMobileListener(PlayerView.OnMobileListener listener) {
        mMobileListener = listener;
    }
}
