/*
 * Shows one PGC video as a list row with a rounded thumbnail, a title, the provider's name and the
 * duration. The constructor looks up the child views through initView, and bindData fills them
 * from a MediaInfo.
 */
package com.draralio.sdk.ui.cp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draralio.sdk.common.util.YLMathUtil;
import com.draralio.sdk.entity.MediaInfo;
import com.draralio.sdk.ui.R;
import com.draralio.sdk.uibase.util.ImageLoader;

public class PgcViewHolder extends RecyclerView.ViewHolder{
    public ViewGroup layoutStill;
    public ImageView still;                         //视频缩略图
    public TextView title,duration,tvName;          //标题，时长，pgc名字

    public PgcViewHolder(View itemView) {
        super(itemView);
        // initView must run here, because bindData uses the view fields without checking them.
        initView();
    }

    public static RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        View itemView = View.inflate(parent.getContext(), R.layout.yl_item_cp_pgc, null);
        return new PgcViewHolder(itemView);
    }

    public void bindData(MediaInfo mediaInfo){
        title.setText(mediaInfo.getTitle());
        // A missing provider, or a provider with a null name, both end up as empty text rather
        // than the word "null".
        String pgcName = mediaInfo.getProvider() == null? "" : mediaInfo.getProvider().getName();
        tvName.setText(pgcName == null ? "":pgcName);
        ImageLoader.loadRound(still, mediaInfo.getImage(), dip2px(still.getContext(), 5), R.drawable.yl_ui_bg_video_place_holder);
        // The duration value is passed to YLMathUtil.secondTimeToString as a number of seconds.
        duration.setText(YLMathUtil.secondTimeToString(mediaInfo.getDuration()));
    }

    /**
     * Converts dp to whole pixels and rounds to the nearest value: at density 1.5, 5 dp gives 7.5
     * + 0.5 = 8.0, which becomes 8 px.
     */
    public int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public void initView(){
        layoutStill = itemView.findViewById(R.id.layout_content);
        still = itemView.findViewById(R.id.still);                 //视频缩略图
        title = itemView.findViewById(R.id.tv_ad_title);           //标题
        tvName = itemView.findViewById(R.id.tv_ad_desc);           //pgc名字
        duration = itemView.findViewById(R.id.tv_duration);        //视频时长
    }
}
