/*
 * Plays a muted video ad inside a container, swapping a still placeholder for the player and
 * placing a clickable overlay on top that jumps to the ad. play() checks the first material's
 * video URL, releases any earlier player and builds a fresh PlayerView. It starts that player with
 * a PlayData whose URL passes through HttpProxy. The user callback maps player events to tracking
 * URL lists from the ad's ExtraData, reporting each buffer entry once when playback passes its
 * time. release() restores the placeholder only when the player agrees to release, then marks the
 * ExtraData reported if any buffer was, which stops the callback's reports for that entity.
 */
package com.draralio.sdk.ui.ad.core.relate;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.draralio.sdk.common.util.FSLogcat;
import com.draralio.sdk.entity.Play;
import com.draralio.sdk.player.PlayerView;
import com.draralio.sdk.player.UserCallback;
import com.draralio.sdk.player.core.HttpProxy;
import com.draralio.sdk.player.entity.PlayData;
import com.draralio.sdk.ui.ad.Adjump;
import com.draralio.sdk.ui.ad.entity.AdEntity;
import com.draralio.sdk.ui.ad.entity.mt.ExtraData;
import com.draralio.sdk.ui.ad.report.AdReport;

import java.util.ArrayList;
import java.util.List;

public class PlayerAdModel implements View.OnClickListener {

    public final String TAG = PlayerAdModel.class.getSimpleName();

    //容器
    public final ViewGroup mPlayerContainer;
    //占位
    public final ViewGroup mViewStill;
    //遮罩
    public final View mViewStub;
    public final Context mContext;

    //播放器 --- 当前播放器
    public PlayerView mPlayerView;
    /**
     * Set by play() just before the overlay gets its click listener, so overlay taps see the
     * entity of the latest play(); also read by the callback and release().
     */
    public AdEntity mAdEntity;
    //回调
    public UserCallback mUserCallback;


