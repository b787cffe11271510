/*
 * Shows AdGrid entries as icon-and-title cells in a grid of up to four columns, with nested
 * scrolling and overscroll glow turned off. setData stores the source page, fits the span count to
 * the data size and fills GridAdapter. A tapped cell that passes AppHelper's login check is routed
 * by its target: an "intent:" target is parsed and started, "shareApp" saves a share image and
 * opens ShareDialog, and any other target opens WebActivity. When the source page is "mine_grid",
 * taps also send MobclickAgent events chosen from the target or the title.
 */
package com.belnorex.fast.ad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;
import com.belnorex.fast.R;
import com.belnorex.fast.ad.bean.AdGrid;
import com.belnorex.fast.view.WebActivity;

import app.media.MediaUtils;
import app.media.ShareDialog;
import app.ad.AdCallback;
import app.common.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class AdGridView extends RecyclerView implements AdCallback<AdGrid> {


    public GridAdapter adapter;
    public GridLayoutManager layoutManager;

    public AdGridView(Context context) {
        super(context);
        initView(context);
    }

    public AdGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }

    public AdGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        // 最大只能放四个
        layoutManager = new GridLayoutManager(context, 4);
        setLayoutManager(layoutManager);
        // With nested scrolling off, an enclosing scroll container moves the grid as a whole
        // instead of this RecyclerView handling the scroll.
        setNestedScrollingEnabled(false);
        adapter = new GridAdapter(this);
        setAdapter(adapter);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rebinding every cell on reattach loads the icons again.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void setData(List<AdGrid> data, String eventId) {
        // The source page is stored before the empty check, so clicks always compare against the
        // latest eventId.
        adapter.setSourcePage(eventId);
        if (data == null || data.size() == 0) {
            setVisibility(GONE);
            // The adapter is cleared as well, so a hidden grid keeps no stale cells if it is shown
            // again.
            adapter.setGrids(null);
            return;
        }
        int size = data.size();
        // The column count is held to 1..4. The empty case has already returned, so the span is
        // never 0, which GridLayoutManager rejects. For example, 3 entries give 3 columns, and 6
        // give 4 columns over two rows.
        layoutManager.setSpanCount(size < 4 ? size : 4);
        setVisibility(VISIBLE);
        adapter.setGrids(data);
    }

    public static class GridViewHolder extends RecyclerView.ViewHolder {

        public ImageView iconView;
        public TextView titleView;

        public GridViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iconView);
            titleView = itemView.findViewById(R.id.titleView);
        }
    }

    public static class GridAdapter extends RecyclerView.Adapter<GridViewHolder> {

        public List<AdGrid> grids = new ArrayList<>(4);
        public Context context;
        public String sourcePage;

        public GridAdapter(View view) {
            this.context = view.getContext();
        }

        public void setGrids(List<AdGrid> list) {
            // Clearing first means null or empty input leaves the grid empty rather than keeping
            // the old cells.
            grids.clear();
            if (list != null && list.size() > 0) {
                grids.addAll(list);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return grids.size();
        }

        @NonNull
        @Override
        public GridViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.app_grid_item, viewGroup, false);
            GridViewHolder holder = new GridViewHolder(itemView);
            itemView.setOnClickListener(v -> {
                // The position is read at click time because holders are reused; -1, or an index
                // past the current list, is ignored.
                int pos = holder.getAdapterPosition();
                if (pos < 0 || pos >= grids.size()) {
                    return;
                }
                if (AppHelper.INSTANCE.checkLoginAndNotify()) {
                    AdGrid grid = grids.get(pos);
                    if (grid.getTarget().startsWith("intent:")) {
                        context.startActivity(MediaUtils.parseIntentUri(grid.getTarget()));
                        // Analytics are sent after startActivity, only for the "mine_grid" page,
                        // and the event is picked by a class name found inside the target string.
                        if (sourcePage.equals("mine_grid")) {
                            if (grid.getTarget().contains("InviteFriendActivity")) {
                                MobclickAgent.onEvent(context, "D1_yaoqing", "我的-邀请好友");
                            } else if (grid.getTarget().contains("SetupActivity")) {
                                MobclickAgent.onEvent(context, "D1_shezhi", "我的-设置");
                            }
                        }
                    } else if (grid.getTarget().equals("shareApp")) { // eg：图片形式分享
                        if (sourcePage.equals("mine_grid")) {
                            MobclickAgent.onEvent(context, "D1_fenxiangapp", "我的-分享APP");
                        }
                        // A bundled drawable is written to the cache, and the path it returns is
                        // given to ShareDialog, which is shown over the top activity from
                        // ActivityUtils.
                        String filePath = MediaUtils.saveDrawableToCache(context, R.drawable.bg_share_app, "bg_share_app");
                        ShareDialog shareDialog = new ShareDialog(context, filePath);
                        shareDialog.showForActivity(ActivityUtils.getTopActivity());
                    } else {
                        if (sourcePage.equals("mine_grid")) {
                            // Titles that match none of these fixed strings send no event, but the
                            // page still opens.
                            if (grid.getTitle().equals("提现记录")) {
                                MobclickAgent.onEvent(context, "D1_tixianjilu", "我的-提现记录");
                            } else if (grid.getTitle().equals("鱼币明细")) {
                                MobclickAgent.onEvent(context, "D1_yubimingxi", "我的-鱼币明细");
                            } else if (grid.getTitle().equals("常见问题")) {
                                MobclickAgent.onEvent(context, "D1_changjianwenti", "我的-常见问题");
                            }
                        }
                        context.startActivity(WebActivity.newIntent("", grid.getTarget(), null));
                    }
                }
            });
            return holder;
        }

        public void setSourcePage(String sourcePage) {
            this.sourcePage = sourcePage;
        }

        @Override
        public void onBindViewHolder(GridViewHolder holder, int position) {
            AdGrid grid = grids.get(position);
            // Glide.with(view) ties the request to the icon view, so the load follows that view's
            // lifecycle.
            Glide.with(holder.iconView).load(grid.getGridImg()).into(holder.iconView);
            holder.titleView.setText(grid.getGridTitle());
        }
    }
}
