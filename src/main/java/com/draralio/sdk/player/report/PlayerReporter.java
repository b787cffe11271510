/*
 * Base for session reporters; subclasses give only the page name sent with each report.
 */
package com.draralio.sdk.player.report;

import com.draralio.sdk.player.entity.PlayData;
import com.draralio.sdk.report.YLReport;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports where a session starts (2) and ends (6), unless the session says not to (replays).
 */
public abstract class PlayerReporter {

    protected abstract String page();

    public void onEvent(int code, PlayData data) {
        // Only codes 2 and 6 pass: 3 (pause) or 12 (resume) send nothing, and no code sends
        // anything for a session with ignoreReport set.
        if (data.isIgnoreReport() || (code != 2 && code != 6)) {
            return;
        }
        Map<String, Object> b = new HashMap<>();
        b.put("video_id", data.getVideoId());
        b.put("task_id", data.getTaskId());
        b.put("prid", data.getPrid());
        b.put("state", code == 2 ? "start" : "end");
        b.put("pos", data.getCurrentPos());
        b.put("page", page());
        YLReport.instance().report(YLReport.EVENT.VIDEO_PLAY, b);
    }
}
