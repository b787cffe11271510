/*
 * Routes an ad click to one of three outcomes, based on the entity's first material. It opens the
 * deep link if some activity can handle it. Otherwise it shows a download confirmation dialog when
 * a download URL exists, or else opens the landing page in WebAdActivity. The dialog runs a
 * four-second countdown that starts the download by itself unless a button is pressed first. The
 * static mCountDownMap links each open dialog to its timer so the buttons and the timer's finish
 * can find it. A dialog's timer has to be cancelled through cancelTimer, or it still fires after
 * the dialog is dismissed.
 */
package com.draralio.sdk.ui.ad;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.draralio.sdk.common.util.FSLogcat;
import com.draralio.sdk.ui.R;
import com.draralio.sdk.ui.ad.entity.AdEntity;
import com.draralio.sdk.ui.ad.report.AdReport;
import com.draralio.sdk.ui.download.Download;
import com.draralio.sdk.ui.download.DownloadService;
import com.draralio.sdk.uibase.ui.web.WebAdActivity;
import com.draralio.sdk.uibase.util.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Adjump {
    public static final String TAG = "Adjump";
    /**
     * Shared across all dialogs. An entry is added when a countdown starts and removed on a button
     * press or when the countdown finishes.
     */
    public static Map<Dialog, CountDownTimer> mCountDownMap = new HashMap<>();

    /**
     * 跳转
     *
     * @param context
     * @param view
     * @param adEntity
     */
    public static void jump(Context context, View view, AdEntity adEntity) {
        // With no materials there is nothing to act on, so the click is neither reported nor
        // routed.
        if (adEntity == null || adEntity.getMaterials() == null || adEntity.getMaterials().isEmpty()) {
            return;
        }
        AdEntity.Material material = adEntity.getMaterials().get(0);
        // The click is reported and passed to the entity before routing, so it is counted
        // whichever way the click is then handled.
        AdReport.getInstance().reportClick(adEntity, view);
        adEntity.onClick(view);

        // A deep link wins over a download, which wins over the landing page. A deep link that no
        // activity can handle falls through to the next option.
        if (deepLink(context, material.getDeeplink())) return;

        if (!TextUtils.isEmpty(material.getDownloadUrl())) {
            download(context, adEntity);
            return;
        }

        WebAdActivity.start(view.getContext(), material.getLand(), "");
    }

    /**
     * 判断deeplink是否可打开
     */
    public static boolean deepLink(Context context, String deepLink) {
        if (TextUtils.isEmpty(deepLink)) {
            return false;
        }
        try {
            Uri uri = Uri.parse(deepLink);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an activity. The
            // query below keeps startActivity from being called when nothing can handle the URI.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            List<ResolveInfo> list = context.getPackageManager()
                    .queryIntentActivities(intent, 0);
            if (list != null && !list.isEmpty()) {
                context.startActivity(intent);
                return true;
            }
        } catch (Exception ignored) {

        }
        // Reached when no activity matches or when parsing or launching threw, which lets jump
        // fall back to download or the landing page.
        return false;
    }

    /**
     * 下载确认
     *
     * @param context
     * @param adEntity
     */
    public static void download(final Context context, final AdEntity adEntity) {
        try {
            View view = LayoutInflater.from(context).inflate(R.layout.yl_dialog_download, null);
            final Dialog dialog = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .create();
            ImageView icon = view.findViewById(R.id.icon);
            // The icon falls back to the main image when the material has no icon URL.
            String urlIcon = adEntity.getMaterials().get(0).getIcon();
            if (TextUtils.isEmpty(urlIcon)) {
                urlIcon = adEntity.getMaterials().get(0).getImg();
            }
            ImageLoader.loadRound(icon, urlIcon, 10, 0);
            final TextView yes = view.findViewById(R.id.yes);

            TextView title = view.findViewById(R.id.title);
            if (adEntity.getMaterials() != null && adEntity.getMaterials().get(0) != null) {
                title.setText(adEntity.getMaterials().get(0).getTitle());
                yes.setText(adEntity.getMaterials().get(0).getTitle());
            }
            ((TextView) view.findViewById(R.id.desc)).setText(adEntity.getMaterials().get(0).getSubTitle());
            view.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling the timer here keeps onFinish from starting a second download
                    // after the user has already confirmed.
                    downloadNow(context, adEntity);
                    dialog.dismiss();
                    cancelTimer(dialog);
                }
            });
            view.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without this cancel, the countdown would still start the download after the
                    // user declined.
                    dialog.dismiss();
                    cancelTimer(dialog);
                }
            });
            //显示
            dialog.show();
            //显示后再设置内容视图
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(null);
            window.setContentView(view);
            //执行倒计时
            startCountDown(yes, adEntity, dialog);
        } catch (Exception e) {
            // Any failure while building or showing the dialog is logged and swallowed, and no
            // download starts.
            FSLogcat.e(TAG, "ad download cause error");
        }

    }

    /**
     * 执行倒计时
     */
    public static void startCountDown(final TextView yes, final AdEntity adEntity, final Dialog dialog) {
        // Runs four seconds and ticks each second. The label shows whole seconds left by
        // truncation; for example, 2600 ms remaining shows 立即下载(2).
        CountDownTimer countDownTimer = new CountDownTimer(4000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                int secondsLeft = (int) (millisUntilFinished / 1000);
                yes.setText("立即下载(" + secondsLeft + ")");
            }

            @Override
            public void onFinish() {
                yes.setText("立即下载");
                // If no button was pressed, finishing starts the download automatically and
                // removes its own map entry, because cancelTimer is never called in that path.
                downloadNow(yes.getContext(), adEntity);
                dialog.dismiss();
                mCountDownMap.remove(dialog);
            }
        }.start();
        mCountDownMap.put(dialog, countDownTimer);
    }

    /**
     * 取消倒计时
     */
    public static void cancelTimer(Dialog dialog) {
        CountDownTimer countDownTimer = mCountDownMap.remove(dialog);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * 启动Service下载apk
     */
    public static void downloadNow(Context context, AdEntity adEntity) {
        // Only the first material's download URL is used. The APK is saved under the app's cache
        // directory and tagged as an ad download for DownloadService.
        AdEntity.Material material = adEntity.getMaterials().get(0);

        Intent intent = new Intent().setClass(context, DownloadService.class);
        Bundle bundle = new Bundle();
        bundle.putString(DownloadService.SHOW_NAME, "");
        bundle.putString(DownloadService.REQUEST_URL, material.getDownloadUrl());
        bundle.putString(DownloadService.SAVE_PATH, context.getCacheDir().getAbsolutePath());
        bundle.putString(DownloadService.EXTRA, Download.EXTRA_AD);

        // Begin and finish report URL lists are passed only when the entity carries download
        // report data.
        if (adEntity.getExtraData() != null && adEntity.getExtraData().getDown() != null) {
            bundle.putStringArrayList(DownloadService.REPORT_BEGIN, (ArrayList<String>) adEntity.getExtraData().getDown().getBegin());
            bundle.putStringArrayList(DownloadService.REPORT_FINISH, (ArrayList<String>) adEntity.getExtraData().getDown().getFinish());
        }
        intent.putExtras(bundle);
        context.startService(intent);
    }
}
