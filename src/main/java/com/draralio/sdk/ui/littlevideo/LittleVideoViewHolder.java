/*
 * Binds MediaInfo items to rows of a RecyclerView. onCreateViewHolder inflates a row, gives its
 * comment, share, like and avatar views one shared click listener, and registers the row with
 * MemoryCache. onBindViewHolder fills title, cover, provider and like state, and stores the bound
 * MediaInfo as the tag of each clickable view, where the click handler and the cache listener read
 * it back. Clicks report user events through YLReport and hand off to the comment, like and
 * like-view listeners set on this binder. The layout manager supplies the list size used to scale
 * covers, and toRoundString shortens the counts.
 */
package com.draralio.sdk.ui.littlevideo;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draralio.sdk.common.util.CacheListener;
import com.draralio.sdk.common.util.MemoryCache;
import com.draralio.sdk.entity.MediaInfo;
import com.draralio.sdk.report.UserEvent;
import com.draralio.sdk.report.UserPage;
import com.draralio.sdk.report.VideoFeedBackBody;
import com.draralio.sdk.report.YLReport;
import com.draralio.sdk.ui.R;
import com.draralio.sdk.ui.ad.entity.AdEntity;
import com.draralio.sdk.ui.configs.LittleVideoConfig;
import com.draralio.sdk.ui.cp.CpDetailActivity;
import com.draralio.sdk.ui.view.LittleVideoUiView;
import com.draralio.sdk.uibase.ui.adapter.viewholder.ItemViewHolder;
import com.draralio.sdk.uibase.ui.widget.LikeView;
import com.draralio.sdk.uibase.util.ImageLoader;
import com.draralio.sdk.user.YLUser;

public class LittleVideoViewHolder extends ItemViewHolder<MediaInfo, LittleVideoViewHolder.InnerViewHolder> {

    public LittleVideoCommentListener mCommentListener;
    public LittleVideoLikeListener mLikeListener;
    public OnLikeViewListener mOnLikeViewListener;
    public LinearLayoutManager mManager;

    public interface LittleVideoCommentListener {
        void onClickComment(MediaInfo infos);
    }

    /**
     * Gesture callbacks from a row's LikeView; the double-click one also gets the MediaInfo bound
     * to the row.
     */
    public interface OnLikeViewListener{
        void onSingleClick(RecyclerView.ViewHolder holder, int position);
        void onDoubleClick(MediaInfo info, InnerViewHolder viewHolder, int position);
    }

    public void setCommentListener(LittleVideoCommentListener listener) {
        this.mCommentListener = listener;
    }

    public interface LittleVideoLikeListener{
        void onClickLike(MediaInfo info, LittleVideoViewHolder.InnerViewHolder viewHolder, int position);
    }

    public void setHeartListener(LittleVideoLikeListener listener) {
        this.mLikeListener = listener;
    }

    public void setLayoutManager(LinearLayoutManager manager) {
        this.mManager = manager;
    }

    public void setOnLikeViewListener(OnLikeViewListener listener){
        this.mOnLikeViewListener = listener;
    }

    @Override
    public void onBindViewHolder(InnerViewHolder holder, int pos, MediaInfo info) {
        if (info == null) {
            return;
        }
        holder.mediaInfo = info;
        // For guests the like state is replaced by the cached one for the same video id, so the
        // row shows what MemoryCache holds.
        if (!YLUser.getInstance().isLogin()) {
            info.setIsLike(MemoryCache.getInstance().getMediaInfo(info.getVideo_id()).getIsLike());
        }

        holder.title.setText(info.getTitle());

        // Clears the previous picture so a recycled row does not show the old cover while the new
        // image loads.
        holder.cover.setImageResource(0);
        ImageLoader.load(holder.cover, info.getImage(), new ImageLoader.Callback() {
            @Override
            public void ready(Drawable drawable, int width, int height) {
                // Scaling is pivoted on the list centre so the cover grows evenly around the
                // middle. mManager must be set before binding.
                holder.cover.setPivotX(mManager.getWidth() / 2.0f);
                holder.cover.setPivotY(mManager.getHeight() / 2.0f);
                holder.cover.setScaleX(1f);
                holder.cover.setScaleY(1f);
                // height-to-width ratios of the image and of the list area
                float imageRatio = height * 1.0f / width;
                float listRatio = mManager.getHeight() * 1.0f / mManager.getWidth();
                // Equal ratios keep the scale of 1 set above. An image taller than the list is
                // scaled in Y by imageRatio / listRatio: with a 1080x1920 list (1.78) and a
                // 720x1440 image (2.0), sY = 1440 * 1080 / 720 / 1920 = 1.125.
                if (imageRatio > listRatio) {
                        float sY =  height * 1.0f * mManager.getWidth() / width / mManager.getHeight();
                        holder.cover.setScaleY(sY);
                }
                else if (imageRatio < listRatio) {
                    // For an image wider than the list, above ratio 1.45 X is scaled so the image
                    // height matches the list height. A 1000x1600 image (1.6) gives scaledWidth =
                    // 1000 * 1920 / 1600 = 1200, so scaleX is about 1.11. At or below 1.45, Y is
                    // scaled to the width-fitted height: a 1000x1000 image gives 1080 / 1920 =
                    // 0.5625.
                    if (imageRatio > 1.45){
                        float scaledWidth = (width * 1.0f) * mManager.getHeight() / height;
                        holder.cover.setScaleX(scaledWidth / mManager.getWidth());
                    }else {
                        float scaledHeight = (mManager.getWidth() * 1.0f) * height / width;
                        holder.cover.setScaleY(scaledHeight / mManager.getHeight());
                    }
                }
                holder.cover.setImageDrawable(drawable);
            }
        });

        if (info.getProvider() != null) {
            ImageLoader.loadCpRound(holder.avatar, info.getProvider().getAvatar());
        }
        if (info.getProvider() != null) {
            holder.cpName.setVisibility(View.VISIBLE);
            String name = "";
            // The "@" prefix is added only in the STYLE_RIGHT layout.
            if (LittleVideoConfig.getInstance().getLittleVideoStyle() == LittleVideoConfig.LittleVideoStyle.STYLE_RIGHT) {
                name += "@";
            }
            holder.cpName.setText(name + info.getProvider().getName());
        } else {
            holder.cpName.setVisibility(View.GONE);
        }

        // These tags must be set on every bind, because ItemOnClickListener and the cache listener
        // read the MediaInfo back from them.
        holder.commentContainer.setTag(info);
        holder.heart.setTag(info);
        holder.share.setTag(info);
        holder.headContainer.setTag(info);
        holder.likeCount.setText(toRoundString(info.getLike_num()));
        holder.littleVideoUiView.setLike(info.isLike());

        // Passing null clears an ad left on the UI view by the item that used this row before.
        if (info.getExtraEntity() instanceof AdEntity) {
            AdEntity ad = (AdEntity) info.getExtraEntity();
            holder.littleVideoUiView.setAdEntity(ad);
        } else {
            holder.littleVideoUiView.setAdEntity(null);
        }
    }

