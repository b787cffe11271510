/*
 * A RelativeLayout that hosts a video player: it inflates one root layout with a player container
 * and a controller container, builds a view controller chosen by style, and wires it to a
 * PlayerController that drives an IMediaPlayer. The play entry points either ask HttpProxy for a
 * URL list keyed by video id, or start directly. An answer proceeds only if its task id is still
 * the latest one. beginPlay then resets the controller, binds a new player and adds a fresh
 * TextureView. That view's surface callback prepares playback and hands a Surface to the player.
 * An inner callback reacts to controller event codes by rebuilding, entering or leaving fullscreen
 * (moving the root view into the activity's content frame and back), or rescaling the texture to
 * the video's shape.
 */
package com.draralio.sdk.player;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.draralio.sdk.common.util.FSLogcat;
import com.draralio.sdk.entity.MediaInfo;
import com.draralio.sdk.entity.PlayUrlList;
import com.draralio.sdk.player.controller.IBusiness;
import com.draralio.sdk.player.controller.IPlayerController;
import com.draralio.sdk.player.controller.PlayerController;
import com.draralio.sdk.player.core.HttpProxy;
import com.draralio.sdk.player.core.IMediaPlayer;
import com.draralio.sdk.player.core.PlayerFactory;
import com.draralio.sdk.player.core.Result;
import com.draralio.sdk.player.entity.PlayData;
import com.draralio.sdk.player.report.FullPlayerReporter;
import com.draralio.sdk.player.report.NormalPlayerReporter;
import com.draralio.sdk.player.report.PlayerReporter;
import com.draralio.sdk.player.views.AdViewController;
import com.draralio.sdk.player.views.FullViewController;
import com.draralio.sdk.player.views.IViewController;
import com.draralio.sdk.player.views.NormalViewController;
import com.draralio.sdk.player.views.SmallViewController;
import com.draralio.sdk.report.YLReport;

import java.util.UUID;

/**
 * 默认，小屏 通用
 */
public class PlayerView extends RelativeLayout implements TextureView.SurfaceTextureListener {

    public static final String TAG = PlayerView.class.getSimpleName();
    // common member
    public IMediaPlayer mPlayer;
    /**
     * Kept from the constructor; scanForActivity unwraps it to reach the Activity for orientation,
     * window flags and the content frame.
     */
    public final Context mContext;
    /**
     * Inflated once, then moved between this view and the activity content frame as fullscreen is
     * entered and left.
     */
    public View mRootView;
    /**
     * Set by beginPlay; read again by the short-video replay path, by event 402 and by the posted
     * rescale after a fullscreen change.
     */
    public PlayData mLastPlayData;
    public IPlayerController mPlayerController;
    // listener
    public OnMobileListener onMobileListener;
    /**
     * Set by release and cleared by every play entry point; beginPlay and
     * onSurfaceTextureAvailable check it so late callbacks after a release do nothing.
     */
    public boolean isDestroyed;

    // controller
    public IViewController controller = null;

    // UI
    public ViewGroup mControllerView;
    /**
     * Holds only the current texture view; resetSurfaceView empties it before a new one is added.
     */
    public ViewGroup mPlayerContainer;
    public LTextureView mTexture;
    public Surface mSurface;
    /**
     * Selects the view controller in createViewController and the reporter in getPlayerReporter;
     * it is 0 until setControllerStyle changes it.
     */
    public int mPlayerStyle;

