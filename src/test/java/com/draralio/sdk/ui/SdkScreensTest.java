/*
 * Drives the SDK's feed, video detail, comment and author screens under Robolectric against the
 * content server that TestUtilKt.startSdk starts before each test. Each test builds a host
 * activity or the screen's own activity, then runs the main looper through waitFor until the
 * screen's fields (presenter lists, view holders, text views) or the server's recorded hits reach
 * the expected state. Player progress is read through FeedConfig's global callback, which
 * playEvents replaces with a recorder of "code:video id" strings. tearDown clears that callback
 * and logs the user out, so neither carries into the next test.
 */
package com.draralio.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.draralio.sdk.entity.Channel;
import com.draralio.sdk.entity.MediaInfo;
import com.draralio.sdk.entity.Provider;
import com.draralio.sdk.player.PlayerView;
import com.draralio.sdk.player.core.HttpProxy;
import com.draralio.sdk.ui.ad.core.feed.FeedLeftImageHolder;
import com.draralio.sdk.ui.comment.add.AddCommentFragment;
import com.draralio.sdk.ui.comment.list.CommentFragment;
import com.draralio.sdk.ui.configs.FeedConfig;
import com.draralio.sdk.ui.cp.CpDetailActivity;
import com.draralio.sdk.ui.feed.FeedFragment;
import com.draralio.sdk.ui.feed.InnerViewHolder;
import com.draralio.sdk.ui.littlevideo.LittleVideoActivity;
import com.draralio.sdk.ui.video.VideoActivity;
import com.draralio.sdk.user.YLUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.belnorex.fast.TestUtilKt;
import stubs.content.ContentServer;

