/*
 * Lists reward tasks (AdIntegral) in a vertical RecyclerView. Each row shows a title, subtitle,
 * progress count, total reward and a done or not-done icon. setData sorts the tasks and gives them
 * to AdIntegralListAdapter. A tapped row that passes AppHelper's login check either shows a toast
 * saying it is already done or goes to handleTask. handleTask logs an analytics event and then
 * starts the task by its type, either by opening an Activity or by posting an EventBus event. The
 * two video task types each have their own two-minute cooldown stored in SpStorage.
 */
package com.belnorex.fast.ad.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.umeng.analytics.MobclickAgent;
import com.belnorex.fast.R;
import com.belnorex.fast.TaskType;
import com.belnorex.fast.ad.bean.AdIntegral;
import com.belnorex.fast.bus.DoTaskWatchVideoEvent;
import com.belnorex.fast.bus.TaskShareAppEvent;
import com.belnorex.fast.view.DialogAdActivity;
import com.belnorex.fast.view.RewardVideoAdActivity;
import com.belnorex.fast.view.TradeActivity;
import com.belnorex.fast.view.WebActivity;

import app.ad.AdCallback;
import app.common.AppHelper;
import app.prefs.SpStorage;

import com.blankj.utilcode.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.Collections;
import java.util.List;

/**
 * 任务列表
 */
public class AdIntegralView extends LinearLayout implements AdCallback<AdIntegral> {

    public Context context;
    public RecyclerView recyclerView;
    public AdIntegralListAdapter listAdapter;

    public AdIntegralView(Context context) {
        super(context);
        initView(context);
    }

    public AdIntegralView(final Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AdIntegralView(final Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.ad_integral_view, this, true);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setNestedScrollingEnabled(false);
        listAdapter = new AdIntegralListAdapter(R.layout.ad_integral_item);
        recyclerView.setAdapter(listAdapter);
        // getItem can return null for a position outside the data, and such a tap is dropped.
        listAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (AppHelper.INSTANCE.checkLoginAndNotify()) {
                AdIntegral integral = listAdapter.getItem(position);
                if (integral == null) {
                    return;
                }
                if (integral.isHasDone()) { // 任务已完成，则不可点击
                    ToastUtils.showShort("任务已经完成了");
                } else { // 处理任务
                    handleTask(integral);
                }
            }
        });
    }

    public AdIntegralListAdapter getAdapter() {
        return listAdapter;
    }

    // 完成任务
    public final void handleTask(AdIntegral adIntegral) {
        // The event label joins the task title and its id with no separator.
        MobclickAgent.onEvent(getContext(), "B1_renwu", adIntegral.getTitle() + adIntegral.getWhseId());
        // A type that matches none of the branches below does nothing more after the analytics
        // event.
        final int type = adIntegral.getTaskType();
        if (type == TaskType.TYPE_VIDEO_CSJ.getTaskType() || type == TaskType.TYPE_VIDEO_GDT.getTaskType()) {
            boolean csj = type == TaskType.TYPE_VIDEO_CSJ.getTaskType();
            // Each video type has its own key, so playing one type does not start the cooldown of
            // the other.
            String key = csj ? "SP_KEY_CSJ_VIDEO_LAST_PLAY_TIME" : "SP_KEY_GDT_VIDEO_LAST_PLAY_TIME";
            long lastPlayTime = SpStorage.getShared().getLong(key, 0);
            long curTimeMills = System.currentTimeMillis();
            // A missing key reads as 0, so the first play always passes. Otherwise 119,999 ms
            // since the last play gives 1 minute, which shows the toast, and 120,000 ms gives 2,
            // which starts the video.
            int minutesSinceLastPlay = (int) ((curTimeMills - lastPlayTime) / (1000 * 60));
            if (minutesSinceLastPlay >= 2) {
                String taskId = adIntegral.getWhseId();
                Intent intent = RewardVideoAdActivity.newIntent(type, taskId);
                context.startActivity(intent);
                // The time is saved when the Activity is started, not when the video ends, so a
                // video closed early still starts the two-minute wait.
                SpStorage.getShared().putLong(key, curTimeMills);
            } else {
                ToastUtils.showShort("看视频间隔时间须大于两分钟");
            }
        } else if (type == TaskType.TYPE_DOUMENG.getTaskType()
                || type == TaskType.TYPE_NOVEL.getTaskType()
                || type == TaskType.TYPE_COMIC.getTaskType()
                || type == TaskType.TYPE_NEWS.getTaskType()) {
            // 打开H5
            Intent intent = WebActivity.newIntent("", adIntegral.getTarget(), adIntegral);
            // The AdIntegral itself is passed to WebActivity along with its target.
            context.startActivity(intent);
        } else if (type == TaskType.TYPE_VIDEO_TAB.getTaskType()) {
            // No Activity starts here; the task is handed to whatever subscribes to
            // DoTaskWatchVideoEvent.
            EventBus.getDefault().post(new DoTaskWatchVideoEvent());
        } else if (type == TaskType.TYPE_DAILY_CHECK.getTaskType()) { // 每日签到
            Intent intent = TradeActivity.Companion.newAddIntent();
            context.startActivity(intent);
        } else if (type == TaskType.TYPE_DIALOG_CSJ.getTaskType() || type == TaskType.TYPE_DIALOG_GDT.getTaskType()) {
            Intent intent = DialogAdActivity.createIntent(adIntegral.getTaskType(), adIntegral.getWhseId());
            context.startActivity(intent);
        } else if (type == TaskType.TYPE_SHARE.getTaskType()) {
            // The share task is also handed off through EventBus, carrying the task id.
            EventBus.getDefault().post(new TaskShareAppEvent(adIntegral.getWhseId()));
        }
    }

    @Override
    public void setData(List<AdIntegral> data, String eventId) {
        // Null or empty data is ignored without hiding the view, so the rows already shown stay.
        if (data == null || data.isEmpty()) {
            return;
        }
        setVisibility(VISIBLE);
        // The caller's list is sorted in place by AdIntegral's natural order before it reaches the
        // adapter.
        Collections.sort(data);
        listAdapter.setNewData(data);
    }

    public class AdIntegralListAdapter extends BaseQuickAdapter<AdIntegral, BaseViewHolder> {

        public AdIntegralListAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        public void convert(@NonNull BaseViewHolder holder, AdIntegral item) {
            holder.setText(R.id.task_title, item.getTitle());
            holder.setText(R.id.task_subtitle, item.getSubTitle());
            // For 2 of 5 completions this reads 已完成2/5次.
            holder.setText(R.id.task_times, String.format("已完成%s次", item.getDoTaskCount() + "/" + item.getTaskTotalCount()));
            // The reward shown is the numeral times the total count, for example 10 × 5 gives
            // "+50".
            holder.setText(R.id.task_score, String.format("+%s", item.getNumeral() * item.getTaskTotalCount()));
            if (item.isHasDone()) {
                holder.setImageResource(R.id.expand_icon, R.drawable.finish_circle);
            } else {
                holder.setImageResource(R.id.expand_icon, R.drawable.shape_cicle);
            }
        }
    }

}
