package com.draralio.sdk.ui.comment;

import android.view.View;

import com.draralio.sdk.ui.configs.LittleVideoConfig;
import com.draralio.sdk.ui.configs.PlayerConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CommentUtil {

    /**
     * Shows a comment entry only where comments are on: from 0 the little-video pager, 1 the detail
     * page.
     */
    public static void check(View entry, int from) {
        // Any from other than 0 reads the detail page's setting.
        int type = from == 0 ? LittleVideoConfig.getInstance().getCommentType().getValue() : PlayerConfig.getInstance().getCommentType();
        entry.setVisibility(type > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Milliseconds since the epoch, shown in the device's time zone as month-day hour:minute, e.g.
     * 03-07 14:05.
     */
    public static String time(long ms) {
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(ms));
    }
}
