/*
 * Exercises the SDK's ad paths (little-video ad pages, the banner pager, the optional-library ad
 * views, the video-ad player, recycled feed rows, the download dialog and DownloadService) against
 * the content server's ad side started by TestUtilKt.startSdk. Tests drive views directly and run
 * the main looper through waitFor, then check three kinds of result: the activity or service
 * intents Robolectric records as started, the tracking and file requests in server.ads.hits(), and
 * files in the cache directory named by the MD5 of the download URL. Two nested shadows replace
 * the ad library's request methods and FileProvider.getUriForFile, each only in the tests that
 * list it in @Config.
 */
package com.draralio.sdk.ui.ad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.draralio.sdk.adlib.AdRequestUtil;
import com.draralio.sdk.common.util.MD5Util;
import com.draralio.sdk.entity.MediaInfo;
import com.draralio.sdk.player.PlayerView;
import com.draralio.sdk.ui.ad.core.banner.BannerAdViewPagerView;
import com.draralio.sdk.ui.ad.core.banner.PlayerBannerAd;
import com.draralio.sdk.ui.ad.core.feed.FeedBottomVideoHolder;
import com.draralio.sdk.ui.ad.core.listener.AdListenerAdapter;
import com.draralio.sdk.ui.ad.core.littlevideo.LittleVideoAdViewHolder;
import com.draralio.sdk.ui.ad.core.relate.PlayerAdModel;
import com.draralio.sdk.ui.ad.core.sdk.AdBaiduView;
import com.draralio.sdk.ui.ad.core.sdk.AdGDTView;
import com.draralio.sdk.ui.ad.core.sdk.AdToutiaoNativeView;
import com.draralio.sdk.ui.ad.entity.AdEntity;
import com.draralio.sdk.ui.ad.entity.AdSource;
import com.draralio.sdk.ui.ad.request.AdRequestListener;
import com.draralio.sdk.ui.ad.request.mt.MTAdRequestImpl;
import com.draralio.sdk.ui.download.DownloadService;
import com.draralio.sdk.ui.littlevideo.LittleVideoFragment;
import com.draralio.sdk.ui.littlevideo.LittleVideoViewHolder;
import com.draralio.sdk.uibase.ui.web.WebAdActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.belnorex.fast.TestUtilKt;
import stubs.content.ContentServer;