    @Override
    public InnerViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.yl_item_videoview, parent, false);
        InnerViewHolder vh = new InnerViewHolder(view);
        ItemOnClickListener commonListener = new ItemOnClickListener(vh);
        vh.commentContainer.setOnClickListener(commonListener);
        vh.share.setOnClickListener(commonListener);
        vh.heart.setOnClickListener(commonListener);
        vh.headContainer.setOnClickListener(commonListener);
        // Each created row registers its own listener with the shared MemoryCache. When a
        // different object with the same video id changes, the row's tagged MediaInfo copies its
        // like count and state, and the row's views are redrawn from the cached item.
        vh.cacheListener = new CacheListener() {
            @Override
            public void onCacheMediaChange(MediaInfo cacheMedia) {
                Object tag = vh.commentContainer.getTag();
                // The identity check skips the case where the cached object is the one already
                // bound.
                if (tag instanceof MediaInfo && cacheMedia != tag) {
                    if (cacheMedia.getVideo_id().equals(((MediaInfo) tag).getVideo_id())) {
                        ((MediaInfo) tag).setLike_num(cacheMedia.getLike_num());
                        ((MediaInfo) tag).setIsLike(cacheMedia.getIsLike());
                        vh.updateInfo(cacheMedia);
                    }
                }
            }
        };
        MemoryCache.getInstance().addListener(vh.cacheListener);
        return vh;
    }

    public class ItemOnClickListener implements View.OnClickListener {
        public final InnerViewHolder holder;

        public ItemOnClickListener(InnerViewHolder itemHolder) {
            this.holder = itemHolder;
        }

        @Override
        public void onClick(View v) {
            // The tag is null until the first bind; every branch checks for null, so an early
            // click does nothing.
            MediaInfo info = ((MediaInfo) v.getTag());
            if (v.getId() == R.id.ll_comment && info != null) {
                if (mCommentListener != null) {
                    mCommentListener.onClickComment(info);
                }
                // An item without a provider is reported with an empty cpId.
                String cpId = info.getProvider() != null ? info.getProvider().getId() : "";
                YLReport.instance().reportUserEvent(UserPage.PPLAY, UserEvent.CLICK_COMMENT, info.getTaskID(), cpId, info.getVideo_id(), 0);
            } else if (v.getId() == R.id.ic_share && info != null) {
                String cpId = info.getProvider() != null ? info.getProvider().getId() : "";
                YLReport.instance().reportUserEvent(UserPage.PPLAY, UserEvent.CLICK_SHARE, info.getTaskID(), cpId, info.getVideo_id(), 0);
                if (LittleVideoConfig.getInstance().getShareCallback() != null) {
                    LittleVideoConfig.getInstance().getShareCallback().onShare(v.getContext(), info);
                }
            } else if (v.getId() == R.id.ic_like && info != null) {
                // The reported action reflects the state before the click, "cancel" if already
                // liked and "like" otherwise; the toggle itself is left to mLikeListener.
                VideoFeedBackBody body = new VideoFeedBackBody();
                if (info.isLike()) {
                    body.setAction("cancel");
                } else {
                    body.setAction("like");
                }
                body.setVideoid(info.getVideo_id());
                YLReport.instance().report(YLReport.EVENT.VIDEO_LIKE, body);
                if (mLikeListener != null) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION while the row is being
                    // removed or laid out.
                    mLikeListener.onClickLike(info, holder, holder.getAdapterPosition());
                }
                String cpId = info.getProvider() != null ? info.getProvider().getId() : "";
                YLReport.instance().reportUserEvent(UserPage.PPLAY, UserEvent.CLICK_LIKE, info.getTaskID(), cpId, info.getVideo_id(), 0);
            } else if (v.getId() == R.id.rl_head && info != null) {
                CpDetailActivity.start(v.getContext(), info.getProvider(), 0);
                String cpId = info.getProvider() != null ? info.getProvider().getId() : "";
                YLReport.instance().reportUserEvent(UserPage.PPLAY, UserEvent.CLICK_CP, info.getTaskID(), cpId, info.getVideo_id(), 0);
            }
        }
    }

    /**
     * Counts under 10000 are returned as they are. Larger ones become the count in ten-thousands,
     * plus a truncated decimal taken from the thousands digit, plus a "w" suffix. 12345 gives
     * "1.2w"; 20500 gives "2w" because its thousands digit is 0.
     */
    private String toRoundString(int data) {
        if (data < 10000) {
            return data + "";
        }
        StringBuilder sb = new StringBuilder();
        int k = data / 10000;
        sb.append(k);
        int b = data / 1000;
        b = b % 10;
        if (b != 0) {
            sb.append(".");
            sb.append(b);
        }
        sb.append("w");
        return sb.toString();
    }

    /**
     * Looks up the row's views once, and holds the cache listener registered for the row and the
     * MediaInfo last bound to it.
     */
    public class InnerViewHolder extends RecyclerView.ViewHolder{
        public CacheListener cacheListener;
        public TextView title;
        public ImageView avatar;
        public LinearLayout likeContainer;
        public ImageView heart;

        public ImageView cover;
        public ImageView play;
        public TextView cpName;

        public ImageView comment;
        public TextView commentText;
        public LinearLayout commentContainer;
        public ImageView share;
        public TextView likeCount;
        public RelativeLayout headContainer;
        public MediaInfo mediaInfo;
        public LittleVideoUiView littleVideoUiView;
        public ViewGroup playerLayout;
        public ViewGroup stillLayout;
        public LikeView likeView;

        public InnerViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            avatar = itemView.findViewById(R.id.ic_head);
            likeContainer = itemView.findViewById(R.id.ll_like);
            heart = itemView.findViewById(R.id.ic_like);
            likeView = itemView.findViewById(R.id.like_view);
            cover = itemView.findViewById(R.id.cover);
            playerLayout = itemView.findViewById(R.id.layout_player);
            stillLayout = itemView.findViewById(R.id.layout_content);
            play = itemView.findViewById(R.id.ic_play);
            cpName = itemView.findViewById(R.id.cpname);
            comment = itemView.findViewById(R.id.ic_comment);
            commentText = itemView.findViewById(R.id.tv_comment);
            commentContainer = itemView.findViewById(R.id.ll_comment);
            share = itemView.findViewById(R.id.ic_share);
            likeCount = itemView.findViewById(R.id.tv_like);
            headContainer = itemView.findViewById(R.id.rl_head);
            littleVideoUiView = itemView.findViewById(R.id.lv_ui);

            // Single taps go to mOnLikeViewListener with this holder. A double tap, once a
            // MediaInfo is tagged on heart, reports a "like" action (never "cancel") and then
            // calls onDoubleClick.
            likeView.setOnGestureListener(new LikeView.OnGestureListener() {
                @Override
                public void onSingleClick() {
                    if (mOnLikeViewListener != null){
                        mOnLikeViewListener.onSingleClick(InnerViewHolder.this, getAdapterPosition());
                    }
                }

                @Override
                public void onDoubleClick() {
                    if (heart.getTag() != null) {
                        MediaInfo info = (MediaInfo) heart.getTag();
                        VideoFeedBackBody body = new VideoFeedBackBody();
                        body.setAction("like");
                        body.setVideoid(info.getVideo_id());
                        YLReport.instance().report(YLReport.EVENT.VIDEO_LIKE, body);
                        if (mOnLikeViewListener != null){
                            mOnLikeViewListener.onDoubleClick(info, InnerViewHolder.this, getAdapterPosition());
                        }
                    }
                }
            });
        }

        /**
         * true sets the LikeView to GONE, so it takes no space and no gestures; false shows it
         * again.
         */
        public void isMobileShow(boolean isHide){
            if(isHide){
                likeView.setVisibility(View.GONE);
            }else{
                likeView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Redraws like state, like count and comment count from cacheMedia; title, cover and
         * provider keep what was last bound.
         */
        public void updateInfo(MediaInfo cacheMedia) {
            littleVideoUiView.setLike(cacheMedia.isLike());
            likeCount.setText(toRoundString(cacheMedia.getLike_num()));
            commentText.setText(toRoundString(cacheMedia.getComment_num()));
        }
    }

}