/**
 * The feed, the detail page, the comments and the author page against the content server (the SDK
 * started as App.kt starts it, as in LittleVideoFragmentTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkScreensTest {

    /**
     * Started fresh in setUp and stopped in tearDown; its ads side keeps the tracking requests it
     * received, which the ad assertions search through ads.hits().
     */
    private ContentServer server;

    @Before
    public void setUp() {
        // startSdk hands back the running server, so every screen built afterwards talks to it and
        // tearDown can stop it.
        server = TestUtilKt.startSdk();
    }

    @After
    public void tearDown() {
        // YLUser and FeedConfig are singletons that outlive a test; without these resets, the
        // login made by the comment-posting test would still be active when the logged-out comment
        // test runs.
        YLUser.getInstance().logout();
        FeedConfig.getInstance().mCallback = null;
        server.stop();
    }

    /** The shared wait: the main looper, 20 ms of its clock at a time, 10 s at most. */
    private static void waitFor(BooleanSupplier condition) {
        // Forwards the supplier to the shared Kotlin helper by method reference, so all three test
        // classes poll the same way.
        TestUtilKt.waitFor("condition", 20, condition::getAsBoolean);
    }

    /** Channel 1's feed in an activity, its first row shown. */
    private static FeedFragment showFeed() {
        Channel channel = new Channel();
        channel.id = "1";
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The channel carries only its id; commitNow creates the fragment's view before the wait
        // starts.
        FeedFragment feed = FeedFragment.newInstance(channel);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
        // A holder at adapter position 0 appears only after the channel's first page has come back
        // and been laid out.
        waitFor(() -> feed.mRecyclerView.findViewHolderForAdapterPosition(0) != null);
        return feed;
    }

    /** The SDK's player events from now on, as "code:video id". */
    private static List<String> playEvents() {
        List<String> events = new ArrayList<>();
        // Replaces any callback set earlier, so only events from this point on are recorded; the
        // lambda returns false for every event.
        FeedConfig.getInstance().mCallback = (code, data, extra) -> {
            events.add(code + ":" + data.getVideoId());
            return false;
        };
        return events;
    }

    @Test
    public void theFeedListsTheChannelAndATapOpensTheDetailPageThatPlaysIt() {
        FeedFragment feed = showFeed();
        // Only MediaInfo entries are counted because the presenter's list also holds ad entries;
        // one loaded page must give exactly ContentServer.PAGE videos.
        assertEquals(ContentServer.PAGE, feed.mPresenter.getList().stream().filter(o -> o instanceof MediaInfo).count());
        InnerViewHolder card = (InnerViewHolder) feed.mRecyclerView.findViewHolderForAdapterPosition(0);
        assertEquals("v001", card.mMediaInfo.getVideo_id());

        // the feed's first ad slot (fd1, image-left row) shows its answer and pings its show url
        feed.mRecyclerView.scrollToPosition(2);
        // Both conditions are polled together because the ad row is filled and its show ping is
        // sent some time after the row scrolls in.
        waitFor(() -> feed.mRecyclerView.findViewHolderForAdapterPosition(2) instanceof FeedLeftImageHolder
                && server.ads.hits().contains("track?pid=fd1&ev=show"));
        FeedLeftImageHolder ad = (FeedLeftImageHolder) feed.mRecyclerView.findViewHolderForAdapterPosition(2);
        assertEquals("周末去哪儿   广告", ad.desc.getText().toString());

        // Installed before the tap so that the detail page's first play event is caught.
        List<String> events = playEvents();
        card.mStillLayout.performClick();
        // Robolectric only records the started intent; the test builds VideoActivity itself from
        // that intent.
        Intent intent = shadowOf(feed.requireActivity()).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
        VideoActivity detail = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();

        waitFor(() -> events.contains("2:v001"));
        assertEquals("洱海日出", detail.mFragment.mTvTitle.getText().toString());

        // at its end the video leaves no fullscreen: it never entered one
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        // The 16 s of looper clock advanced just before let the clip run past its end; only then
        // is event 6 for v001 awaited and the orientation checked.
        waitFor(() -> events.contains("6:v001"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, detail.getRequestedOrientation());

        // a related video plays in place
        RecyclerView related = detail.mFragment.mRecyclerViewRelation;
        // The adapter has one row before the list's items, so the list index gets 1 added: if v002
        // sits at index 3 of the list, its row is 4. findFirst().get() throws when v002 is not
        // among the related videos, failing the test.
        int row = 1 + detail.mFragment.mPresenter.getList().indexOf(detail.mFragment.mPresenter.getList().stream()
                .filter(o -> o instanceof MediaInfo && "v002".equals(((MediaInfo) o).getVideo_id())).findFirst().get());
        related.scrollToPosition(row);
        // Scrolling only asks for a layout; the holder exists once the looper has run it.
        waitFor(() -> related.findViewHolderForAdapterPosition(row) != null);
        related.findViewHolderForAdapterPosition(row).itemView.performClick();
        // The same detail page must switch to v002, and its title must follow.
        waitFor(() -> events.contains("2:v002"));
        assertEquals("番茄炒蛋", detail.mFragment.mTvTitle.getText().toString());
    }

    /**
     * Every call builds a new host activity; the comment list is always for video v003.
     */
    private CommentFragment openComments() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CommentFragment f = CommentFragment.newInstance("v003");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return f;
    }

    @Test
    public void aCommentPostedByALoggedInUserAppearsInTheList() {
        // Login finishes asynchronously, hence the wait before the list opens; otherwise the input
        // tap below would be handled as logged out.
        YLUser.getInstance().login("小明", "", "13800000000", "host-user-2");
        waitFor(() -> YLUser.getInstance().isLogin());
        CommentFragment f = openComments();

        f.mInputCommentLayout.performClick();
        // Idling runs the transaction the tap started, so the fragment can be looked up by its
        // tag, the class's simple name.
        shadowOf(Looper.getMainLooper()).idle();
        AddCommentFragment add = (AddCommentFragment) f.getParentFragmentManager()
                .findFragmentByTag(AddCommentFragment.class.getSimpleName());
        add.mInput.setText("拍得真好");
        add.getView().findViewById(R.id.tv_send).performClick();

        // Exactly one comment is awaited, so the list must start empty and the single entry must
        // be the one just posted.
        waitFor(() -> f.mCommentManager.mComments.size() == 1);
        assertEquals("拍得真好", f.mCommentManager.mComments.get(0).content);
        assertEquals("小明", f.mCommentManager.mComments.get(0).nickname);
        assertEquals(1, f.mRecyclerView.getAdapter().getItemCount());
    }

    @Test
    public void writingACommentLoggedOutAsksForTheLogin() {
        // No login here, and tearDown logged out any earlier user, so the tap is taken logged out.
        CommentFragment f = openComments();

        f.mInputCommentLayout.performClick();

        // Asserted straight after the click without running the looper, so the toast must be shown
        // within the click handling.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.yl_like_comment_must_login),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theAuthorPageListsTheAuthorsVideos() {
        Provider cp = new Provider();
        cp.id = "cp3";
        cp.name = "萌宠日记";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CpDetailActivity.class)
                .putExtra(CpDetailActivity.EXTRA_PROVIDER, cp).putExtra(CpDetailActivity.EXTRA_FROM, 0);
        // The Provider goes in as an extra together with a from value of 0.
        CpDetailActivity page = Robolectric.buildActivity(CpDetailActivity.class, intent).setup().get();

        waitFor(() -> !page.mList.isEmpty());
        // The server answers six videos for cp3; each entry is cast to MediaInfo, so any non-video
        // entry would fail the loop with a ClassCastException.
        assertEquals(6, page.mList.size());
        for (Object o : page.mList) assertEquals("cp3", ((MediaInfo) o).getProvider().getId());

        // Opening index 2 must start LittleVideoActivity and leave its static nowPosition at 2.
        page.open(2);
        assertEquals(LittleVideoActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, LittleVideoActivity.nowPosition);
    }

    @Test
    public void theFeedTabShownWhileItsFooterIsOnScreenLooksOnlyAtRows() {
        FeedFragment feed = showFeed();

        // the load-more footer on screen, past the list's last row
        waitFor(() -> {
            // The scroll is repeated on each poll because one request can land before the list is
            // laid out. The footer is the adapter's last row, at position list size: with N list
            // entries it is row N, so the loop ends once row N is visible.
            feed.mRecyclerView.scrollToPosition(feed.mLoadMoreAdapter.getItemCount() - 1);
            return feed.mManager.findLastVisibleItemPosition() >= feed.mPresenter.getList().size();
        });
        feed.setUserVisibleHint(true); // the footer is no row of the list: nothing thrown
    }

    @Test
    public void theDetailPlayerPlaysItsLatestRequestAlsoAfterARelease() {
        List<String> events = playEvents();
        // A MediaInfo carrying only a video id, passed in the "data" extra, is enough for the
        // detail page to play.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class).putExtra("data", media("v001"));
        VideoActivity detail = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        waitFor(() -> events.contains("2:v001"));
        // The same PlayerView is used for every request and the release below.
        PlayerView player = detail.mFragment.mPlayerView;

        // two requests, the older one's address answered last: the newer one plays
        HttpProxy.getInstance().mUrls.remove("v003");
        // v003's address was removed from the proxy map just above, so it has to be resolved again
        // while v001 is already mapped; this makes the older request finish last.
        player.play(media("v003"));
        player.play(media("v001"));
        // Once v003 is mapped, one more second of looper time lets any late start happen; the last
        // play data must still be v001 and no event 1 may name v003.
        waitFor(() -> HttpProxy.getInstance().mUrls.containsKey("v003"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("v001", player.mLastPlayData.getVideoId());
        assertFalse(events.contains("1:v003"));

        // full screen and back: the picture is unscaled again in the small view
        player.mLastPlayData.setVideoSize(1920, 1080);
        // The same action is sent twice with a second of looper time after each: with the
        // 1920x1080 size set above, the Y scale drops below 1 after the first, and both scales
        // must be exactly 1 after the second.
        player.mPlayerController.getMessageController().onAction(100, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(player.mTexture.getScaleY() < 1f);
        player.mPlayerController.getMessageController().onAction(100, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1f, player.mTexture.getScaleX(), 0f);
        assertEquals(1f, player.mTexture.getScaleY(), 0f);

        // released, then asked again: the same view plays
        player.release();
        // Cleared after release so the wait below can match only a play started afterwards.
        events.clear();
        player.play(media("v002"));
        waitFor(() -> events.contains("2:v002"));
    }

    /**
     * Sets only the video id; every other field keeps its default.
     */
    private static MediaInfo media(String id) {
        MediaInfo media = new MediaInfo();
        media.setVideo_id(id);
        return media;
    }
}