/**
 * The SDK's ads against the content server's ad side, the SDK started as App.kt starts it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdTest {

    /**
     * Every landing, media and apk URL built here and every expected URL is this prefix plus a
     * path, matching the addresses the server hands out.
     */
    private static final String BASE = "http://localhost:18081/";
    private ContentServer server;
    /**
     * Robolectric's application, used for the cache directory, for service intents made outside an
     * activity and for reading activities started from the application context.
     */
    private Application app;

    @Before
    public void setUp() {
        server = TestUtilKt.startSdk();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The shared wait: the main looper, 20 ms of its clock at a time, 10 s at most. */
    private static void waitFor(BooleanSupplier condition) {
        TestUtilKt.waitFor("condition", 20, condition::getAsBoolean);
    }

    /** The pager on its first page, scrolled to the video before the first ad page, which that fills. */
    private LittleVideoFragment pagerAtFirstAd() {
        // Commits the pager into a plain host activity; commitNow makes its view exist before the
        // wait.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LittleVideoFragment f = LittleVideoFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        waitFor(() -> f.mPresenter.getList().size() > 0);
        // Scrolling to the video just before index 3 brings that ad page near the screen, which is
        // what gets it filled.
        f.mRecycler.scrollToPosition(2);
        // The cast fails if index 3 is not an AdEntity; materials stay null until the ad's answer
        // arrives.
        waitFor(() -> ((AdEntity) f.mPresenter.getList().get(3)).getMaterials() != null);
        return f;
    }

    @Test
    public void theLittleVideoListGetsItsAdPagesAtTheConfiguredPlaces() {
        LittleVideoFragment f = pagerAtFirstAd();
        // A raw List because the entries mix MediaInfo and AdEntity.
        List list = f.mPresenter.getList();
        // feed_vertical: first_pos 3, then interval_num 4 videos between; vertical_box rides on video 1
        assertTrue(list.get(8) instanceof AdEntity);
        // Ad pages sit at 3 and, after four videos at 4 to 7, at 8; with the other ten entries
        // being videos (0 to 2, 4 to 7, 9 to 11), the list holds 12.
        assertEquals(12, list.size());
        // The vertical_box ad is not a list entry; it rides on video 1 as that MediaInfo's extra
        // entity.
        assertTrue(((MediaInfo) list.get(1)).getExtraEntity() instanceof AdEntity);
        AdEntity ad = (AdEntity) list.get(3);
        assertEquals("鱼币记账", ad.getMaterials().get(0).getTitle());
        assertEquals("feed_vertical", ad.getAdPos());

        // the text ad shows over its video once that video is on screen
        f.mRecycler.scrollToPosition(1);
        // Waits for the row at 1 to be a video page and for its ad card to be shown; isShown also
        // needs every parent visible.
        waitFor(() -> f.mRecycler.findViewHolderForAdapterPosition(1) instanceof LittleVideoViewHolder.InnerViewHolder
                && ((LittleVideoViewHolder.InnerViewHolder) f.mRecycler.findViewHolderForAdapterPosition(1)).littleVideoUiView.mAdCard.isShown());
        assertEquals("广告 · 新人礼包今日可领", ((LittleVideoViewHolder.InnerViewHolder) f.mRecycler.findViewHolderForAdapterPosition(1))
                .littleVideoUiView.mAdCard.getText().toString());
    }

    @Test
    public void tappingAnAdOpensItsLandingPageAndPingsItsClickUrl() {
        LittleVideoFragment f = pagerAtFirstAd();
        // Scrolls to the ad page itself so its holder is created.
        f.mRecycler.scrollToPosition(3);
        waitFor(() -> f.mRecycler.findViewHolderForAdapterPosition(3) instanceof LittleVideoAdViewHolder.InnerViewHolder);
        LittleVideoAdViewHolder.InnerViewHolder holder =
                (LittleVideoAdViewHolder.InnerViewHolder) f.mRecycler.findViewHolderForAdapterPosition(3);

        holder.clickView.performClick();

        Intent web = shadowOf(f.requireActivity()).getNextStartedActivity();
        assertEquals(WebAdActivity.class.getName(), web.getComponent().getClassName());
        // The landing page address from the ad's material is passed to WebAdActivity as EXTRA_URL.
        assertEquals(BASE + "landing/lv1", web.getStringExtra(WebAdActivity.EXTRA_URL));
        // The click ping goes out asynchronously, so it is awaited after the activity check.
        waitFor(() -> server.ads.hits().contains("track?pid=lv1&ev=click"));
    }

    @Test
    public void thePlayerBannerShowsEveryBannerAdAndATapOpensIt() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        PlayerBannerAd banner = new PlayerBannerAd();

        // The request takes the activity, the container to fill and a null third argument.
        banner.request(activity, container, null);

        // The banner view exists only after the server's answer; two pages means one for each
        // banner ad the server returns.
        waitFor(() -> banner.mAbsView != null && banner.mAbsView.viewList.size() == 2);
        View page = banner.mAbsView.viewList.get(0);
        assertEquals("bn1", ((AdEntity) page.getTag()).getAdSlotId());
        // The page reacts to an ACTION_UP touch; obtain with all times and coordinates at zero
        // builds the smallest such event.
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(BASE + "landing/bn1", shadowOf(activity).getNextStartedActivity().getStringExtra(WebAdActivity.EXTRA_URL));
        waitFor(() -> server.ads.hits().contains("track?pid=bn1&ev=click"));
        // Destroyed at the end so the banner's views are torn down before the next test.
        banner.destroy();
    }

    /** A self-handled ad of the given id: one material, landing on the content server, with the video if given. */
    private static AdEntity ownAd(String id, String video) {
        AdEntity.Material material = new AdEntity.Material();
        material.setTitle("ad " + id);
        material.setLand(BASE + "landing/" + id);
        material.setVideo(video);
        AdEntity ad = new AdEntity();
        ad.setAdSlotId(id);
        // Wrapped in an ArrayList so the materials list can be changed by the code under test; a
        // null video leaves the ad without one.
        ad.setMaterials(new ArrayList<>(Collections.singletonList(material)));
        return ad;
    }

    @Test
    public void aBannerAdWithoutAMaterialIsLeftOutOfThePager() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        AdEntity empty = new AdEntity();
        // One entry whose only material is null: the pager must skip it rather than build a page
        // for it.
        empty.setMaterials(new ArrayList<>(Collections.singletonList((AdEntity.Material) null)));
        AdEntity shown = ownAd("bn1", null);
        // The pager is created with a null constructor argument and fills the container passed to
        // create.
        BannerAdViewPagerView pager = new BannerAdViewPagerView(null);

        pager.create(container, new ArrayList<>(Arrays.asList(empty, shown)), null);
        // Idling lets the ViewPager lay out its pages so the child count below is final.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, pager.mViewPager.getAdapter().getCount());
        assertEquals(1, pager.mViewPager.getChildCount());
        // The one page left is tagged with the entity that had a material, not the empty one.
        assertEquals(shown, pager.mViewPager.getChildAt(0).getTag());
        pager.destroy();
    }

    /** The optional ad library (Baidu and Tencent feed ads) missing at run time. */
    @Implements(AdRequestUtil.class)
    public static class ShadowNoAdLibrary {
        @Implementation
        protected static void requestBaidu(Activity activity, AdEntity entity, AdRequestListener listener) {
            // Stands for a class missing at link time, thrown as an error rather than a checked
            // exception.
            throw new NoClassDefFoundError("com/baidu/mobads/AdView");
        }

        @Implementation
        protected static void requestGDT(Activity activity, AdEntity entity, AdRequestListener listener) throws ClassNotFoundException {
            // The other view's request fails with a checked ClassNotFoundException instead, so
            // both kinds of failure are covered.
            throw new ClassNotFoundException("com.draralio.sdk.adlib.AdRequestUtil");
        }
    }

    @Test
    @Config(shadows = ShadowNoAdLibrary.class)
    public void withoutTheAdLibraryBaiduAndTencentAdsAnswerNoAd() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> noAd = new ArrayList<>();
        // Only onNoAD is overridden; every other callback of the adapter does nothing here.
        AdListenerAdapter listener = new AdListenerAdapter() {
            @Override
            public void onNoAD(String msg) {
                noAd.add(msg);
            }
        };

        new AdBaiduView(null).create(activity, null, ownAd("bd1", null), listener);
        new AdGDTView(null).create(activity, null, ownAd("gdt1", null), listener);

        // Checked right after the two create calls with no looper run, so each view must call
        // onNoAD synchronously from create.
        assertEquals(2, noAd.size());
    }

    @Test
    public void playingASecondVideoAdReleasesTheFirstPlayer() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        FrameLayout still = new FrameLayout(activity);
        // The model gets the container that hosts its player, a null second argument and the still
        // view.
        PlayerAdModel model = new PlayerAdModel(container, null, still);
        AdEntity second = ownAd("v2", BASE + "media/v2.mp4");

        model.play(ownAd("v1", BASE + "media/v1.mp4"));
        // The first player is kept to check that it was emptied once the second ad plays.
        PlayerView first = model.mPlayerView;
        model.play(second);

        // Playing the second ad must leave exactly one child in the container and no children in
        // the first PlayerView.
        assertEquals(1, container.getChildCount());
        assertEquals(0, first.getChildCount());
        assertTrue(model.isPlaying(second));
        model.release();
    }

    @Test
    public void aRecycledFeedRowLeavesTheClicksToTheAdViewThatTakesThem() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FeedBottomVideoHolder holder = (FeedBottomVideoHolder) FeedBottomVideoHolder.createViewHolder(new FrameLayout(activity));
        AdEntity express = ownAd("tt1", null);
        AdSource source = new AdSource();
        // This source is set on the entity before create, which then loads the ad and reports it
        // through onSuccess.
        source.setAlli(20);
        source.setAppid("tt-app");
        source.setPsid("tt-slot");
        express.setAdSource(source);
        AdToutiaoNativeView adView = new AdToutiaoNativeView(null);
        AdEntity[] loaded = new AdEntity[1];
        adView.create(activity, null, express, new AdListenerAdapter() {
            @Override
            public void onSuccess(AdEntity ad) {
                loaded[0] = ad;
            }
        });
        waitFor(() -> loaded[0] != null);
        // The loaded view is attached to the entity after loading, as a feed row would find it
        // when binding.
        express.setAdView(adView);

        // Binding first to a self-handled ad and then to the express ad reproduces a recycled row.
        holder.bindData(ownAd("own1", null));
        holder.bindData(express);
        holder.itemView.performClick();
        holder.still.performClick();

        // Neither the row nor its still view may start an activity after rebinding: the clicks
        // belong to the attached ad view.
        assertNull(shadowOf(activity).getNextStartedActivity());
        adView.destroy();
    }

    /** The app's FileProvider entry (com.belnorex.fast.fileprovider) comes with #10; until then its URIs are made here. */
    @Implements(FileProvider.class)
    public static class ShadowFileProvider {
        @Implementation
        protected static Uri getUriForFile(Context context, String authority, File file) {
            // Builds a content URI from the authority and the file name alone, so no provider
            // configuration is needed.
            return Uri.parse("content://" + authority + "/cache/" + file.getName());
        }
    }

    @Test
    @Config(shadows = ShadowFileProvider.class)
    public void aDownloadAdsDialogStartsTheDownloadWhichSavesTheFileAndPingsBothUrls() throws Exception {
        AdEntity slot = new AdEntity();
        slot.setAdSlotId("lv2");
        AdEntity[] ad = new AdEntity[1];
        // Requests slot lv2 from the server; onFail is empty, so a failed request shows up only as
        // the wait below running out.
        new MTAdRequestImpl().requestAd(slot, new AdRequestListener() {
            @Override
            public void onSuccess(AdEntity entity) {
                ad[0] = entity;
            }

            @Override
            public void onFail(String tag, String message) {
            }
        });
        waitFor(() -> ad[0] != null);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        // A download ad: jumping shows a count-down dialog instead of opening a page.
        Adjump.jump(activity, new View(activity), ad[0]);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Four seconds of looper clock let the count-down end, after which the dialog must be gone
        // and the service start recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        assertFalse(dialog.isShowing());
        Intent start = shadowOf(activity).getNextStartedService();
        assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
        // Robolectric records the service start but does not run it, so the test creates the
        // service and starts it with start id 1.
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
        // The download is saved in the cache directory under the MD5 of its URL.
        File saved = new File(activity.getCacheDir(), MD5Util.getMD5(BASE + "apk/fishgame.apk"));
        // Both the finish ping and the file are awaited; the begin ping is then only checked,
        // since it comes earlier.
        waitFor(() -> server.ads.hits().contains("track?pid=lv2&ev=down_finish") && saved.exists());
        assertTrue(server.ads.hits().contains("track?pid=lv2&ev=down_begin"));
        assertArrayEquals(server.ads.apk("fishgame.apk"), Files.readAllBytes(saved.toPath()));
        // The install intent is started from the application, so it is read from the application's
        // shadow; its URI must carry the app's file provider authority.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.belnorex.fast.fileprovider", install.getData().getAuthority());
    }

    @Test
    public void aMissingFileFailsTheDownloadAndItCanBeTriedAgain() {
        // The server has no file at this path.
        Intent start = new Intent(app, DownloadService.class).putExtra(DownloadService.REQUEST_URL, BASE + "apk/gone.apk");
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class, start).create();

        service.startCommand(0, 1);
        // The failure toast names the file by the URL's last path segment.
        waitFor(() -> "下载失败 gone.apk".equals(ShadowToast.getTextOfLatestToast()));
        // A failed download must leave no file under the URL's MD5 name.
        assertFalse(new File(app.getCacheDir(), MD5Util.getMD5(BASE + "apk/gone.apk")).exists());
        // A second start after the failure must reach the server again, so the server counts two
        // requests for the path.
        service.startCommand(0, 2);

        waitFor(() -> server.ads.hits().stream().filter("apk/gone.apk"::equals).count() == 2);
    }

    @Test
    @Config(shadows = ShadowFileProvider.class)
    public void aFailedWriteLetsTheFileBeTriedAgainAndTwoStartsDownloadItOnce() throws Exception {
        String url = BASE + "apk/fishgame.apk";
        File saved = new File(app.getCacheDir(), MD5Util.getMD5(url));
        // a folder where the temp file goes: writing the download fails
        File blocker = new File(saved.getPath() + DownloadService.TMP, "x");
        // A directory with a file inside is made where the temporary download file goes, so
        // writing it fails; both mkdirs and createNewFile must succeed for the test to mean
        // anything.
        assertTrue(blocker.getParentFile().mkdirs() && blocker.createNewFile());
        Intent start = new Intent(app, DownloadService.class).putExtra(DownloadService.REQUEST_URL, url);
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class, start).create();

        service.startCommand(0, 1);
        waitFor(() -> "下载失败 fishgame.apk".equals(ShadowToast.getTextOfLatestToast()));
        // Both deletions must succeed, which frees the temporary path for the retry.
        assertTrue(blocker.delete() && blocker.getParentFile().delete());
        // Two starts back to back after the failure: one retry plus the failed try make the two
        // server requests counted below, so the second start must not download again.
        service.startCommand(0, 2);
        service.startCommand(0, 3);

        waitFor(saved::exists);
        // The in-progress toast must have been shown at some point during the starts.
        assertTrue(ShadowToast.showedToast("正在下载fishgame.apk"));
        assertEquals(2, server.ads.hits().stream().filter("apk/fishgame.apk"::equals).count());
        assertArrayEquals(server.ads.apk("fishgame.apk"), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void aDownloadDialogLeavesNoTimerBehindWhenDeclinedOrCountedDown() {
        AdEntity.Material material = new AdEntity.Material();
        material.setDownloadUrl(BASE + "apk/fishgame.apk");
        AdEntity ad = new AdEntity();
        // The ad carries only a download URL; List.of gives an immutable list.
        ad.setMaterials(List.of(material));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        Adjump.download(activity, ad);
        Dialog declined = ShadowDialog.getLatestDialog();
        // The first dialog is declined through its "no" button.
        declined.findViewById(com.draralio.sdk.ui.R.id.no).performClick();
        Adjump.download(activity, ad);
        Dialog counted = ShadowDialog.getLatestDialog();
        // The second dialog is left alone; four seconds of looper clock let its count-down end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        assertFalse(declined.isShowing() || counted.isShowing());
        // Adjump keeps its count-downs in a static map keyed by dialog; neither dialog may still
        // be a key, whether declined or counted down.
        assertFalse(Adjump.mCountDownMap.containsKey(declined) || Adjump.mCountDownMap.containsKey(counted));
    }
}
