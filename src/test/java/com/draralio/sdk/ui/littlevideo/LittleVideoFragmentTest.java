/*
 * Runs the little-video pager fragment against the content server and checks loading and paging,
 * the playback events it reports, likes with and without a login, and the ad page holder.
 * startPager sets a user callback that appends every event code to the events list and keeps the
 * last PlayData in played, and it does so before committing the fragment, so the first play's
 * events are caught. Tests clear events before a step when only what follows counts. tearDown logs
 * the user out so a login cannot carry into the next test.
 */
package com.draralio.sdk.ui.littlevideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draralio.sdk.common.net.YLHttpClient;
import com.draralio.sdk.common.util.MemoryCache;
import com.draralio.sdk.entity.MediaInfo;
import com.draralio.sdk.player.entity.PlayData;
import com.draralio.sdk.ui.ad.core.littlevideo.LittleVideoAdViewHolder;
import com.draralio.sdk.ui.ad.entity.AdEntity;
import com.draralio.sdk.uibase.ui.web.WebAdActivity;
import com.draralio.sdk.user.YLUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.belnorex.fast.TestUtilKt;
import stubs.content.ContentServer;

/**
 * The little-video pager against the content server, the SDK started after it the way App.kt
 * starts it (YLUIInit).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LittleVideoFragmentTest {

    private ContentServer server;
    /**
     * JUnit builds a new test instance for each test method, so this list starts empty each time.
     */
    private final List<Integer> events = new ArrayList<>();
    /**
     * The PlayData of the most recent event, overwritten on each callback.
     */
    private PlayData played;

    @Before
    public void setUp() {
        server = TestUtilKt.startSdk();
    }

    @After
    public void tearDown() {
        YLUser.getInstance().logout();
        server.stop();
    }

    private LittleVideoFragment startPager() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LittleVideoFragment f = LittleVideoFragment.newInstance();
        // The callback returns false for every event.
        f.setUserCallBack((code, data, extra) -> {
            events.add(code);
            played = data;
            return false;
        });
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        // The first page's arrival is awaited before the fragment is handed back.
        waitFor(() -> f.mPresenter.getList().size() > 0);
        return f;
    }

    /** The shared wait: the main looper, 20 ms of its clock at a time, 10 s at most. */
    private static void waitFor(BooleanSupplier condition) {
        TestUtilKt.waitFor("condition", 20, condition::getAsBoolean);
    }

    /** The list's videos, its ad pages left out. */
    private static List<String> videos(LittleVideoFragment f) {
        List<String> ids = new ArrayList<>();
        // Keeps only MediaInfo entries, in list order, so ad pages do not shift the indexes
        // checked.
        for (Object o : f.mPresenter.getList()) if (o instanceof MediaInfo) ids.add(((MediaInfo) o).getVideo_id());
        return ids;
    }

    @Test
    public void loadsTheFirstPageAndPlaysPageZero() {
        LittleVideoFragment f = startPager();
        assertEquals(ContentServer.PAGE, videos(f).size());
        assertEquals("v001", videos(f).get(0));

        // Codes 2 and 11 must both arrive; then the first 1 must come before the first 2.
        waitFor(() -> events.contains(2) && events.contains(11));
        assertTrue(events.indexOf(1) < events.indexOf(2));
        assertEquals("v001", played.getVideoId());
        assertFalse(played.getTaskId().isEmpty());
        assertTrue(f.mPlayerModel.isPlaying());

        f.mPlayerModel.pause();
        // Pause and resume are checked as the last recorded event with no looper run, so each must
        // report synchronously.
        assertEquals(3, (int) events.get(events.size() - 1));
        f.mPlayerModel.resume();
        assertEquals(12, (int) events.get(events.size() - 1));
        // Reports are JSON objects with an "event" name and a "body"; one must be VIDEO_CLICK for
        // v001.
        waitFor(() -> server.reports().stream().anyMatch(r -> r.get("event").getAsString().equals("VIDEO_CLICK")
                && r.getAsJsonObject("body").get("video_id").getAsString().equals("v001")));

        // at its end the video plays again, in the same task
        String task = played.getTaskId();
        events.clear();
        // Sixteen seconds of looper clock carry the clip past its end; event 6 must then come
        // before the last 2, and the task id must be unchanged.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        waitFor(() -> events.contains(6) && events.contains(2));
        assertTrue(events.indexOf(6) < events.lastIndexOf(2));
        assertEquals(task, played.getTaskId());

        // paused, then refreshed: the same first video starts again in a new player
        f.mPlayerModel.pause();
        events.clear();
        // Refreshing after the pause, with events cleared, so the awaited 2 can only come from the
        // new start.
        f.refresh();
        waitFor(() -> events.contains(2));
        assertEquals("v001", played.getVideoId());
        assertTrue(f.mPlayerModel.isPlaying());
    }

    @Test
    public void aLikeIsStoredByTheServerAndTheCountRises() {
        // The login finishes asynchronously, so it is awaited before the pager asks for like
        // states.
        YLUser.getInstance().login("nick", "", "13800000000", "host-user-1");
        waitFor(() -> YLUser.getInstance().isLogin());
        LittleVideoFragment f = startPager();
        // the pager's own requests answered first: a like state asked on attach and answered after
        // the like would show the old state, and a list change would rebind the row
        waitFor(() -> f.mRecycler.findViewHolderForAdapterPosition(0) != null
                && YLHttpClient.instance.getClient().dispatcher().runningCallsCount() == 0);
        LittleVideoViewHolder.InnerViewHolder holder =
                (LittleVideoViewHolder.InnerViewHolder) f.mRecycler.findViewHolderForAdapterPosition(0);
        // The count is read from the server before the tap, so the checks below compare against
        // it.
        int before = server.likeNum("v001");

        holder.heart.performClick();

        // Waits for the row's own MediaInfo to turn liked; the server count, the model count and
        // the shown text must then all be one higher.
        waitFor(() -> holder.mediaInfo.isLike());
        assertEquals(before + 1, server.likeNum("v001"));
        assertEquals(before + 1, holder.mediaInfo.getLike_num());
        assertEquals(String.valueOf(before + 1), holder.likeCount.getText().toString());
    }

    @Test
    public void aDoubleTapLoggedOutLikesOnTheDeviceOnly() {
        LittleVideoFragment f = startPager();
        waitFor(() -> f.mRecycler.findViewHolderForAdapterPosition(0) != null);
        LittleVideoViewHolder.InnerViewHolder holder =
                (LittleVideoViewHolder.InnerViewHolder) f.mRecycler.findViewHolderForAdapterPosition(0);
        int before = holder.mediaInfo.getLike_num();

        // Calls the double-tap listener directly instead of sending touch events.
        holder.likeView.mListener.onDoubleClick();

        assertEquals(before + 1, holder.mediaInfo.getLike_num());
        assertTrue(MemoryCache.getInstance().getMediaInfo("v001").isLike());
        // Checked right after the call: the model and MemoryCache change at once, while the
        // server's count stays as it was.
        assertEquals(before, server.likeNum("v001"));
    }

    @Test
    public void swipingLoadsTheNextPage() {
        LittleVideoFragment f = startPager();

        // Scrolling to the last entry is what triggers loading the next page.
        f.mRecycler.scrollToPosition(f.mPresenter.getList().size() - 1);

        waitFor(() -> videos(f).size() > ContentServer.PAGE);
        // The second page's first video lands right after the first page's videos, at index
        // ContentServer.PAGE.
        assertEquals("v011", videos(f).get(ContentServer.PAGE));
    }

    @Test
    public void anAdPageWithoutMaterialOpensNothing() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        LittleVideoAdViewHolder pages = new LittleVideoAdViewHolder();
        // The holder is built from a bare RecyclerView outside the pager, with view type 0.
        LittleVideoAdViewHolder.InnerViewHolder holder = pages.onCreateViewHolder(LayoutInflater.from(activity), list, 0);
        // An ad with no materials set.
        AdEntity empty = new AdEntity();

        // a fresh page bound to an ad not filled: a tap opens nothing (and does not crash)
        pages.onBindViewHolder(holder, 0, empty);
        holder.cover.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // recycled from a filled ad to one not filled: the old ad is gone, a tap opens nothing
        AdEntity.Material material = new AdEntity.Material();
        material.setTitle("旧广告");
        material.setLand("http://127.0.0.1:18081/landing/lv1");
        AdEntity filled = new AdEntity();
        filled.setMaterials(Collections.singletonList(material));
        // The same holder is rebound to a filled ad, as when a page is recycled.
        pages.onBindViewHolder(holder, 0, filled);
        holder.cover.performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://127.0.0.1:18081/landing/lv1", web.getStringExtra(WebAdActivity.EXTRA_URL));
        pages.onBindViewHolder(holder, 0, empty);
        // Rebinding to the empty ad must clear the old title as well as the tap target.
        assertEquals("", holder.title.getText().toString());
        holder.cover.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