    //callback
    public IViewController mViewController;
    public IBusiness.RelateListener mRelateListener;
    /**
     * Null after each resetSurfaceView until the first surface callback; while it is set,
     * onSurfaceTextureDestroyed returns false so the texture survives the view being detached.
     */
    public SurfaceTexture mSavedSurfaceTexture;
    // the latest play request's task id: an older request's URL answer arriving later is dropped
    public String mTaskId;

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The controller is created first because initViewControllers wires into it, and views come
     * before view controllers because the view controller is initialised on mControllerView.
     */
    public PlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initController();
        initViews();
        initViewControllers();
    }

    /**
     * The first call creates the controller and registers InnerCallback; later calls (event 402)
     * only reset it, so that callback is registered once.
     */
    private void initController() {
        if (mPlayerController == null) {
            mPlayerController = new PlayerController(getContext());
            mPlayerController.addUserCallback(new InnerCallback());
        } else {
            mPlayerController.reset();
        }
    }

    /**
     * 初始化player
     */
    private void initPlayer() {
        if (mPlayer != null) {
            mPlayer.release();
        }
        mPlayer = PlayerFactory.createPlayer(2);
        // Player and controller reference each other: the controller drives the player and the
        // player reports back with the controller as its callback.
        mPlayerController.setPlayer(mPlayer);
        mPlayer.setPlayerCallback(mPlayerController);
    }

    /**
     * 初始化并开始播放
     *
     * @param playData
     */
    private void beginPlay(PlayData playData) {
        // release() may run while a URL request is pending; its answer then arrives here, releases
        // again and is dropped.
        if (isDestroyed) {
            FSLogcat.e(TAG, "isDestroyed ignore");
            release();
            return;
        }
        mLastPlayData = playData;
        // release() took the root view off this view; a new play puts it back
        if (mRootView.getParent() == null) {
            addView(mRootView);
        }
        // Order matters: the old state is released, the new source set, a new player bound, and
        // only then is the texture added, whose surface callback later calls prepare on that
        // player.
        mPlayerController.release();
        try {
            // The play list can be null or empty when the URL answer had no bean, so the log line
            // is guarded and any throwable ignored so playback setup continues.
            FSLogcat.e(TAG, "real play " + playData.getVideoId() + " " + playData.getPlayList().get(0).getUri());
        } catch (Throwable throwable) {

        }
        mPlayerController.setSource(playData);
        initPlayer();
        initTexture();

    }

    private void initViewControllerListener() {
        if (mRelateListener != null) {
            mViewController.setRelateListener(mRelateListener);
        }
    }

    private void initViewControllers() {
        // Called from the constructor, setControllerStyle and event 402: a new view controller
        // gets the controller container, is handed to the controller with a style-matched
        // reporter, receives the controller's message controller, and gets any stored relate
        // listener again.
        mViewController = createViewController();
        mViewController.init(mControllerView);
        PlayerReporter playerReporter = getPlayerReporter();
        mPlayerController.setViewController(mViewController);
        mPlayerController.setPlayerReporter(playerReporter);
        mPlayerController.init();
        mViewController.setMessageController(mPlayerController.getMessageController());

        initViewControllerListener();
    }

    private void initViews() {
        // Inflation runs only once. After release() removes all child views, beginPlay puts the
        // root view back.
        if (mRootView != null) {
            return;
        }
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.yl_layout_player, this, false);
        mPlayerContainer = mRootView.findViewById(R.id.yl_player_container);
        mControllerView = mRootView.findViewById(R.id.yl_view_controller);
        removeAllViews();
        addView(mRootView);
    }

    private void initTexture() {
        // Clearing the saved texture here makes the next surface callback take the prepare branch
        // for the new player.
        resetSurfaceView();
        mTexture = new LTextureView(mContext);
        mTexture.setSurfaceTextureListener(this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPlayerContainer.addView(mTexture, lp);
    }

    private void resetSurfaceView() {

        // Releases the Surface given to the previous player and removes the old texture view from
        // the container.
        mSavedSurfaceTexture = null;
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }

        mPlayerContainer.removeAllViews();
    }


    /**
     * 暂停播放
     */
    public void pause() {
        if (mPlayerController != null) {
            mPlayerController.pause();
        }
    }

    /**
     * 先获取播放地址再播放
     *
     * @param data
     */
    public void play(PlayData data) {
        // Each call makes a new task id and stores it as the latest. If play(A) is followed by
        // play(B) before A's answer arrives, A's callback sees B's id in mTaskId and returns. A
        // null bean leaves the play list as it was.
        if (data == null || TextUtils.isEmpty(data.getVideoId())) {
            FSLogcat.e(TAG, "play info illegal");
            return;
        }
        final String taskId = UUID.randomUUID().toString();
        data.setTaskId(taskId);
        mTaskId = taskId;
        isDestroyed = false;
        YLReport.instance().reportVideoClick(data, taskId);
        HttpProxy.getInstance().requestUrl(data.getVideoId(), new Result() {
            @Override
            public void call(PlayUrlList bean) {
                if (!taskId.equals(mTaskId)) {
                    return;
                }
                if (bean != null) {
                    data.setPlayList(bean.getBitrates());
                }
                beginPlay(data);
            }
        });
    }

    /**
     * 数据不全，先获取完整的数据再播放
     *
     * @param mediaInfo
     */
    public void play(MediaInfo mediaInfo) {
        // Builds a PlayData from the media's id, title and prid, then follows the same
        // task-id-guarded URL request as play(PlayData).
        if (mediaInfo == null || TextUtils.isEmpty(mediaInfo.getVideo_id())) {
            FSLogcat.e(TAG, "play info illegal");
            return;
        }
        isDestroyed = false;
        PlayData data = new PlayData(mediaInfo.getVideo_id());
        final String taskId = UUID.randomUUID().toString();
        data.setTaskId(taskId);
        mTaskId = taskId;
        data.setTitle(mediaInfo.getTitle());
        data.setPrid(mediaInfo.getPrid());
        YLReport.instance().reportVideoClick(mediaInfo, taskId);
        HttpProxy.getInstance().requestUrl(mediaInfo.getVideo_id(), new Result() {
            @Override
            public void call(PlayUrlList bean) {
                if (!taskId.equals(mTaskId)) {
                    return;
                }
                if (bean != null) {
                    data.setPlayList(bean.getBitrates());
                }
                beginPlay(data);
            }
        });
    }

    /**
     * 直接播放，playdata需要有url信息
     *
     * @param data
     */
    public void playDirect(PlayData data) {
        // Skips the URL request. A request still pending from another play call fails its task id
        // check afterwards, unless it carries the same id that is taken from the data here.
        if (data == null || data.getPlayList() == null) {
            FSLogcat.e(TAG, "play info illegal");
            return;
        }
        isDestroyed = false;
        mTaskId = data.getTaskId();
        beginPlay(data);
    }

    public boolean isPlaying(){
        // Reports false before any player has been created.
        boolean isPlaying = false;
        if(mPlayer != null){
            isPlaying = mPlayer.isPlaying();
        }
        return isPlaying;
    }
    /**
     * 短视频播放
     *
     * @param mediaInfo    媒体资源信息
     * @param ignoreReport 是否通报
     * @param onlyPlay     只播放，不上报点击
     * @return 任务id
     */
    public String playShortVideo(MediaInfo mediaInfo, boolean ignoreReport, boolean onlyPlay) {
        // Returns an empty string for invalid input, otherwise the new task id. When ignoreReport
        // is set and something played before, the last PlayData is marked and replayed at once
        // with no URL request. The new id is still stored, so pending answers from earlier
        // requests are dropped.
        if (mediaInfo == null || TextUtils.isEmpty(mediaInfo.getVideo_id())) {
            FSLogcat.e(TAG, "play info illegal");
            return "";
        }
        isDestroyed = false;
        final PlayData data = new PlayData(mediaInfo.getVideo_id());
        final String taskId = UUID.randomUUID().toString();
        data.setTaskId(taskId);
        mTaskId = taskId;
        data.setTitle(mediaInfo.getTitle());
        data.setPrid(mediaInfo.getPrid());
        if (!onlyPlay) {
            YLReport.instance().reportVideoClick(mediaInfo, taskId);
        }
        if (ignoreReport && mLastPlayData != null) {
            mLastPlayData.setIgnoreReport(ignoreReport);
            mPlayerController.reset();
            beginPlay(mLastPlayData);
        } else {
            HttpProxy.getInstance().requestUrl(mediaInfo.getVideo_id(), new Result() {
                @Override
                public void call(PlayUrlList bean) {
                    if (!taskId.equals(mTaskId)) {
                        return;
                    }
                    if (bean != null) {
                        data.setPlayList(bean.getBitrates());
                    }
                    beginPlay(data);
                }
            });
        }

        return taskId;
    }

    /**
     * 停止当前播放，并释放资源
     */
    public boolean release() {
        // Does nothing and returns false while the controller's layout state is 100. Otherwise it
        // marks the view destroyed first, so pending URL answers and surface callbacks are
        // ignored. It then releases controller, surface and player, drops the relate listener and
        // removes every child, including the root view that beginPlay adds back.
        if (mPlayerController != null && mPlayerController.getLayoutState() == 100) {
            return false;
        }
        isDestroyed = true;
        if (mPlayerController != null) {
            mPlayerController.release();
        }
        resetSurfaceView();
        if (mPlayer != null) {
            mPlayer.release();
        }
        mRelateListener = null;
        removeAllViews();

        return true;
    }

    /**
     * 恢复播放
     */
    public void resume() {
        if (mPlayerController != null) {
            mPlayerController.resume();
        }
    }

    /**
     * 获取播放器
     */
    public IMediaPlayer getPlayer() {
        return mPlayer;
    }

    public void setControllerStyle(int styleType) {
        // Rebuilds view controller and reporter so the new style takes effect immediately.
        mPlayerStyle = styleType;
        initViewControllers();
    }

    public void setOnMobileListener(OnMobileListener listener) {
        this.onMobileListener = listener;
        controller.setOnMobileListener(listener);
    }

    public void setShowMobileStrategy(ShowMobileStrategy strategy) {

        if (mPlayerController != null) {
            mPlayerController.setShowMobileStrategy(strategy);
        }
    }

    /**
     * 设置打开播放器后是否需要播放
     *
     * @param needPlay
     */
    public void setNeedPlay(boolean needPlay) {

        // The flag is written only when the controller is the concrete PlayerController; any other
        // implementation ignores the call.
        if (mPlayerController instanceof PlayerController) {
            ((PlayerController) mPlayerController).needPlay = needPlay;
        }

    }

    private IViewController createViewController() {
        // Style 0 gives the normal controller, 1 full, 3 small, 4 small with a title, 5 ad. Any
        // other value leaves the field holding the previous controller, which is then returned
        // again.
        switch (mPlayerStyle) {
            case 0:
                controller = new NormalViewController();
                break;
            case 1:
                controller = new FullViewController();
                break;
            case 3:
                controller = new SmallViewController();
                break;
            case 4:
                SmallViewController smallViewController = new SmallViewController();
                smallViewController.setShowTitle(true);
                controller = smallViewController;
                break;
            case 5:
                controller = new AdViewController();
                break;
            default:
                break;
        }
        if (onMobileListener != null)
            controller.setOnMobileListener(onMobileListener);
        return controller;
    }

    private PlayerReporter getPlayerReporter() {
        // Only style 1 gets the full-screen reporter; every other style, including unknown ones,
        // gets the normal one.
        return mPlayerStyle != 1 ? new NormalPlayerReporter() : new FullPlayerReporter();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        if (isDestroyed) {
            return;
        }

        // The first callback after initTexture prepares the controller and wraps the texture in a
        // Surface for the player. Later callbacks, for instance after the root view is re-parented
        // for fullscreen, reattach the saved texture to the view instead of building a new
        // Surface.
        if (mSavedSurfaceTexture == null) {
            mPlayerController.prepare();
            mSavedSurfaceTexture = surfaceTexture;
            if (mSavedSurfaceTexture != null) {
                if (mSurface != null) {
                    mSurface.release();
                }
                mSurface = new Surface(mSavedSurfaceTexture);
                mPlayer.setSurface(mSurface);
            }

        } else {
            mTexture.setSurfaceTexture(mSavedSurfaceTexture);
        }


    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false while a texture is saved keeps it alive for reattachment; once
        // resetSurfaceView clears it, true lets the view release the texture itself.
        return mSavedSurfaceTexture == null;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    public void setRelateListener(IBusiness.RelateListener listener) {
        this.mRelateListener = listener;
        if (mViewController != null) {
            mViewController.setRelateListener(listener);
        }
    }

    public ViewGroup getContentView() {
        // The activity's content frame, which fullscreen uses as the new parent of the root view.
        return scanForActivity(mContext).findViewById(android.R.id.content);
    }

    /**
     * Walks the ContextWrapper chain through base contexts until an Activity is found; returns
     * null when the chain ends without one.
     */
    private Activity scanForActivity(Context context) {

        if (context == null)
            return null;

        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return scanForActivity(((ContextWrapper) context).getBaseContext());
        }

        return null;
    }

    public void addUserCallback(UserCallback callback) {
        if (mPlayerController != null) {
            mPlayerController.addUserCallback(callback);
        }
    }

    public boolean canBack() {
        if (mPlayerController != null) {
            // Back is allowed when the controller does not consume the press, or when no
            // controller exists.
            return !mPlayerController.onBackBtnPress();
        }
        return true;
    }

    public class InnerCallback implements UserCallback {

        private InnerCallback() {
        }

        @Override
        public boolean event(int code, PlayData playData, int data) {
            // Every code returns false after handling: 402 rebuilds and replays, 100 enters
            // fullscreen, 6 sends a back press, 101 leaves fullscreen, 10 rescales to the event's
            // video size, and 403 forwards to the relate listener.
            switch (code) {
                case 402: {
                    // rebuild the player and replay the last item
                    initController();
                    initViews();
                    initViewControllers();
                    play(mLastPlayData);
                    break;
                }
                case 100:
                    onFullScreen();
                    break;
                case 6:
                    // a finished video leaves fullscreen (event 101) only when it is in it
                    mPlayerController.onBackBtnPress();
                    break;
                case 101:
                    exitFullScreen();
                    break;
                case 10:
                    onSizeChange(playData.getVideoWidth(), playData.getVideoHeight());
                    break;
                case 403:
                    if (mRelateListener != null) {
                        mRelateListener.play(playData);
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    }

    private void onSizeChange(int width, int height) {
        // A zero width or height is ignored, which also keeps the ratios below from dividing by
        // zero.
        if (width == 0 || height == 0) {
            return;
        }
        // Each shape starts from the unscaled texture, so a scale set for an earlier view shape
        // (full screen or not) is undone.
        mTexture.setScaleX(1f);
        mTexture.setScaleY(1f);
        // Pivots at the centre so any scale stretches or shrinks the texture around its middle.
        mTexture.setPivotX(mTexture.getWidth() / 2.0f);
        mTexture.setPivotY(mTexture.getHeight() / 2.0f);
        // Video and view shapes are compared as height/width ratios. For a 1920x1080 video in a
        // 1080x1920 view, videoRatio is 0.5625 and viewRatio is 1.78, so the lower branch runs.
        float videoRatio = 1.0f * height / width;
        float viewRatio = 1.0f * mRootView.getHeight() / mRootView.getWidth();
        if (videoRatio > viewRatio) {
            // Video taller than the view: a 1000x1000 video in a 1000x500 view gives scaledHeight
            // 1000*1000/1000 = 1000, and with the texture 500 tall scaleY becomes 2.
            float scaledHeight = mRootView.getWidth() * 1.0f * height / width;
            mTexture.setScaleY(scaledHeight / mTexture.getHeight());
        } else if (videoRatio < viewRatio) {
            // A video taller than 1.45 but less tall than the view is fitted to the view height.
            // For a 1080x1620 video in a 1080x2340 view, scaledWidth is 1080*2340/1620 = 1560, so
            // scaleX is 1560/1080, about 1.44.
            if (videoRatio > 1.45) {
                float scaledWidth = 1.0f * width * mRootView.getHeight() / height;
                mTexture.setScaleX(scaledWidth / mTexture.getWidth());
            } else {
                // For the 1920x1080 video in a 1080-wide texture, scaledHeight is 1080*1080/1920 =
                // 607.5; with the texture 1920 tall, scaleY is about 0.32.
                float scaledHeight = 1.0f * mTexture.getWidth() * height / width;
                mTexture.setScaleY(scaledHeight / mTexture.getHeight());
            }
        }
    }

    public void onFullScreen() {

        // Sets immersive system UI flags, a black background, a hidden status bar and sensor
        // landscape, then moves the root view out of this view into the content frame at full
        // size.
        mPlayerContainer.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                View.SYSTEM_UI_FLAG_FULLSCREEN);
        mRootView.setBackgroundColor(Color.BLACK);
        showStatusBar(false);//set fullscreen
        scanForActivity(mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        removeView(mRootView);
        ViewGroup group = getContentView();
        // Removing it from the content frame first keeps addView from failing if the root view is
        // already a child there.
        group.removeView(mRootView);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        group.addView(mRootView, lp);
        // The rescale is posted rather than run directly, so it reads the root view and texture
        // sizes on a later pass after the re-parenting.
        post(new Runnable() {
            @Override
            public void run() {
                onSizeChange(mLastPlayData.getVideoWidth(), mLastPlayData.getVideoHeight());
            }
        });
    }

    public void exitFullScreen() {
        // Reverses onFullScreen: low-profile UI, status bar shown, portrait orientation, and the
        // root view moved from the content frame back into this view.
        mPlayerContainer.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        showStatusBar(true);
        scanForActivity(mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        ViewGroup group = getContentView();
        group.removeView(mRootView);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        removeView(mRootView);
        addView(mRootView, lp);
        post(new Runnable() {
            @Override
            public void run() {
                onSizeChange(mLastPlayData.getVideoWidth(), mLastPlayData.getVideoHeight());
            }
        });
    }

    /**
     * 隐藏状态栏(适用于全屏状态)
     *
     * @param enable true正常状态，false全屏
     */
    private void showStatusBar(boolean enable) {
        // true clears FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS on the activity window; false sets
        // both. The activity is looked up again for each window call.
        if (enable) {
            WindowManager.LayoutParams attr = scanForActivity(mContext).getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            scanForActivity(mContext).getWindow().setAttributes(attr);
            scanForActivity(mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attr = scanForActivity(mContext).getWindow().getAttributes();
            attr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            scanForActivity(mContext).getWindow().setAttributes(attr);
            scanForActivity(mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

    }

    /**
     * callback from view
     */
    public interface OnMobileListener {
        /**
         * Called with whether the mobile-network view may be shown; the listener is passed to
         * every view controller created after it is set.
         */
        void isMobileShow(boolean isCanShow);
    }
}
