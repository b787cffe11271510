/*
 * Holds the parsed ad placement configuration in a single shared instance and hands out
 * per-request ad entity lists. requestAdConfig first replays the config cached in preferences,
 * then fetches a fresh one. Both go through createAdConfig, which stores the config and sends each
 * page config by its position to the feed-channel map, the little, little-text or relate slot
 * configs, or the common map. The request methods then build new entities from a slot's frontier
 * list and common ad. They record the last entity handed out per position, so the next call
 * continues from the following index.
 */
package com.draralio.sdk.ui.ad.entity;

import android.text.TextUtils;

import com.draralio.sdk.common.util.FSLogcat;
import com.draralio.sdk.common.util.Item;
import com.draralio.sdk.common.util.Preference;
import com.draralio.sdk.net.NSubscriber;
import com.draralio.sdk.ui.ad.constant.AdConstants;
import com.draralio.sdk.ui.ad.entity.mt.MTAdConfig;
import com.draralio.sdk.ui.ad.entity.mt.MTAdConfig.PageConfig;
import com.draralio.sdk.ui.ad.request.mt.MTAdRequestImpl;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AdConfig {
    public static final String TAG = "AdConfig";
    /**
     * Created lazily by getInstance.
     */
    public static AdConfig mInstance;

    /**
     * Position to ad list, for positions that match none of the four known constants; null until
     * createOther first runs.
     */
    public Map<String, List<AdEntity>> mCommonAdSlotMap;
    public AdSlotConfig mRelateAdConfig;
    public AdSlotConfig mLittleAdConfig;
    public AdSlotConfig mLittleTextAdConfig;
    /**
     * Keyed by channel id, filled by createFeedChannel.
     */
    public Map<String, AdSlotConfig> mFeedChannelAdMap = new HashMap<>();
    /**
     * These record maps hold the last entity handed out for each position or channel, which
     * request uses to resume indexing.
     */
    public Map<String, AdEntity> mFeedChannelRecords = new HashMap<>();
    public Map<String, AdEntity> mLittleRecords = new HashMap<>();
    public Map<String, AdEntity> mLittleTextRecords = new HashMap<>();
    public Map<String, AdEntity> mRelateRecords = new HashMap<>();

    public static AdConfig getInstance() {
        if (mInstance == null) {
            synchronized (AdConfig.class) {
                if (mInstance == null) {
                    mInstance = new AdConfig();
                }
            }
        }

        return mInstance;
    }


    public long mLastRequestMills;

    public void requestAdConfig() {
        // 5 * 60 * 1000 is 300000 ms. The timestamp is set before the network call, so any call
        // within five minutes returns at once, whatever the last request's outcome. The initial 0
        // lets the first call through.
        if (System.currentTimeMillis() - mLastRequestMills < 5 * 60 * 1000) {
            return;
        }
        mLastRequestMills = System.currentTimeMillis();
        // Applying the cached config synchronously makes slots available before the network
        // responds; a later response overwrites them.
        getPreferenceConfig();
        new MTAdRequestImpl().requestAdConfig(new NSubscriber<MTAdConfig>() {
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(MTAdConfig mtAdConfig) {
                super.onNext(mtAdConfig);
                FSLogcat.e("YL AdConfig", mtAdConfig.toString());

                createAdConfig(mtAdConfig);
            }
        });
    }

    private void getPreferenceConfig() {
        String adString = Preference.instance().getString(Item.PREF_AD_CONFIG);
        if (!TextUtils.isEmpty(adString)) {
            Gson converter = new Gson();
            MTAdConfig config = converter.fromJson(adString, MTAdConfig.class);
            createAdConfig(config);
        }

    }

    /**
     * Writes the given config to preferences before applying it, so getPreferenceConfig replays
     * the last one received; a config without data is neither stored nor applied.
     */
    private void createAdConfig(MTAdConfig config) {

        // A config without data leaves every slot as it was.
        if (config == null || config.getData() == null) {
            return;
        }
        Gson converter = new Gson();
        Preference.instance().putString(Item.PREF_AD_CONFIG, converter.toJson(config));

        // Nothing is cleared first, so positions missing from the new config keep their earlier
        // slot values, and a later page with the same position overwrites an earlier one.
        if (config.getData().getAd_list() != null) {
            for (PageConfig pageConfig : config.getData().getAd_list()) {
                // This runs before dispatch because every create method below reads getBottomAds.
                createBottomData(pageConfig);
                if (TextUtils.equals(AdConstants.AD_FEED_AD, pageConfig.getPosition())) {
                    createFeedChannel(pageConfig);
                } else if (TextUtils.equals(AdConstants.AD_FEED_VIERTICAL_AD, pageConfig.getPosition())) {
                    createLittleConfig(pageConfig);
                } else if (TextUtils.equals(AdConstants.AD_RELATE_AD, pageConfig.getPosition())) {
                    createRelateConfig(pageConfig);
                } else if (TextUtils.equals(AdConstants.AD_LITTLE_TEXT, pageConfig.getPosition())) {
                    createLittleTextConfig(pageConfig);
                } else {
                    createOther(pageConfig.getPosition(), pageConfig);
                }

            }
        }
    }

    /**
     * ad_bottom is a JSON map from ad slot id to ad source. Any parse failure is swallowed and
     * leaves bottomAds unset.
     */
    private void createBottomData(PageConfig pageConfig) {
        if (TextUtils.isEmpty(pageConfig.getAd_bottom())) {
            return;
        }
        try {
            Gson converter = new Gson();
            Type type = new TypeToken<Map<String, AdSource>>() {
            }.getType();
            pageConfig.setBottomAds(converter.fromJson(pageConfig.getAd_bottom(), type));
        } catch (Throwable throwable) {

        }
    }

    /**
     * 竖版信息流广告
     */
    private void createLittleTextConfig(PageConfig config) {
        // Frontier entities come from ad_ids, and the repeating common ad from repeated_id with
        // interval_num as its idx.
        List<AdEntity> frontierList = createFrontierAd(AdConstants.AD_LITTLE_TEXT, config);
        AdEntity adEntity = createCommonAdEntity(AdConstants.AD_LITTLE_TEXT, config.getRepeated_id(), config.getInterval_num(), config.getBottomAds());

        mLittleTextAdConfig = new AdSlotConfig();
        mLittleTextAdConfig.setFrontierAds(frontierList);
        mLittleTextAdConfig.setCommonAd(adEntity);
    }

    private void createLittleConfig(PageConfig config) {
        List<AdEntity> frontierList = createFrontierAd(AdConstants.AD_FEED_VIERTICAL_AD, config);
        AdEntity adEntity = createCommonAdEntity(AdConstants.AD_FEED_VIERTICAL_AD, config.getRepeated_id(), config.getInterval_num(), config.getBottomAds());

        mLittleAdConfig = new AdSlotConfig();
        mLittleAdConfig.setFrontierAds(frontierList);
        mLittleAdConfig.setCommonAd(adEntity);
    }


    private void createRelateConfig(PageConfig config) {
        List<AdEntity> frontierList = createFrontierAd(AdConstants.AD_RELATE_AD, config);
        AdEntity adEntity = createCommonAdEntity(AdConstants.AD_RELATE_AD, config.getRepeated_id(), config.getInterval_num(), config.getBottomAds());

        mRelateAdConfig = new AdSlotConfig();
        mRelateAdConfig.setFrontierAds(frontierList);
        mRelateAdConfig.setCommonAd(adEntity);
    }


    private void createFeedChannel(PageConfig config) {
        // A feed page without a channel id is dropped, since the map is keyed by it.
        if (TextUtils.isEmpty(config.getChannel_id())) {
            return;
        }
        List<AdEntity> frontierList = createFrontierAd(AdConstants.AD_FEED_AD, config);
        AdEntity adEntity = createCommonAdEntity(AdConstants.AD_FEED_AD, config.getRepeated_id(), config.getInterval_num(), config.getBottomAds());

        AdSlotConfig slotConfig = new AdSlotConfig();
        slotConfig.setFrontierAds(frontierList);
        slotConfig.setCommonAd(adEntity);

        mFeedChannelAdMap.put(config.getChannel_id(), slotConfig);
    }

    /**
     * Returns null when ad_ids is missing or empty. The first id gets first_pos as its idx and
     * later ones get interval_num. Empty or "0" ids are skipped, so ["a","0","b"] yields a and b
     * at list positions 0 and 1.
     */
    private List<AdEntity> createFrontierAd(String position, PageConfig config) {
        if (config.getAd_ids() == null || config.getAd_ids().size() <= 0) {
            return null;
        }
        List<AdEntity> adEntityList = new ArrayList<>();
        for (int i = 0; i < config.getAd_ids().size(); i++) {
            String adSlotId = config.getAd_ids().get(i);
            AdEntity adEntity;
            if (i == 0) {
                adEntity = createCommonAdEntity(position, adSlotId, config.getFirst_pos(), config.getBottomAds());
            } else {
                adEntity = createCommonAdEntity(position, adSlotId, config.getInterval_num(), config.getBottomAds());
            }
            if (adEntity != null) {
                adEntityList.add(adEntity);
            }
        }

        return adEntityList;
    }

    /**
     * An empty or "0" slot id means no ad here and gives null. Frontier lists skip it, and request
     * treats a null common ad as absent.
     */
    private AdEntity createCommonAdEntity(String position, String adSlotId, int pos, Map<String, AdSource> bottomAdSource) {
        if (TextUtils.isEmpty(adSlotId) || adSlotId.equals("0")) {
            return null;
        }
        AdEntity adEntity = new AdEntity();
        adEntity.setAdPos(position);
        adEntity.setAdSlotId(adSlotId);
        adEntity.setIdx(pos);
        updateAdSource(bottomAdSource, adEntity);

        return adEntity;
    }

    /**
     * Unlike the other page types, ids here are not filtered for "0" or empty. Each entity's index
     * is its position in ad_ids, and idx is left unset.
     */
    private void createOther(String position, PageConfig config) {
        if (mCommonAdSlotMap == null) {
            mCommonAdSlotMap = new HashMap<>();
        }
        // The map is created even when this page has no ids, so requestAd then returns null for
        // the position rather than for the whole map.
        if (config.getAd_ids() == null || config.getAd_ids().isEmpty()) {
            return;
        }
        List<AdEntity> list = new ArrayList<>();
        for (int i = 0; i < config.getAd_ids().size(); i++) {
            String adId = config.getAd_ids().get(i);
            AdEntity entity = new AdEntity();

            entity.setAdSlotId(adId);
            entity.setIndex(i);
            entity.setAdPos(position);
            // A page without ad_bottom leaves its ads without a source.
            updateAdSource(config.getBottomAds(), entity);
            list.add(entity);
        }

        mCommonAdSlotMap.put(position, list);
    }

    /**
     * Returns the stored list itself, or null before any config is applied or for an unknown
     * position.
     */
    public List<AdEntity> requestAd(String position) {
        if (mCommonAdSlotMap == null) {
            return null;
        }
        return mCommonAdSlotMap.get(position);
    }

    private void updateAdSource(Map<String, AdSource> bottomAdSource, AdEntity entity) {
        if (entity == null) {
            return;
        }
        if (bottomAdSource == null || bottomAdSource.size() <= 0) {
            return;
        }

        // The source is looked up by slot id and becomes null when the map has no entry for it.
        entity.setAdSource(bottomAdSource.get(entity.getAdSlotId()));
    }

    /**
     * Builds size entities, starting one past the index last recorded for position. For example,
     * with 2 frontier ads, no record and size 0 (defaulted to 2), the call yields frontier indices
     * 0 and 1. The next call yields common-ad entities 2 and 3. When reload is true it restarts at
     * index 0 with size 4. Each entity gets a fresh reqId. A null records map is replaced locally,
     * so nothing is remembered.
     */
    private List<AdEntity> request(AdSlotConfig config, Map<String, AdEntity> records, String position, boolean reload, int size) {
        if (config == null) {
            return null;
        }

        List<AdEntity> frontier = config.getFrontierAds();
        AdEntity common = config.getCommonAd();

        if (records == null) {
            records = new HashMap<>();
        }

        // Resumes one past the index of the last entity handed out for this position.
        AdEntity last = records.get(position);
        int index = 0;
        if (last != null) {
            index = last.getIndex() + 1;
        }
        List<AdEntity> adlist = new ArrayList<>();

        if (size <= 0) {
            size = 2;
        }

        if (reload) {
            index = 0;
            size = 4;
        }

        // Example: with 3 frontier ads, a last index of 1 and size 2, i=2 uses frontier[2] and i=3
        // falls back to the common ad.
        for (int i = index; i < size + index; i++) {
            AdEntity entity = null;
            if (frontier != null && !frontier.isEmpty()) {
                if (i < frontier.size() && frontier.get(i) != null) {
                    AdEntity frontierAd = frontier.get(i);

                    // Fresh copies are built so that later changes to the returned entities do not
                    // touch the configured templates.
                    entity = new AdEntity();
                    entity.setAdSlotId(frontierAd.getAdSlotId());
                    entity.setIdx(frontierAd.getIdx());
                    entity.setIndex(i);
                    entity.setAdSource(frontierAd.getAdSource());
                    entity.setAdPos(frontierAd.getAdPos());
                    entity.setReqId(UUID.randomUUID().toString());
                }
            }
            // A common ad with an empty slot id yields nothing, so the list may come back shorter
            // than size or empty.
            if (entity == null && common != null && !TextUtils.isEmpty(common.getAdSlotId())) {
                entity = new AdEntity();
                entity.setAdSlotId(common.getAdSlotId());
                entity.setIdx(common.getIdx());
                entity.setIndex(i);
                entity.setAdSource(common.getAdSource());
                entity.setAdPos(common.getAdPos());
                entity.setReqId(UUID.randomUUID().toString());
            }
            if (entity != null) {
                adlist.add(entity);
                // If no entity is added, the record is unchanged and the next call starts from the
                // same index again.
                records.put(position, entity);
            }
        }
        return adlist;
    }


    /**
     * A true reload restarts at index 0 with 4 entities.
     */
    public List<AdEntity> requestLittleAd(String position, boolean reload, int size) {
        return request(mLittleAdConfig, mLittleRecords, position, reload, size);
    }

    public List<AdEntity> requestLittleTextAd(String position, boolean reload, int size) {
        return request(mLittleTextAdConfig, mLittleTextRecords, position, reload, size);
    }

    /**
     * Feed records are keyed by channel id; an unknown channel has no config and so returns null.
     */
    public List<AdEntity> requestFeedAd(String channelId, boolean reload, int size) {
        AdSlotConfig config = mFeedChannelAdMap.get(channelId);

        return request(config, mFeedChannelRecords, channelId, reload, size);
    }

    public List<AdEntity> requestRelateAd(String position, boolean reload, int size) {
        return request(mRelateAdConfig, mRelateRecords, position, reload, size);

    }
}