    public PlayerAdModel(ViewGroup container, View viewStub, ViewGroup viewStill) {

        // Only the container is required; viewStub may be null and is checked before each use.
        if (container == null) {
            throw new RuntimeException("player must have a container");
        }
        mPlayerContainer = container;
        mViewStill = viewStill;
        mViewStub = viewStub;
        mContext = mPlayerContainer.getContext();

        // Returns false on every path; mAdEntity is non-null whenever it runs, since the callback
        // is attached only in play(), after the entity is stored.
        mUserCallback = new UserCallback() {
            @Override
            public boolean event(int event, PlayData playData, int playCategory) {
                if (mAdEntity.getExtraData() == null || playData == null) {
                    return false;
                }

                // Once release() has marked the ExtraData, no event sends further reports for this
                // entity.
                if (mAdEntity.getExtraData().isReported()) {//是不是已经上报过了
                    return false;
                }

                ExtraData extraData  = mAdEntity.getExtraData();
                List<ExtraData.Buffer> bufferList = extraData.getBuffer();
                ExtraData.Play playReports = extraData.getPlay();

                List<String> urls;
                long currentPosition;
                //播放器状态转换
                switch (event) {
                    case 3://播放器停住了
                        urls = playReports == null ? null : playReports.getPause();
                        // The position goes out after integer division by 1000, so 12500 is sent
                        // as 12.
                        AdReport.getInstance().reportUrls(urls, playData.getCurrentPos()/1000);
                        break;
                    case 6:
                        urls = playReports == null ? null : playReports.getFinish();
                        AdReport.getInstance().reportUrls(urls, playData.getCurrentPos()/1000);
                        break;
                    case 12:
                        urls = playReports == null ? null : playReports.getResume();
                        AdReport.getInstance().reportUrls(urls, playData.getCurrentPos()/1000);
                        break;
                    case 1://播放器启动播放
                        urls = playReports == null ? null : playReports.getBegin();
                        AdReport.getInstance().reportUrls(urls, playData.getCurrentPos()/1000);
                        break;
                    case 11:
                        //目前暂时取巧   后续优化
                        currentPosition = playData.getCurrentPos();

                        // A null buffer list is walked as an empty one.
                        for (ExtraData.Buffer buffer : bufferList == null ? new ArrayList<ExtraData.Buffer>() : bufferList) {
                            // Buffer times are scaled by 1000 to match the position, with a margin
                            // of 250: for a time of 5 the entry fires once the position exceeds
                            // 5250, so 5300 fires and 5200 waits; setReported keeps it from firing
                            // again.
                            if (!buffer.isReported() && (currentPosition - buffer.getTime() * 1000) > 250) {//当前播放进度大于广告佳营秒数的时候
                                buffer.setReported(true);
                                urls = buffer.getUrl();
                                AdReport.getInstance().reportUrls(urls, playData.getCurrentPos()/1000);
                            }
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        };
    }

    /**
     * Returns the slot to its idle look: placeholder shown, container emptied and hidden, overlay
     * hidden.
     */
    private void hidePlayer() {
        //展示占位图
        mViewStill.setVisibility(View.VISIBLE);

        // The old PlayerView is removed here; play() releases it before adding a new one.
        mPlayerContainer.removeAllViews();
        mPlayerContainer.setVisibility(View.GONE);

        if (mViewStub != null) {
            mViewStub.setVisibility(View.GONE);
        }
    }

    /**
     * The overlay gets this model as its click listener only here, so its taps route to onClick()
     * once a player has been shown.
     */
    private void showPlayer() {
        //隐藏占位图
        mViewStill.setVisibility(View.GONE);
        //设置可点击
        if (mViewStub != null) {
            mViewStub.setOnClickListener(this);
            mViewStub.setVisibility(View.VISIBLE);
        }
        mPlayerContainer.setVisibility(View.VISIBLE);
    }

    /**
     * True only for the same entity instance as the latest play() and only while the player has
     * child views; an equal but different entity object gives false.
     */
    public boolean isPlaying(AdEntity entity){
        if(mAdEntity != null && mAdEntity == entity){
            if (mPlayerView != null && mPlayerView.getChildCount() > 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        //跳转
        Adjump.jump(v.getContext(), v, mAdEntity);
    }

    public void pause() {
        if (mPlayerView != null) {
            mPlayerView.pause();
        }
    }

    public void play(AdEntity adEntity) {
        // Rejects a null entity, missing materials or an empty video URL in the first material;
        // the current player is then left as it was.
        if (adEntity == null || adEntity.getMaterials() == null || adEntity.getMaterials().isEmpty() || TextUtils.isEmpty(adEntity.getMaterials().get(0).getVideo())) {
            FSLogcat.e(TAG, "ad illegal, play ignore");
            return;
        }

        // A player still up from an earlier play() is released before the new one goes in.
        release();
        // Stored after release(), so release() still works on the previous entity's ExtraData.
        mAdEntity = adEntity;
        //展示播放器
        showPlayer();
        //准备好调用 yl_sdk_player_jar 开始加载视频
        mPlayerView = new PlayerView(mContext);

        // The callback is attached before playback is started further down.
        mPlayerView.addUserCallback(mUserCallback);
        mPlayerView.setControllerStyle(5);
        mPlayerContainer.addView(mPlayerView);
        PlayData playData = new PlayData(adEntity.getAdPos());
        // Played muted, and allowed on mobile networks further down.
        playData.setMute(true);

        List<Play> playList = new ArrayList<>();
        Play play = new Play();
        play.setShowWater(false);
        String url = adEntity.getMaterials().get(0).getVideo();
        // The material URL is rewritten through HttpProxy before the player sees it.
        url = HttpProxy.getInstance().get(url);
        play.setUri(url);
        playList.add(play);
        playData.setPlayList(playList);
        playData.setAllowMobilePlay(true);

        mPlayerView.playDirect(playData);
    }

    public void release() {
        boolean free = false;
        // If there is no player, or the player declines to release, nothing else happens: the
        // placeholder stays hidden and the ExtraData is not marked.
        if (mPlayerView != null) {
            free = mPlayerView.release();
        }
        if (!free) {
            return;
        }

        hidePlayer();

        // One reported buffer is enough: with buffers at 5 and 10 where only 5 fired, the whole
        // ExtraData is marked, and later plays of this entity send no tracking at all.
        if (mAdEntity.getExtraData() != null) {
            List<ExtraData.Buffer> bufferList = mAdEntity.getExtraData().getBuffer();
            if (bufferList != null  && bufferList.size() != 0) {

                for (ExtraData.Buffer buffer : bufferList) {
                    if (buffer.isReported()) {
                        mAdEntity.getExtraData().setReported(true);
                        break;
                    }
                }
            }
        }
    }

    public void resume() {
        if (mPlayerView != null) {
            mPlayerView.resume();
        }
    }


}
